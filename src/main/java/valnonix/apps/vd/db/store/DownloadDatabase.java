/*
 * Maps download records to and from rows of the downloads table. toValues writes every column
 * except id, so the same values serve insert, where SQLite assigns the id, and update, which
 * matches the row by the record's id. The three flags are stored as the integers 0 or 1.
 */
package valnonix.apps.vd.db.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.dm.model.DownloadInfo;

/**
 * The table of download records; every call reads or writes the database directly.
 */
public class DownloadDatabase {

	private static final String TABLE = "downloads";

	/**
	 * Returns the records in the order they were added.
	 */
	public List getAllDownloads() {
		// Ordering by the autoincrement id gives insertion order, because new ids only grow.
		Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().
				query(TABLE, null, null, null, null, null, "id");

		// Columns are read by position, in the column order of createTable.
		List downloads = new ArrayList(cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				DownloadInfo d = new DownloadInfo();
				d.setId(cursor.getLong(0));
				d.setUrl(cursor.getString(1));
				d.setFilePath(cursor.getString(2));
				d.setStatus(cursor.getInt(3));
				d.setErrorCode(cursor.getInt(4));
				d.setDownloadedBytes(cursor.getLong(5));
				d.setTotalBytes(cursor.getLong(6));
				d.setSpeed(cursor.getLong(7));
				// Any nonzero value reads as true; toValues writes only 0 or 1.
				d.setWaitingForConnection(cursor.getInt(8) != 0);
				d.setBatteryLow(cursor.getInt(9) != 0);
				d.setNoStorageAccess(cursor.getInt(10) != 0);
				downloads.add(d);
			}
		} finally {
			cursor.close();
		}
		return downloads;
	}

	/**
	 * Inserts the record and sets its new id on it.
	 */
	public DownloadInfo add(DownloadInfo download) {
		// SQLite's insert returns -1 when the row cannot be inserted, and that value becomes the
		// record's id.
		long id = DatabaseHelper.getInstance().getWritableDatabase().insert(TABLE, null, toValues(download));
		download.setId(id);
		return download;
	}

	public void update(DownloadInfo download) {
		// Changes only the row with this id; an id that matches no row changes nothing.
		DatabaseHelper.getInstance().getWritableDatabase().update(TABLE, toValues(download), "id=?",
				new String[] { String.valueOf(download.getId()) });
	}

	private static ContentValues toValues(DownloadInfo d) {
		ContentValues values = new ContentValues();
		// id is left out, so insert lets SQLite assign it and update never changes it.
		values.put("url", d.getUrl());
		values.put("filePath", d.getFilePath());
		values.put("status", d.getStatus());
		values.put("errorCode", d.getErrorCode());
		values.put("downloadedBytes", d.getDownloadedBytes());
		values.put("totalBytes", d.getTotalBytes());
		values.put("speed", d.getSpeed());
		values.put("waitingForConnection", d.isWaitingForConnection() ? 1 : 0);
		values.put("batteryLow", d.isBatteryLow() ? 1 : 0);
		values.put("noStorageAccess", d.isNoStorageAccess() ? 1 : 0);
		return values;
	}

	public static void createTable(SQLiteDatabase db) {
		// getAllDownloads reads the columns by this order, so a new column must go at the end or
		// both places must change. Every column but filePath is NOT NULL, so url must be set
		// before add.
		db.execSQL("CREATE TABLE IF NOT EXISTS downloads (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,filePath TEXT,status INTEGER NOT NULL,errorCode INTEGER NOT NULL,downloadedBytes INTEGER NOT NULL,totalBytes INTEGER NOT NULL,speed INTEGER NOT NULL,waitingForConnection INTEGER NOT NULL,batteryLow INTEGER NOT NULL,noStorageAccess INTEGER NOT NULL);");
	}
}
