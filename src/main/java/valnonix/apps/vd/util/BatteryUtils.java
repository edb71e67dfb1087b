package valnonix.apps.vd.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.config.AppConfig;

public final class BatteryUtils {

	private static final List PLUGGED_TYPES = new ArrayList(Arrays.asList(
			new Integer[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4) }));

	public static boolean isBatteryLow() {
		// Values 1, 2 and 4 mean AC, USB and wireless charging; while charging the battery is
		// never reported low.
		int plugged = getBatteryExtras().getInt("plugged", -1);

		if (PLUGGED_TYPES.contains(plugged))
			return false;
		Bundle extras = getBatteryExtras();

		// Level is scaled to a percentage, for example level 30 with scale 200 gives 15.
		if (extras.getInt("level", 0) * 100 / extras.getInt("scale", 1) < AppConfig.getMinBatteryLevel())
			return true;

		return false;
	}

	/**
	 * Registering a null receiver returns the last sticky battery broadcast without subscribing.
	 */
	private static Bundle getBatteryExtras() {
		Context context = MyApplication.getAppContext();
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		Bundle extras = batteryIntent != null ? batteryIntent.getExtras() : null;
		// Without battery data a full, plugged-in battery is assumed, so downloads are not
		// blocked.
		if (extras == null) {
			extras = new Bundle();
			extras.putInt("level", 100);
			extras.putInt("scale", 100);
			extras.putInt("plugged", 1);
		}
		return extras;
	}
}
