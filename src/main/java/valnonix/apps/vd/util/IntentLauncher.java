package valnonix.apps.vd.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Knows the links to this app's own store page and opens that page in the store app.
 */
public final class IntentLauncher {

	private static final String APP_PAGE = "details?id=valnonix.apps.vd";

	private IntentLauncher() {
	}

	public static boolean isAppUrl(String url) {
		return url.startsWith("market://" + APP_PAGE) || url.matches("https?://play\\.google\\.com/store/apps/" + APP_PAGE.replace("?", "\\?") + "(&.*)?");
	}

	public static void openApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + APP_PAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
