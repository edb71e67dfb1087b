package valnonix.apps.vd.util;

import java.util.HashMap;

/**
 * Lowercase file extensions of the common video, audio and archive formats and their media types.
 */
final class MediaTypeMap extends HashMap {

	MediaTypeMap() {
		putAll(MediaType.VIDEO, "mp4", "m4v", "webm", "mkv", "avi", "mov", "wmv", "flv", "3gp", "mpg", "mpeg", "ts", "ogv");
		putAll(MediaType.AUDIO, "mp3", "m4a", "aac", "ogg", "oga", "opus", "wav", "flac", "wma", "mid");
		putAll(MediaType.ARCHIVE, "zip", "rar", "7z", "gz", "tar", "bz2");
	}

	private void putAll(MediaType type, String... extensions) {
		for (String extension : extensions) {
			put(extension, type);
		}
	}
}
