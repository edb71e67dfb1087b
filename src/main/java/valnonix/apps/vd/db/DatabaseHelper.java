/*
 * Opens one SQLite database file through a process-wide singleton built on the application
 * context. A fresh database gets all three tables. An upgrade re-runs the IF NOT EXISTS creates
 * and lets the part store migrate its own table from the old version.
 */
package valnonix.apps.vd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.db.store.DownloadDatabase;
import valnonix.apps.vd.db.store.PartStore;

/**
 * The app's one SQLite database: downloads, their parts and the browser history.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "vd.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of an existing database.
	 */
	private static final int DATABASE_VERSION = 2;

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two threads cannot each build a helper.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(MyApplication.getAppContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DownloadDatabase.createTable(db);
		PartStore.createTable(db);
		HistoryTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DownloadDatabase.createTable(db);
		PartStore.upgradeTable(db, oldVersion);
		HistoryTable.createTable(db);
	}
}
