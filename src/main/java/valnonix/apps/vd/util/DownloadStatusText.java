/*
 * Builds the user-facing progress, speed and status strings, and the status color resource, for
 * one download. Fixed status labels are loaded from resources once at class initialization, so the
 * application context must exist before first use. getProgressText prefers per-file progress from
 * the database tracker, then a bare byte count when the total is unknown, then bytes out of the
 * total. getStatusText falls back to DownloadErrorMessages for failure text.
 */
package valnonix.apps.vd.util;

import android.app.DownloadManager;
import android.content.res.Resources;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.R;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.db.store.DownloadProgress;
import valnonix.apps.vd.dm.model.DownloadInfo;
import valnonix.apps.vd.units.ByteUnit;

public final class DownloadStatusText {

	private static final String SUCCESSFUL_TEXT = getString(R.string.downloadSuccessful);
	private static final String FAILED_TEXT = getString(R.string.downloadFailed);
	private static final String PAUSED_TEXT = getString(R.string.downloadPaused);
	private static final String RUNNING_TEXT = getString(R.string.downloadRunning);
	private static final String PENDING_TEXT = getString(R.string.downloadPending);

	public static String getProgressText(DownloadInfo downloadInfo) {
		DownloadProgress progressTracker = DatabaseProvider.getProgressTracker();
		String progressText = null;

		// Per-file progress takes precedence over byte counts. getProgress is read only after
		// hasProgress has returned true for this id; element 0 is the number of files processed
		// and element 1 the file count.
		if (progressTracker.hasProgress(downloadInfo.getId())) {
			long[] fileProgress = progressTracker.getProgress();
			long processed = fileProgress[0];
			long fileCount = fileProgress[1];
			int progress = 0;
			// A zero file count keeps 0% and avoids division by zero. For example, 3 of 12 files
			// gives 25, printed as 3/12, the files label and (25%).
			if (fileCount > 0) {
				progress = (int) (processed * 100L / fileCount);
			}

			Resources res = MyApplication.getAppContext().getResources();
			String fileText = res.getString(R.string.filesTxt);
			progressText = String.format("%d/%d %s (%d%%)", processed, fileCount, fileText, progress);
		} else if (downloadInfo.isUnknownTotal()) {
			long downloadedBytes = downloadInfo.getDownloadedBytes();
			String size = ByteSizeFormatter.format(downloadedBytes);
			String units = ByteSizeFormatter.pickUnit(downloadedBytes).getSymbol();
			// With an unknown total, only the downloaded amount is shown, with no space before the
			// unit symbol.
			progressText = String.format("%s%s", size, units);
		} else {
			long bytesSoFar = downloadInfo.getDownloadedBytes();
			long totalBytes = downloadInfo.getTotalBytes();
			int progress = 0;
			if (totalBytes > 0) {
				progress = (int) (bytesSoFar * 100L / totalBytes);
			}

			// One unit, chosen from the total, formats both numbers so they share a symbol. For
			// example, 5 of 20 units gives 25%.
			ByteUnit unit = ByteSizeFormatter.pickUnit(totalBytes);
			String units = unit.getSymbol();
			String bytesSoFarText = ByteSizeFormatter.format(bytesSoFar, unit);
			String totalBytesText = ByteSizeFormatter.format(totalBytes, unit);
			String bytesText = String.format("%s / %s%s", bytesSoFarText, totalBytesText, units);
			progressText = String.format("%s (%d%%)", bytesText, progress);
		}

		return progressText;
	}

	public static String getSpeedText(DownloadInfo downloadInfo) {
		String speedText = "";
		if (downloadInfo.isSizeKnown() && downloadInfo.getSpeed() > 0) {
			long speed = downloadInfo.getSpeed();
			String secondUnit = MyApplication.getAppContext().getString(R.string.secondSiUnit);
			// Integer division: speeds of at least one megabyte a second use MB with one decimal,
			// lower speeds use whole KB.
			boolean rawInMegaBytes = (speed / ByteUnit.MEGA_BYTE.getBytes()) > 0;

			if (rawInMegaBytes) {
				speedText = String.format("%.1f %s/%s", (double) speed / ByteUnit.MEGA_BYTE.getBytes(),
						ByteUnit.MEGA_BYTE.getSymbol(), secondUnit);
			}

			else {
				// Integer division drops the fraction, so any speed under one kilobyte a second
				// shows 0.
				speedText = String.format("%d %s/%s", speed / ByteUnit.KILO_BYTE.getBytes(),
						ByteUnit.KILO_BYTE.getSymbol(), secondUnit);
			}
		}

		return speedText;
	}

	public static String getStatusText(DownloadInfo downloadInfo) {
		String statusText = null;
		// This check runs before the status switch, so a known-size download with no bytes yet
		// reads as pending whatever its status.
		if (downloadInfo.isSizeKnown() && downloadInfo.getDownloadedBytes() == 0) {
			statusText = PENDING_TEXT;
		} else
			switch (downloadInfo.getStatus()) {
			case DownloadManager.STATUS_SUCCESSFUL:
				statusText = SUCCESSFUL_TEXT;
				break;
			case DownloadManager.STATUS_RUNNING:
				statusText = RUNNING_TEXT;
				break;
			case DownloadManager.STATUS_PAUSED:
				statusText = PAUSED_TEXT;
				break;
			case DownloadManager.STATUS_PENDING:
				statusText = PENDING_TEXT;
				break;
			default:
				// For any other status, the waiting, battery and storage flags are tested in that
				// order and the first true one wins. Only when none holds is the text the failed
				// label joined to the message for the error code.
				if (downloadInfo.isWaitingForConnection())
					statusText = DownloadErrorMessages.getWaitingForConnectionMessage();
				else if (downloadInfo.isBatteryLow())
					statusText = DownloadErrorMessages.getBatteryLowMessage();
				else if (downloadInfo.isNoStorageAccess()) {
					statusText = DownloadErrorMessages.getNoStorageAccessMessage();
				} else {
					statusText = String.format("%s - %s", FAILED_TEXT,
							DownloadErrorMessages.getErrorMessage(downloadInfo.getErrorCode()));
				}

				break;
			}

		return statusText;
	}

	public static int getStatusColor(DownloadInfo downloadInfo) {
		int reasonColor;
		// Returns a color resource id, not a color value. Any status not listed, including unknown
		// codes, gets the default color.
		switch (downloadInfo.getStatus()) {
		case DownloadManager.STATUS_SUCCESSFUL:
			reasonColor = R.color.downloadFinishedColor;
			break;
		case DownloadManager.STATUS_RUNNING:
			reasonColor = R.color.downloadRunningColor;
			break;
		// Pending and paused share one color.
		case DownloadManager.STATUS_PENDING:
		case DownloadManager.STATUS_PAUSED:
			reasonColor = R.color.downloadPausedColor;
			break;
		case DownloadManager.STATUS_FAILED:
			reasonColor = R.color.downloadErrorColor;
			break;
		default:
			reasonColor = R.color.downloadDefaultColor;
		}

		return reasonColor;
	}

	private static String getString(int resId) {
		return MyApplication.getAppContext().getResources().getString(resId);
	}
}
