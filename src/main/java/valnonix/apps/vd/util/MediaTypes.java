/*
 * Classifies file extensions, case-insensitively, by looking them up in a fixed MediaTypeMap.
 * getMediaType also treats unknown extensions that match an archive pattern as archives, while the
 * is... checks use only the map.
 */
package valnonix.apps.vd.util;

import android.annotation.SuppressLint;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint({ "DefaultLocale" })
public final class MediaTypes {

	private static Map TYPE_MAP =
			Collections.unmodifiableMap(new MediaTypeMap());
	// Matches numbered parts such as r01 or r7, but only as the whole extension.
	private static List ARCHIVE_PATTERNS = Arrays.asList(Pattern.compile("r\\d+"));

	public static MediaType getMediaType(String fileExt) {
		MediaType mediaType = (MediaType) TYPE_MAP.get(fileExt.toLowerCase());
		if (mediaType == null) {
			String extension = fileExt.toLowerCase();
			boolean archive = false;
			Iterator iterator = ARCHIVE_PATTERNS.iterator();
			while (iterator.hasNext()) {
				Pattern pattern = (Pattern) iterator.next();

				if (pattern.matcher(extension).matches()) {
					archive = true;
					break;
				}
			}

			if (archive)
				return MediaType.ARCHIVE;
			// Unknown extensions that match no pattern are OTHER, so the result is never null.
			return MediaType.OTHER;
		}
		return mediaType;
	}

	public static boolean isAudio(String fileExt) {
		return hasMediaType(fileExt, MediaType.AUDIO);
	}

	public static boolean isVideo(String fileExt) {
		return hasMediaType(fileExt, MediaType.VIDEO);
	}

	public static boolean isPlayableMedia(String fileExt) {
		// m3u8 counts as playable even though it is matched by name rather than through the map.
		return hasMediaType(fileExt, MediaType.VIDEO) || isM3u8(fileExt)
				|| hasMediaType(fileExt, MediaType.AUDIO);
	}

	public static boolean isM3u8(String fileExt) {
		// Lowercasing uses the default locale, which is what the DefaultLocale lint suppression
		// covers.
		return fileExt.toLowerCase().equals("m3u8");
	}

	private static boolean hasMediaType(String fileExt, MediaType type) {
		MediaType mediaType = (MediaType) TYPE_MAP.get(fileExt.toLowerCase());
		return mediaType == type;
	}
}
