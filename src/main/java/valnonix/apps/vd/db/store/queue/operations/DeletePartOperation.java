package valnonix.apps.vd.db.store.queue.operations;

import valnonix.apps.vd.db.DatabaseHelper;

/**
 * Deletes the rows matching the where clause; each "?" in it takes the next of the values.
 */
public class DeletePartOperation implements Runnable {

	private final String table;
	private final String where;
	private final long[] values;

	public DeletePartOperation(String table, String column, long value) {
		this(table, column + "=?", new long[] { value });
	}

	public DeletePartOperation(String table, String where, long[] values) {
		this.table = table;
		this.where = where;
		this.values = values;
	}

	@Override
	public void run() {
		DatabaseHelper.getInstance().getWritableDatabase().delete(table, where, BaseUpdateOperation.toArgs(values));
	}
}
