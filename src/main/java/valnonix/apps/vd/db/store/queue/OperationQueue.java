package valnonix.apps.vd.db.store.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs database writes one after another, in the order they were added, on one worker thread.
 */
public class OperationQueue {

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final AtomicInteger pending = new AtomicInteger();

	public void add(final Runnable operation) {
		pending.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					operation.run();
				} finally {
					pending.decrementAndGet();
				}
			}
		});
	}

	/**
	 * The number of added writes that have not finished yet.
	 */
	public int size() {
		return pending.get();
	}
}
