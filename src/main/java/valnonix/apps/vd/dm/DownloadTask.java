package valnonix.apps.vd.dm;

import android.app.DownloadManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.db.store.DownloadProgress;
import valnonix.apps.vd.db.store.PartStore;
import valnonix.apps.vd.dm.model.DownloadInfo;
import valnonix.apps.vd.dm.model.PartChunk;
import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;
import valnonix.apps.vd.playlist.MediaResolver;
import valnonix.apps.vd.playlist.PlaylistParser;
import valnonix.apps.vd.util.BatteryUtils;
import valnonix.apps.vd.util.DataUrls;
import valnonix.apps.vd.util.DownloadFileNames;
import valnonix.apps.vd.util.FileNameUtils;
import valnonix.apps.vd.util.HttpConnections;
import valnonix.apps.vd.util.NetworkUtils;
import valnonix.apps.vd.util.StorageAccess;

/**
 * Runs one download: a data URL, an m3u8 playlist whose segments go into one file, or a plain
 * file. The record is written to the database at each change of state and about twice a second
 * while data arrives.
 */
class DownloadTask implements Runnable {

	private final DownloadInfo download;
	private final String fileName;
	// The file this download made; a failed download deletes it.
	private File file;
	// Set when an IOException comes from the local file rather than the connection.
	private boolean fileFailed;
	private long startTime;
	private long lastUpdate;
	private long lastBytes;

	DownloadTask(DownloadInfo download, String fileName) {
		this.download = download;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		try {
			download();
		} catch (SocketTimeoutException e) {
			finish(DownloadManager.STATUS_FAILED, 2000);
		} catch (MalformedURLException e) {
			finish(DownloadManager.STATUS_FAILED, 2008);
		} catch (IOException e) {
			finish(DownloadManager.STATUS_FAILED, fileFailed ? DownloadManager.ERROR_FILE_ERROR : 2004);
		} catch (RuntimeException e) {
			finish(DownloadManager.STATUS_FAILED, DownloadManager.ERROR_UNKNOWN);
		}
	}

	private void download() throws IOException {
		if (!NetworkUtils.canDownload()) {
			download.setWaitingForConnection(true);
			finish(DownloadManager.STATUS_FAILED, 0);
			return;
		}
		if (BatteryUtils.isBatteryLow()) {
			download.setBatteryLow(true);
			finish(DownloadManager.STATUS_FAILED, 2005);
			return;
		}
		String directory = AppConfig.getDownloadDirectory();
		if (!StorageAccess.canWritePath(directory)) {
			download.setNoStorageAccess(true);
			finish(DownloadManager.STATUS_FAILED, 2006);
			return;
		}

		download.setStatus(DownloadManager.STATUS_RUNNING);
		file = createFile(directory);
		download.setFilePath(file.getPath());
		startTime = System.currentTimeMillis();
		lastUpdate = startTime;
		save();

		String url = download.getUrl();
		if (DataUrls.isDataUrl(url)) {
			saveDataUrl(url, file);
		} else if (DownloadFileNames.isM3u8File(url)) {
			downloadPlaylist(file);
		} else {
			downloadFile(file);
		}
	}

	/**
	 * Makes the file at once, under a lock, so that a download of the same name running at the
	 * same time gets another name.
	 */
	private File createFile(String directory) throws IOException {
		synchronized (DownloadTask.class) {
			File file = FileNameUtils.uniqueFile(directory, fileName);
			try {
				file.createNewFile();
			} catch (IOException e) {
				fileFailed = true;
				throw e;
			}
			return file;
		}
	}

	private void saveDataUrl(String url, File file) {
		boolean saved = false;
		try {
			saved = DataUrls.saveDataUrl(url, file.getPath());
		} catch (IllegalArgumentException e) {
			// The base64 payload is malformed.
		}
		if (saved) {
			download.setTotalBytes(file.length());
			download.setDownloadedBytes(file.length());
			finish(DownloadManager.STATUS_SUCCESSFUL, 0);
		} else {
			finish(DownloadManager.STATUS_FAILED, DownloadManager.ERROR_FILE_ERROR);
		}
	}

