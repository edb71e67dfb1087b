/*
 * Tells whether the battery is below the configured minimum level by reading the sticky
 * battery-changed broadcast. While charging it answers false; otherwise it compares the charge
 * percentage with AppConfig.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.config.AppConfig;

public final class BatteryUtils {

	private static final List PLUGGED_TYPES = Arrays.asList(
			BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_PLUGGED_WIRELESS);

	public static boolean isBatteryLow() {
		// While charging the battery is never reported low.
		int plugged = getBatteryExtras().getInt(BatteryManager.EXTRA_PLUGGED, -1);

		if (PLUGGED_TYPES.contains(plugged))
			return false;
		Bundle extras = getBatteryExtras();

		// The charge is an integer percentage: level 30 of scale 200 gives 15.
		if (extras.getInt(BatteryManager.EXTRA_LEVEL, 0) * 100 / extras.getInt(BatteryManager.EXTRA_SCALE, 1) < AppConfig.getMinBatteryLevel())
			return true;

		return false;
	}

	private static Bundle getBatteryExtras() {
		Context context = MyApplication.getAppContext();
		// A null receiver returns the current sticky intent and registers nothing.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		Bundle extras = batteryIntent != null ? batteryIntent.getExtras() : null;
		// Without battery data a full, AC-plugged battery is assumed, so isBatteryLow then answers
		// false.
		if (extras == null) {
			extras = new Bundle();
			extras.putInt(BatteryManager.EXTRA_LEVEL, 100);
			extras.putInt(BatteryManager.EXTRA_SCALE, 100);
			extras.putInt(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
		}
		return extras;
	}
}
