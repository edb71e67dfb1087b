package valnonix.apps.vd.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * UTF-8 URL encoding; a value that cannot be decoded is returned as it is.
 */
public final class UrlCodec {

	private UrlCodec() {
	}

	public static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
