/*
 * Creates each store lazily on first request and returns the same object afterwards. Every getter
 * is synchronized on the class, so concurrent first calls still build one instance. Nothing is
 * ever reset, so the instances last as long as the process.
 */
package valnonix.apps.vd.db;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.bookmark.BookmarkStore;
import valnonix.apps.vd.db.store.DownloadDatabase;
import valnonix.apps.vd.db.store.DownloadProgress;
import valnonix.apps.vd.db.store.PartStore;

/**
 * Hands out the one instance of each store, made on first use.
 */
public final class DatabaseProvider {

	private static DownloadDatabase downloadDatabase;
	private static DownloadProgress progressTracker;
	private static PartStore partStore;
	private static HistoryTable historyTable;
	private static BookmarkStore bookmarkStore;

	private DatabaseProvider() {
	}

	public static synchronized DownloadDatabase getDownloadDatabase() {
		if (downloadDatabase == null) {
			downloadDatabase = new DownloadDatabase();
		}
		return downloadDatabase;
	}

	public static synchronized DownloadProgress getProgressTracker() {
		if (progressTracker == null) {
			progressTracker = new DownloadProgress();
		}
		return progressTracker;
	}

	public static synchronized PartStore getPartStore() {
		if (partStore == null) {
			partStore = new PartStore();
		}
		return partStore;
	}

	public static synchronized HistoryTable getHistoryTable() {
		if (historyTable == null) {
			historyTable = new HistoryTable();
		}
		return historyTable;
	}

	public static synchronized BookmarkStore getBookmarkTable() {
		if (bookmarkStore == null) {
			// Needs the application context, so it works only after the application's onCreate;
			// the first call reads or seeds the bookmark file on the calling thread.
			bookmarkStore = new BookmarkStore(MyApplication.getAppContext());
		}
		return bookmarkStore;
	}
}