	private void downloadPlaylist(File file) throws IOException {
		String playlistUrl = download.getUrl();
		Object playlist = fetchPlaylist(playlistUrl);
		if (playlist instanceof MasterPlaylist) {
			String uri = ((MasterPlaylist) playlist).getHighestBandwidthUri();
			playlist = null;
			if (uri != null) {
				playlistUrl = FileNameUtils.resolveUrl(playlistUrl, uri);
				playlist = fetchPlaylist(playlistUrl);
			}
		}
		// A failed request has already ended the download.
		if (download.getStatus() == DownloadManager.STATUS_FAILED) {
			return;
		}
		if (!(playlist instanceof MediaPlaylist) || ((MediaPlaylist) playlist).getSegmentUris().isEmpty()) {
			finish(DownloadManager.STATUS_FAILED, 2007);
			return;
		}

		List segments = ((MediaPlaylist) playlist).getSegmentUris();
		DownloadProgress progress = DatabaseProvider.getProgressTracker();
		progress.setProgress(download.getId(), 0, segments.size());
		OutputStream out = openOutput(file);
		try {
			for (int i = 0; i < segments.size(); i++) {
				HttpURLConnection conn = open(FileNameUtils.resolveUrl(playlistUrl, (String) segments.get(i)));
				if (conn == null) {
					return;
				}
				try {
					stream(conn.getInputStream(), out);
				} finally {
					conn.disconnect();
				}
				progress.setProgress(download.getId(), i + 1, segments.size());
			}
		} finally {
			close(out);
		}
		finish(DownloadManager.STATUS_SUCCESSFUL, 0);
	}

	/**
	 * The parsed playlist, or null when the request failed (the download then has ended) or the
	 * text is no playlist.
	 */
	private Object fetchPlaylist(String url) throws IOException {
		HttpURLConnection conn = open(url);
		if (conn == null) {
			return null;
		}
		try {
			return PlaylistParser.parse(MediaResolver.readText(conn));
		} finally {
			conn.disconnect();
		}
	}

	private void downloadFile(File file) throws IOException {
		PartStore partStore = DatabaseProvider.getPartStore();
		HttpURLConnection conn = open(download.getUrl());
		if (conn == null) {
			return;
		}
		PartChunk part = null;
		OutputStream out = null;
		try {
			download.setTotalBytes(HttpConnections.getContentLength(conn));
			save();
			part = new PartChunk(download.getId(), 0, 0, 0, download.getTotalBytes(), 0, 0);
			partStore.addPart(part);
			out = openOutput(file);
			stream(conn.getInputStream(), out);
		} finally {
			close(out);
			conn.disconnect();
			if (part != null) {
				partStore.removePart(part);
			}
		}

		if (download.getDownloadedBytes() == 0) {
			// An empty body gives no size to wait for, so the failure shows as such.
			download.setTotalBytes(-1L);
			finish(DownloadManager.STATUS_FAILED, 2009);
		} else {
			partStore.removePartsById(download.getId());
			finish(DownloadManager.STATUS_SUCCESSFUL, 0);
		}
	}

	/**
	 * Opens a GET request; on a response other than 2xx the download ends with its error and
	 * null is returned.
	 */
	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn;
		try {
			conn = HttpConnections.openConnection(new URL(url), "GET", "identity");
		} catch (ProtocolException e) {
			// The platform gave up following redirects.
			finish(DownloadManager.STATUS_FAILED, DownloadManager.ERROR_TOO_MANY_REDIRECTS);
			return null;
		}
		int code = conn.getResponseCode();
		if (code >= 200 && code < 300) {
			return conn;
		}
		conn.disconnect();
		// A redirect still here is one HttpConnections gave up following.
		finish(DownloadManager.STATUS_FAILED, code == 404 ? 2002 : code >= 300 && code < 400 ? DownloadManager.ERROR_TOO_MANY_REDIRECTS : DownloadManager.ERROR_UNHANDLED_HTTP_CODE);
		return null;
	}

	private OutputStream openOutput(File file) throws IOException {
		try {
			return new FileOutputStream(file);
		} catch (IOException e) {
			fileFailed = true;
			throw e;
		}
	}

	/**
	 * Copies the body to the file, counting the bytes and the speed of the last half second.
	 */
	private void stream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				try {
					out.write(buffer, 0, count);
				} catch (IOException e) {
					fileFailed = true;
					throw e;
				}
				download.setDownloadedBytes(download.getDownloadedBytes() + count);
				long now = System.currentTimeMillis();
				if (now - lastUpdate >= 500) {
					download.setSpeed((download.getDownloadedBytes() - lastBytes) * 1000 / (now - lastUpdate));
					lastUpdate = now;
					lastBytes = download.getDownloadedBytes();
					save();
				}
			}
		} finally {
			close(in);
		}
	}

	/**
	 * Ends the download; when bytes came in, the speed kept is the average of the whole download.
	 * A failed download leaves no file of its own behind.
	 */
	private void finish(int status, int errorCode) {
		if (status == DownloadManager.STATUS_FAILED && file != null) {
			file.delete();
		}
		if (download.getDownloadedBytes() > 0) {
			download.setSpeed(download.getDownloadedBytes() * 1000 / Math.max(1, System.currentTimeMillis() - startTime));
		}
		download.setStatus(status);
		download.setErrorCode(errorCode);
		save();
	}

	private void save() {
		DatabaseProvider.getDownloadDatabase().update(download);
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
