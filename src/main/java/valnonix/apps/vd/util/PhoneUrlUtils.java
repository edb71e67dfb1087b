package valnonix.apps.vd.util;

public final class PhoneUrlUtils {

	private PhoneUrlUtils() {
	}

	/**
	 * The number of a "tel:" URL.
	 */
	public static String extractNumber(String url) {
		return url.startsWith("tel:") ? url.substring(4) : url;
	}
}
