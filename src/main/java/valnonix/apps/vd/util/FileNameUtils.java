package valnonix.apps.vd.util;

import android.net.Uri;

import java.io.File;
import java.net.URL;

/**
 * File name helpers: names taken from URLs, cleaned for the file system and made unique.
 */
public final class FileNameUtils {

	private FileNameUtils() {
	}

	/**
	 * The last path segment of a URL, without its query or fragment.
	 */
	public static String extractName(String url) {
		String name = url;
		int end = name.indexOf('#');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		end = name.indexOf('?');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * Replaces the characters that file systems do not allow in a name.
	 */
	public static String cleanName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}

	public static String stripExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * The text after the last dot, or an empty string when there is none.
	 */
	public static String getExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	public static String getScheme(String url) {
		return Uri.parse(url).getScheme();
	}

	/**
	 * The file in the directory under this name, or "name (n).ext" with the first n that no
	 * existing file has.
	 */
	public static File uniqueFile(String directory, String fileName) {
		File file = new File(directory, fileName);
		String base = stripExtension(fileName);
		String extension = fileName.substring(base.length());
		for (int i = 1; file.exists(); i++) {
			file = new File(directory, base + " (" + i + ")" + extension);
		}
		return file;
	}

	/**
	 * The URL resolved against the base URL, as a stream URI of a playlist is; the URL itself when
	 * either cannot be parsed.
	 */
	public static String resolveUrl(String baseUrl, String url) {
		try {
			return new URL(new URL(baseUrl), url).toString();
		} catch (Exception e) {
			return url;
		}
	}
}
