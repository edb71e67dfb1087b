package valnonix.apps.vd.db.store.queue.operations;

import valnonix.apps.vd.db.DatabaseHelper;

/**
 * Deletes the rows whose column has the given value.
 */
public class DeletePartOperation implements Runnable {

	private final String table;
	private final String column;
	private final long value;

	public DeletePartOperation(String table, String column, long value) {
		this.table = table;
		this.column = column;
		this.value = value;
	}

	@Override
	public void run() {
		DatabaseHelper.getInstance().getWritableDatabase().delete(table, column + "=?",
				new String[] { String.valueOf(value) });
	}
}
