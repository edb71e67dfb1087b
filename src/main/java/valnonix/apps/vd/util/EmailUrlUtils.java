package valnonix.apps.vd.util;

import android.net.MailTo;

public final class EmailUrlUtils {

	private EmailUrlUtils() {
	}

	/**
	 * The address of a "mailto:" URL.
	 */
	public static String extractAddress(String url) {
		return MailTo.isMailTo(url) ? MailTo.parse(url).getTo() : url;
	}
}
