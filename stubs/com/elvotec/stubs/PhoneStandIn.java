// Stand-in for the paired phone: answers the HUD's requests through the local channel.
package com.elvotec.stubs;

import android.content.*;

import com.elvotec.mobilesdk.hudconnectivity.HUDConnectivityMessage;
import com.elvotec.webapi.*;

import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class PhoneStandIn extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		HUDConnectivityMessage message = new HUDConnectivityMessage(intent.getByteArrayExtra(HUDConnectivityMessage.TAG));
		IReconHttpCallback callback = new IReconHttpCallback() {
			public void onReceive(int requestId, ReconHttpResponse response) {
				reply("success", null, new JSONObject(Map.of("url", response.getUrl(), "responseCode", response.getResponseCode(), "body", response.getBody())));
			}

			public void onError(int requestId, ERROR_TYPE type, String text) {
				reply("failure", type.name(), text);
			}

			void reply(String result, String info, Object data) {
				message.setInfo(info);
				message.setData(data.toString().getBytes());
				context.sendBroadcast(new Intent("com.elvotec.webapi.response." + result).putExtra("message", message.toByteArray()));
			}
		};
		try {
			JSONObject json = new JSONObject(new String(message.getData()));
			new ReconHttpClient(callback) {
				public int sendRequest(ReconHttpRequest request) {
					connect(message.getRequestKey(), request);
					return message.getRequestKey();
				}
			}.sendRequest(new ReconHttpRequest(json.getString("method"), new URL(json.getString("url")), json.optString("body", null)));
		} catch (Exception e) {
			callback.onError(message.getRequestKey(), IReconHttpCallback.ERROR_TYPE.UNKNOWN, e.toString());
		}
	}
}
