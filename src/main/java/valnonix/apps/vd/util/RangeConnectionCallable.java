/*
 * Task that opens a byte-range HTTP connection on a worker thread. An end of -1 means open-ended,
 * and the task's result is the connection.
 */
package valnonix.apps.vd.util;

import java.net.URL;
import java.util.concurrent.Callable;

final class RangeConnectionCallable implements Callable {

	final URL url;
	final long rangeStart;
	final long rangeEnd;

	RangeConnectionCallable(URL url, long startPos, long endPos) {
		this.url = url;
		rangeStart = startPos;
		rangeEnd = endPos;
	}

	@Override
	public final Object call() throws Exception {
		return HttpConnections.openRangeConnection(url, rangeStart, rangeEnd);
	}
}
