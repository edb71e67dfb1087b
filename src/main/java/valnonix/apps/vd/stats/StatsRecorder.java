/*
 * Keeps a running count under the key pageLoads, starting from 0 when none is stored.
 */
package valnonix.apps.vd.stats;

import android.content.Context;
import android.content.SharedPreferences;

import valnonix.apps.vd.MyApplication;

/**
 * Counts the pages loaded, in the private "Stats" preferences.
 */
public final class StatsRecorder {

	private StatsRecorder() {
	}

	public static void recordPageLoad() {
		SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences("Stats", Context.MODE_PRIVATE);
		// apply updates memory at once and writes to disk in the background.
		preferences.edit().putLong("pageLoads", preferences.getLong("pageLoads", 0) + 1).apply();
	}
}
