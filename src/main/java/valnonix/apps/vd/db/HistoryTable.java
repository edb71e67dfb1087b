/*
 * Stores visited pages in a table keyed by URL and goes straight to the shared writable database
 * on every call. add inserts a URL only once, setTitle later fills in or changes the title of an
 * existing row, getAll reads every row, and clear empties the table.
 */
package valnonix.apps.vd.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.model.HistoryEntry;

/**
 * The browser history: one row a URL, with the title its page reported.
 */
public final class HistoryTable {

	private static final String TABLE = "history";

	public static void createTable(SQLiteDatabase db) {
		// url is the primary key, so a second row for the same URL is a conflict, which add
		// ignores.
		db.execSQL("CREATE TABLE IF NOT EXISTS history (url TEXT PRIMARY KEY NOT NULL, title TEXT)");
	}

	/**
	 * A URL already in the history keeps its row and title.
	 */
	public void add(HistoryEntry entry) {
		ContentValues values = new ContentValues();
		values.put("url", entry.getUrl());
		values.put("title", entry.getTitle());
		// CONFLICT_IGNORE leaves an existing row untouched, so a changed title must go through
		// setTitle.
		getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void setTitle(String url, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		// A URL that was never added matches no row, and nothing changes.
		getDatabase().update(TABLE, values, "url=?", new String[] { url });
	}

	public List<HistoryEntry> getAll() {
		List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
		// No order is given, so rows come back in whatever order SQLite returns them; index 0 is
		// the title and index 1 is the url.
		Cursor cursor = getDatabase().query(TABLE, new String[] { "title", "url" }, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				entries.add(new HistoryEntry(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return entries;
	}

	public void clear() {
		getDatabase().delete(TABLE, null, null);
	}

	private static SQLiteDatabase getDatabase() {
		return DatabaseHelper.getInstance().getWritableDatabase();
	}
}
