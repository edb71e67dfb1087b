/*
 * Maps numeric download failure reasons to localized messages shown to the user. Every message is
 * loaded from string resources once, when the class is first initialized, so
 * MyApplication.getAppContext() must already return a context by then; later calls only return the
 * cached strings. getErrorMessage covers DownloadManager error constants plus the app's own codes
 * 2000 to 2009. The four direct getters expose messages that callers use as status text rather
 * than as failure reasons.
 */
package valnonix.apps.vd.util;

import android.app.DownloadManager;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.R;

public final class DownloadErrorMessages {

	/**
	 * These initializers run in declaration order, each resolving its resource through loadString;
	 * a resource that cannot be found makes class initialization fail.
	 */
	private static final String OTHER_FILE_MSG = loadString(R.string.downloadOtherFileErrorMsg);
	private static final String UNHANDLED_HTTP_CODE_MSG = loadString(R.string.downloadUnhandledHttpCodeErrorMsg);
	private static final String HTTP_DATA_MSG = loadString(R.string.downloadHttpDataErrorMsg);
	private static final String TOO_MANY_REDIRECTS_MSG = loadString(R.string.downloadToManyRedirectsErrorMsg);
	private static final String INSUFFICIENT_SPACE_MSG = loadString(R.string.downloadInsufficientSpaceErrorMsg);
	private static final String EXTERNAL_STORAGE_NOT_FOUND_MSG = loadString(R.string.downloadExternalStorageNotFoundErrorMsg);
	private static final String CANNOT_RESUME_MSG = loadString(R.string.downloadCannotResumeErrorMsg);
	private static final String UNKNOWN_MSG = loadString(R.string.downloadUnknownErrorMsg);
	private static final String TIMEOUT_MSG = loadString(R.string.downloadTimeoutErrorMsg);
	private static final String LOCAL_FILE_REMOVED_MSG = loadString(R.string.downloadLocalFileRemovedErrorMsg);
	private static final String REMOTE_FILE_NOT_FOUND_MSG = loadString(R.string.downloadRemoteFileNotFoundErrorMsg);
	private static final String REMOTE_FILE_MODIFIED_MSG = loadString(R.string.downloadRemoteFileModifiedErrorMsg);
	private static final String CONNECTION_LOST_MSG = loadString(R.string.downloadConnectionLostErrorMsg);
	private static final String WAITING_FOR_CONNECTION_MSG = loadString(R.string.downloadWaitingForConnectionErrorMsg);
	private static final String BATTERY_LOW_MSG = loadString(R.string.downloadBatteryLowErrorMsg);
	private static final String NO_STORAGE_ACCESS_MSG = loadString(R.string.downloadNoStorageAccessErrorMsg);
	private static final String MALFORMED_M3U8_MSG = loadString(R.string.downloadMalformedM3U8ErrorMsg);
	private static final String MALFORMED_URL_MSG = loadString(R.string.downloadMalformedUrlErrorMsg);
	private static final String REMOTE_FILE_EMPTY_MSG = loadString(R.string.downloadRemoteFileIsEmptyErrorMsg);

	public static String getConnectionLostMessage() {
		return CONNECTION_LOST_MSG;
	}

	public static String getWaitingForConnectionMessage() {
		return WAITING_FOR_CONNECTION_MSG;
	}

	public static String getBatteryLowMessage() {
		return BATTERY_LOW_MSG;
	}

	public static String getNoStorageAccessMessage() {
		return NO_STORAGE_ACCESS_MSG;
	}

	/**
	 * reason is either a DownloadManager ERROR_ constant or one of the app's own codes. Any other
	 * value, including 0 or a negative number, gets the generic unknown-error message.
	 */
	public static String getErrorMessage(int reason) {
		String message;
		switch (reason) {
		case DownloadManager.ERROR_FILE_ERROR:
			message = OTHER_FILE_MSG;
			break;
		case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
			message = UNHANDLED_HTTP_CODE_MSG;
			break;
		case DownloadManager.ERROR_DEVICE_NOT_FOUND:
			message = EXTERNAL_STORAGE_NOT_FOUND_MSG;
			break;
		case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
			message = TOO_MANY_REDIRECTS_MSG;
			break;
		case DownloadManager.ERROR_INSUFFICIENT_SPACE:
			message = INSUFFICIENT_SPACE_MSG;
			break;
		case DownloadManager.ERROR_CANNOT_RESUME:
			message = CANNOT_RESUME_MSG;
			break;
		case DownloadManager.ERROR_HTTP_DATA_ERROR:
			message = HTTP_DATA_MSG;
			break;
		// Each of the literal codes 2000 to 2009 selects one app-specific message. Codes 2004,
		// 2005 and 2006 return the same strings as getConnectionLostMessage, getBatteryLowMessage
		// and getNoStorageAccessMessage.
		case 2004:
			message = CONNECTION_LOST_MSG;
			break;
		case 2001:
			message = LOCAL_FILE_REMOVED_MSG;
			break;
		case 2000:
			message = TIMEOUT_MSG;
			break;
		case 2002:
			message = REMOTE_FILE_NOT_FOUND_MSG;
			break;
		case 2003:
			message = REMOTE_FILE_MODIFIED_MSG;
			break;
		case 2005:
			message = BATTERY_LOW_MSG;
			break;
		case 2006:
			message = NO_STORAGE_ACCESS_MSG;
			break;
		case 2007:
			message = MALFORMED_M3U8_MSG;
			break;
		case 2008:
			message = MALFORMED_URL_MSG;
			break;
		case 2009:
			message = REMOTE_FILE_EMPTY_MSG;
			break;
		default:
			message = UNKNOWN_MSG;
			break;
		}

		return message;
	}

	/**
	 * Resolves against the application context. Because results are cached in static fields, the
	 * text keeps the locale that was active when the class was first loaded.
	 */
	private static String loadString(int resId) {
		return MyApplication.getAppContext().getResources().getString(resId);
	}
}
