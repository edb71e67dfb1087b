package valnonix.apps.vd.db.store;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory file counts of playlist downloads, by download id. hasProgress selects the entry that
 * getProgress then returns.
 */
public class DownloadProgress {

	private final Map progress = new HashMap();
	private long[] selected;

	public synchronized boolean hasProgress(long id) {
		selected = (long[]) progress.get(Long.valueOf(id));
		return selected != null;
	}

	/**
	 * Returns {processed, count} of the entry selected by the last hasProgress call.
	 */
	public synchronized long[] getProgress() {
		return selected;
	}

	public synchronized void setProgress(long id, long processed, long count) {
		progress.put(Long.valueOf(id), new long[] { processed, count });
	}
}
