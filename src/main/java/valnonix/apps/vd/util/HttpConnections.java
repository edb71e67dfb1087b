/*
 * Opens HTTP connections that carry the shared user agent, the WebView cookies for the URL, an
 * Accept-Encoding header and 10-second timeouts, and it follows redirects by hand. connect and
 * connectRange set up the request, connect, then pass the connection to followRedirects, which may
 * call them again with a higher count. The async variants run the same work on a shared cached
 * thread pool through the two callables. getConnection waits for the result and unwraps its
 * failures.
 */
package valnonix.apps.vd.util;

import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.UserAgentProvider;

public class HttpConnections {

    private static final String TAG = HttpConnections.class.getSimpleName();

    /**
     * A cached pool reuses idle threads and creates new ones on demand, so concurrent async opens
     * do not queue behind each other.
     */
    private static ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Parses the Range header this class writes; group 2 is empty for an open-ended range.
     */
    private static Pattern RANGE_PATTERN = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private HttpConnections() {
    }

    public static HttpURLConnection openConnection(URL url, String method, String acceptEncoding) throws IOException {
        return connect(url, method, acceptEncoding, true, 0);
    }

    public static HttpURLConnection openRangeConnection(URL url, long startPos, long endPos) throws IOException {
        return connectRange(url, startPos, endPos, 0);
    }

    public static HttpURLConnection openGetConnection(URL url) throws IOException {
        // Prefers gzip but accepts identity, and unlike openConnection it turns caches off.
        String acceptEncoding = "gzip;q=1.0, identity;q=0.5";
        return connect(url, "GET", acceptEncoding, false, 0);
    }

    public static Future openConnectionAsync(URL url, String method, String acceptEncoding) {
        return EXECUTOR.submit(new ConnectionCallable(url, method, acceptEncoding));
    }

    /**
     * An end of -1 requests everything from startPos to the end of the resource.
     */
    public static Future openRangeAsync(URL url, long startPos) {
        return openRangeConnectionAsync(url, startPos, -1L);
    }

    public static Future openRangeConnectionAsync(URL url, long startPos, long endPos) {
        return EXECUTOR.submit(new RangeConnectionCallable(url, startPos, endPos));
    }

    public static HttpURLConnection getConnection(Future httpTaskFuture) throws Exception {
        try {
            // Blocks until the task finishes. A cancelled task surfaces as InterruptedException,
            // and a failed one rethrows the exception thrown inside the callable.
            return (HttpURLConnection) httpTaskFuture.get();
        } catch (CancellationException e) {
            throw new InterruptedException();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    public static boolean hasContentLength(HttpURLConnection connection) {
        String contentLength = connection.getHeaderField("Content-Length");
        return contentLength != null;
    }

    /**
     * Returns -1 when the header is missing or not a number, because parseLong then throws.
     */
    public static long getContentLength(HttpURLConnection connection) {
        long contentLength = -1L;
        try {
            contentLength = Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (Exception e) {
        }
        return contentLength;
    }

    private static HttpURLConnection connect(URL url, String method, String acceptEncoding, boolean useCaches, int redirectCount) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        applyRequestHeaders(conn, acceptEncoding);

        conn.setRequestMethod(method);
        conn.setUseCaches(useCaches);

        conn.connect();

        return followRedirects(conn, redirectCount);
    }

    private static HttpURLConnection connectRange(URL url, long startPos, long endPos, int redirectCount) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        String acceptEncoding = "gzip;q=1.0, identity;q=0.5";
        applyRequestHeaders(conn, acceptEncoding);

        // An end of -1 leaves the end blank. For example, 100 and 199 give bytes=100-199, while
        // 100 and -1 give bytes=100-.
        String range = "bytes=" + startPos + "-" + (endPos != -1L ? Long.valueOf(endPos) : "");
        conn.setRequestProperty("Range", range);

        conn.connect();

        return followRedirects(conn, redirectCount);
    }

    private static void applyRequestHeaders(HttpURLConnection conn, String acceptEncoding) {
        String userAgent = UserAgentProvider.getUserAgent();
        // An empty user agent leaves the platform default in place.
        if (!userAgent.isEmpty()) {
            conn.setRequestProperty("User-Agent", userAgent);
        }

        conn.setInstanceFollowRedirects(true);
        conn.addRequestProperty("Accept-Encoding", acceptEncoding);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are looked up for this connection's URL, so each redirect hop sends the cookies
        // of its own host.
        String cookies = cookieManager.getCookie(conn.getURL().toString());
        if (cookies != null) {
            conn.setRequestProperty("Cookie", cookies);
        }
    }

    // Re-issues the request on a 3xx redirect (up to 5 times), keeping the byte range if one was set
    private static HttpURLConnection followRedirects(HttpURLConnection conn, int redirectCount) throws IOException {
        // Built-in following stays on, but HttpURLConnection does not follow redirects that change
        // protocol, so those 3xx responses arrive here. Once the limit is reached, the last
        // response is returned as is.
        if (conn.getInstanceFollowRedirects() && redirectCount < 5) {
            int responseCode = conn.getResponseCode();
            boolean redirect = responseCode == 301 || responseCode == 302
                    || responseCode == 303 || responseCode == 307;

            if (redirect) {
                int count = redirectCount + 1;
                // Location and the request headers are read before disconnect releases the
                // connection.
                String location = conn.getHeaderField("Location");
                String acceptEncoding = conn.getRequestProperty("Accept-Encoding");
                String range = conn.getRequestProperty("Range");
                conn.disconnect();

                if (range != null) {
                    Matcher matcher = RANGE_PATTERN.matcher(range);
                    // Range requests are re-sent to the new location with the same start and end.
                    // Other requests reuse the method, encoding and cache setting.
                    if (matcher.matches()) {
                        long startPos = Long.parseLong(matcher.group(1));
                        long endPos = !matcher.group(2).isEmpty() ? Long.parseLong(matcher.group(2)) : -1L;
                        conn = connectRange(new URL(location), startPos, endPos, count);
                    } else {
                        throw new IOException("Invalid range header in follow redirect method");
                    }
                } else {
                    conn = connect(new URL(location), conn.getRequestMethod(), acceptEncoding, conn.getUseCaches(), count);
                }
            }
        }

        return conn;
    }
}
