package valnonix.apps.vd.util;

import android.net.Uri;

/**
 * Turns the number of a long-pressed phone link into a "tel:" URL.
 */
public final class PhoneNumberFormatter {

	private PhoneNumberFormatter() {
	}

	public static String format(String number) {
		String decoded = Uri.decode(number);
		return decoded.startsWith("tel:") ? decoded : "tel:" + decoded;
	}
}
