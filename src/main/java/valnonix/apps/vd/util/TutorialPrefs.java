/*
 * Stores a single flag recording that the new-app URL has been shown, in the private AppTutorial
 * preferences file. The flag reads false until markNewAppUrlShown runs.
 */
package valnonix.apps.vd.util;

import android.content.Context;
import android.content.SharedPreferences;

import valnonix.apps.vd.MyApplication;

public final class TutorialPrefs {

    public static boolean isNewAppUrlShown() {
        return getPreferences().getBoolean("NEW_APP_URL_KEY", false);
    }

    public static void markNewAppUrlShown() {
        // apply writes to disk asynchronously, but later reads in this process see true at once.
        getPreferences().edit().putBoolean("NEW_APP_URL_KEY", true).apply();
    }

    private static SharedPreferences getPreferences() {
        Context context = MyApplication.getAppContext();
        return context.getSharedPreferences("AppTutorial", Context.MODE_PRIVATE);
    }
}
