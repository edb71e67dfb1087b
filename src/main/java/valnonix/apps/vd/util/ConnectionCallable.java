/*
 * Task that opens an HTTP connection with a given method and Accept-Encoding on a worker thread.
 * HttpConnections submits it to its executor, and the task's result is the connection.
 */
package valnonix.apps.vd.util;

import java.net.URL;
import java.util.concurrent.Callable;

final class ConnectionCallable implements Callable {

	final URL url;
	final String method;
	final String acceptEncoding;

	ConnectionCallable(URL url, String method, String acceptEncoding) {
		this.url = url;
		this.method = method;
		this.acceptEncoding = acceptEncoding;
	}

	@Override
	public final Object call() throws Exception {
		return HttpConnections.openConnection(url, method, acceptEncoding);
	}
}
