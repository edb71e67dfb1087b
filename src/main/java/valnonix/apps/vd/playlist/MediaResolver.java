package valnonix.apps.vd.playlist;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;
import valnonix.apps.vd.util.HttpConnections;

/**
 * Fetches and parses an m3u8 URL on a background thread and reports the outcome on the main
 * thread.
 */
public final class MediaResolver {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaResolver() {
    }

    public void resolve(final String url, final ResolveCallback callback) {
        resolve(url, callback, null);
    }

    /**
     * The callback is given userData back with the outcome.
     */
    public void resolve(final String url, final ResolveCallback callback, final Object userData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = load(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(url, result, callback, userData);
                    }
                });
            }
        }).start();
    }

    private static void deliver(String url, Object result, ResolveCallback callback, Object userData) {
        if (result instanceof MasterPlaylist) {
            callback.onMasterPlayListResolved(url, (MasterPlaylist) result, userData);
        } else if (result instanceof MediaPlaylist) {
            callback.onMediaPlayListResolved(url, (MediaPlaylist) result, userData);
        } else {
            callback.onResolveError(url, (ResolveError) result, userData);
        }
    }

    /**
     * The parsed playlist, or the ResolveError saying what failed.
     */
    private static Object load(String url) {
        String text;
        HttpURLConnection conn = null;
        try {
            conn = HttpConnections.openGetConnection(new URL(url));
            int responseCode = conn.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                return ResolveError.HTTP_ERROR;
            }
            text = readText(conn);
        } catch (Exception e) {
            // Any failure here, including a URL that is not http(s), means nothing could be read.
            return ResolveError.CONNECTION_FAILED;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        Object playlist = PlaylistParser.parse(text);
        return playlist != null ? playlist : ResolveError.NOT_A_PLAYLIST;
    }

    /**
     * The body as UTF-8 text, unzipped when the server sent it gzipped.
     */
    public static String readText(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        // The request asks for gzip, so the body may come compressed.
        if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }
}
