package valnonix.apps.vd.util;

import android.net.Uri;

public final class UrlUtils {

	private UrlUtils() {
	}

	/**
	 * The host of a URL, or the URL itself when it has none.
	 */
	public static String getDisplayName(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && host.length() > 0 ? host : url;
	}
}
