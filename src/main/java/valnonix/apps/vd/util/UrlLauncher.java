package valnonix.apps.vd.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands URLs to other apps: media to a player, pages to a browser.
 */
public final class UrlLauncher {

	private UrlLauncher() {
	}

	public static void openMedia(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), DownloadFileNames.isAudioFile(url) ? "audio/*" : "video/*");
		activity.startActivity(intent);
	}

	public static void openUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
