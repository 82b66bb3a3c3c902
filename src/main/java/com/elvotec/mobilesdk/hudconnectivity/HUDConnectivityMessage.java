/*
 * Holds a request key, sender, intent filter, info text and data bytes in a Bundle, and converts
 * the message to Parcel bytes and back so it can travel as a byte-array intent extra. Missing keys
 * read as 0 for the request key and null for info and data.
 */
package com.elvotec.mobilesdk.hudconnectivity;

import android.os.Bundle;
import android.os.Parcel;

public class HUDConnectivityMessage {
	public static final String TAG = "message";

	private final Bundle fields = new Bundle();

	public HUDConnectivityMessage() {
	}

	public HUDConnectivityMessage(byte[] bytes) {
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		// Unmarshalling leaves the read position at the end, so it must go back to 0 before the
		// Bundle is read.
		parcel.setDataPosition(0);
		fields.readFromParcel(parcel);
	}

	public byte[] toByteArray() {
		Parcel parcel = Parcel.obtain();
		fields.writeToParcel(parcel, 0);
		return parcel.marshall();
	}

	public void setIntentFilter(String intentFilter) {
		fields.putString("intentFilter", intentFilter);
	}

	public int getRequestKey() {
		return fields.getInt("requestKey");
	}

	public void setRequestKey(int requestKey) {
		fields.putInt("requestKey", requestKey);
	}

	public void setSender(String sender) {
		fields.putString("sender", sender);
	}

	public String getInfo() {
		return fields.getString("info");
	}

	public void setInfo(String info) {
		fields.putString("info", info);
	}

	public byte[] getData() {
		return fields.getByteArray("data");
	}

	public void setData(byte[] data) {
		fields.putByteArray("data", data);
	}
}
