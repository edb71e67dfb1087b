/*
 * Inserts one row of the given values into the given table on the shared writable database when
 * run. As a Runnable, it can be handed to a queue and run later on another thread.
 */
package valnonix.apps.vd.db.store.queue.operations;

import android.content.ContentValues;

import valnonix.apps.vd.db.DatabaseHelper;

public class InsertPartOperation implements Runnable {

	private final String table;
	private final ContentValues values;

	public InsertPartOperation(String table, ContentValues values) {
		this.table = table;
		this.values = values;
	}

	@Override
	public void run() {
		DatabaseHelper.getInstance().getWritableDatabase().insert(table, null, values);
	}
}
