/*
 * Performs one UPDATE on the shared writable database when run, with the table, where clause,
 * arguments and new values fixed at construction. The numeric where arguments become strings
 * because the platform's update takes string arguments. The tag is kept for subclasses and is not
 * read here.
 */
package valnonix.apps.vd.db.store.queue.operations;

import android.content.ContentValues;

import valnonix.apps.vd.db.DatabaseHelper;

/**
 * Updates the rows matching the where clause; each "?" in it takes the next of the where
 * arguments.
 */
public class BaseUpdateOperation implements Runnable {

	protected final String tag;
	private final String table;
	private final String where;
	private final long[] whereArgs;
	private final ContentValues values;

	public BaseUpdateOperation(String tag, String table, String where, long[] whereArgs, ContentValues values) {
		this.tag = tag;
		this.table = table;
		this.where = where;
		this.whereArgs = whereArgs;
		this.values = values;
	}

	@Override
	public void run() {
		DatabaseHelper.getInstance().getWritableDatabase().update(table, values, where, toArgs(whereArgs));
	}

	/**
	 * Package access lets the delete operation reuse the same conversion; e.g. {5, 12} becomes
	 * {"5", "12"}.
	 */
	static String[] toArgs(long[] values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}
}
