/*
 * Reads the HUD's Bluetooth connection state from a system setting, giving disconnected when the
 * setting was never written.
 */
package com.elvotec.hudservice.helper;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.provider.Settings;

public class BTPropertyReader {
	public static int getBTConnectionState(Context context) {
		return Settings.System.getInt(context.getContentResolver(), "BTConnectionState", BluetoothProfile.STATE_DISCONNECTED);
	}
}
