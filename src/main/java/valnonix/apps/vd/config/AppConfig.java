/*
 * Reads each setting from the app's default shared preferences on every call, so a value written
 * elsewhere takes effect on the next read. Each getter passes its own default, which is used while
 * the key has never been written. The public key constants name the entries that these getters
 * read.
 */
package valnonix.apps.vd.config;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import valnonix.apps.vd.MyApplication;

/**
 * The app's settings, kept in the default shared preferences; every value has a default that lets
 * the browser and downloads work on a fresh install.
 */
public final class AppConfig {

	public static final String MIN_BATTERY_LEVEL_KEY = "minBatteryLevel";
	public static final String SHOW_DOWNLOAD_DIALOG_KEY = "showDownloadDialog";
	public static final String DOWNLOAD_DIRECTORY_KEY = "downloadDirectory";
	public static final String CONNECTION_POLICY_KEY = "connectionPolicy";
	public static final String CLEAR_DATA_ON_EXIT_KEY = "clearDataOnExit";
	public static final String HISTORY_ENABLED_KEY = "historyEnabled";
	public static final String DEFAULT_USER_AGENT_KEY = "defaultUserAgent";
	public static final String CUSTOM_USER_AGENT_KEY = "customUserAgent";
	public static final String HOME_PAGE_KEY = "homePage";

	private AppConfig() {
	}

	public static int getMinBatteryLevel() {
		// 15 until a value is stored.
		return getPreferences().getInt(MIN_BATTERY_LEVEL_KEY, 15);
	}

	public static boolean shouldShowDownloadDialog() {
		return getPreferences().getBoolean(SHOW_DOWNLOAD_DIALOG_KEY, false);
	}

	public static String getDownloadDirectory() {
		// The default is the shared public Downloads directory, resolved on every call.
		String defaultDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
		return getPreferences().getString(DOWNLOAD_DIRECTORY_KEY, defaultDirectory);
	}

	public static ConnectionPolicy getConnectionPolicy() {
		// The stored text must be the exact name of a ConnectionPolicy constant; valueOf throws
		// IllegalArgumentException for anything else, e.g. "wifi".
		return ConnectionPolicy.valueOf(getPreferences().getString(CONNECTION_POLICY_KEY, ConnectionPolicy.ANY.name()));
	}

	public static boolean isClearDataOnExit() {
		return getPreferences().getBoolean(CLEAR_DATA_ON_EXIT_KEY, false);
	}

	public static boolean isHistoryEnabled() {
		return getPreferences().getBoolean(HISTORY_ENABLED_KEY, true);
	}

	public static boolean isDefaultUserAgent() {
		return getPreferences().getBoolean(DEFAULT_USER_AGENT_KEY, true);
	}

	public static String getCustomUserAgent() {
		// Empty string while no custom user agent has been saved.
		return getPreferences().getString(CUSTOM_USER_AGENT_KEY, "");
	}

	public static String getHomePage() {
		return getPreferences().getString(HOME_PAGE_KEY, "https://www.google.com/");
	}

	private static SharedPreferences getPreferences() {
		// Goes through MyApplication, so the application's onCreate must have run first.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
	}
}
