/*
 * Derives display file names and extensions from download URLs and classifies them by media type.
 * For data URLs, getFileName builds an image file name that is made unique in the download
 * directory. For other URLs it takes the decoded last name, cleaned and stripped of leading
 * non-alphanumerics, and falls back to an encoded form of the whole URL. The is...File checks all
 * go through getExtension and MediaTypes, and they return false on any error.
 */
package valnonix.apps.vd.util;

import java.io.File;

import valnonix.apps.vd.config.AppConfig;

public class DownloadFileNames {

	private static final String TAG = DownloadFileNames.class.getSimpleName();

	private DownloadFileNames() {
	}

	public static String getFileName(String url) {
		String fileName = url;
		try {
			if (DataUrls.isDataUrl(url)) {
				fileName = generateImageName(url);
			} else {
				String name = UrlCodec.decode(url);
				name = FileNameUtils.extractName(name);

				name = FileNameUtils.cleanName(name);
				name = name.trim();

				// Skip leading characters that are neither letters nor digits
				int leadingNonLetters = 0;
				// The loop ends with the index of the first letter or digit, or with the length if
				// there is none. For example, "__abc" gives 2, leaving "abc".
				for (int i = 0; i < name.length(); i++) {
					if (Character.isLetterOrDigit(name.charAt(i))) {
						leadingNonLetters = i;
						break;
					}

					leadingNonLetters = name.length();
				}
				name = name.substring(leadingNonLetters);

				if (name.length() > 0) {
					fileName = name;
				} else {
					// Dots are also percent-encoded so that no part of the URL reads as an
					// extension, and the result is cut to at most 250 characters.
					String encoded = UrlCodec.encode(url).replace(".", "%2E");
					fileName = encoded.substring(0, Math.min(250, encoded.length()));
				}
			}
		} catch (Exception e) {
		}
		// If any step throws, the raw URL itself is returned as the name.
		return fileName;
	}

	public static String getExtension(String url) {
		String extension = "";
		try {
			extension = UrlCodec.decode(url);
			extension = FileNameUtils.extractName(extension);
			extension = FileNameUtils.getExtension(extension);
		} catch (Exception e) {
			extension = "";
		}

		return extension;
	}

	public static boolean isBlobUrl(String url) {
		return url.startsWith("blob:");
	}

	public static boolean isVideoFile(String url) {
		boolean result = false;
		try {
			result = MediaTypes.isVideo(getExtension(url));
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean isAudioFile(String url) {
		boolean result = false;
		try {
			result = MediaTypes.isAudio(getExtension(url));
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean isM3u8File(String url) {
		boolean result = false;
		try {
			result = MediaTypes.isM3u8(getExtension(url));
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean isMediaFile(String url) {
		boolean result = false;
		try {
			result = MediaTypes.isPlayableMedia(getExtension(url));
		} catch (Exception e) {
		}
		return result;
	}

	private static String generateImageName(String url) {
		String extension = DataUrls.getDataUrlExtension(url);
		String fileName = extension != null ? "image." + extension : "image";

		try {
			// uniqueFile picks a name not yet taken in the download directory; if that throws, the
			// plain image name is kept.
			File file = FileNameUtils.uniqueFile(AppConfig.getDownloadDirectory(), fileName);
			fileName = file.getName();
		} catch (Exception e) {
		}
		return fileName;
	}
}
