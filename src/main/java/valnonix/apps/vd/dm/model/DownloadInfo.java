/*
 * Holds the mutable state of one download, read and written only through plain getters and setters
 * with no checks or synchronisation. A fresh instance has zero counts, null strings and false
 * flags, except the total, which starts unknown.
 */
package valnonix.apps.vd.dm.model;

/**
 * The record of one download. Status is one of DownloadManager's STATUS_ values; a total of -1
 * means the size is unknown.
 */
public class DownloadInfo {

	private long id;
	private String url;
	private String filePath;
	private int status;
	private int errorCode;
	/**
	 * Nothing here keeps this at or below totalBytes.
	 */
	private long downloadedBytes;
	/**
	 * Starts at -1 so a record whose size was never set reads as unknown without any extra call.
	 */
	private long totalBytes = -1L;
	// The download speed in bytes per second.
	private long speed;
	/**
	 * These three condition flags are independent of status and of each other; nothing here keeps
	 * them consistent.
	 */
	private boolean waitingForConnection;
	private boolean batteryLow;
	private boolean noStorageAccess;

	public DownloadInfo() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	/**
	 * Only the exact value -1 counts as unknown; for example, a total of -2 is reported as known.
	 */
	public boolean isUnknownTotal() {
		return totalBytes == -1L;
	}

	public boolean isSizeKnown() {
		return !isUnknownTotal();
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public boolean isWaitingForConnection() {
		return waitingForConnection;
	}

	public void setWaitingForConnection(boolean waitingForConnection) {
		this.waitingForConnection = waitingForConnection;
	}

	public boolean isBatteryLow() {
		return batteryLow;
	}

	public void setBatteryLow(boolean batteryLow) {
		this.batteryLow = batteryLow;
	}

	public boolean isNoStorageAccess() {
		return noStorageAccess;
	}

	public void setNoStorageAccess(boolean noStorageAccess) {
		this.noStorageAccess = noStorageAccess;
	}
}
