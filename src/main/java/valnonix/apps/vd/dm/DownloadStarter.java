package valnonix.apps.vd.dm;

import android.app.DownloadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.dm.model.DownloadInfo;
import valnonix.apps.vd.util.DownloadFileNames;

/**
 * Records a pending download and runs it in the background; up to three downloads run at once,
 * the others wait as pending.
 */
public class DownloadStarter {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	public DownloadStarter() {
	}

	public void start(String url) {
		start(DownloadFileNames.getFileName(url), url);
	}

	public void start(String fileName, String url) {
		DownloadInfo download = new DownloadInfo();
		download.setUrl(url);
		download.setStatus(DownloadManager.STATUS_PENDING);
		DatabaseProvider.getDownloadDatabase().add(download);
		EXECUTOR.execute(new DownloadTask(download, fileName));
	}
}
