/*
 * Provides static helpers for the Robolectric tests. start runs reset before building the
 * activity, so each test gets fresh database singletons. The view, menu and dialog lookups read
 * the current UI, while waitFor and finished poll with the main looper idling between checks.
 * serve runs a loopback HTTP server whose handler also records each request's User-Agent in
 * lastUserAgent.
 */
package valnonix.apps.vd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.dm.model.DownloadInfo;

/**
 * Shared steps of the tests: a fresh start of the app, its views, waiting and a local HTTP server.
 */
public final class TestSupport {

	/**
	 * Drops the stores made for an earlier test's application.
	 */
	public static void reset() throws Exception {
		// Every declared field of DatabaseProvider is nulled whatever its name, so stores added
		// there later are dropped as well; set with a null target works only because these fields
		// are static.
		for (Field field : DatabaseProvider.class.getDeclaredFields()) {
			field.setAccessible(true);
			field.set(null, null);
		}
		Field helper = DatabaseHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	public static MasterActivity start() throws Exception {
		reset();
		return Robolectric.buildActivity(MasterActivity.class).setup().get();
	}

	public static WebView page(Activity activity) {
		// Assumes the WebView is child 0 of pageContainer.
		return (WebView) ((ViewGroup) activity.findViewById(R.id.pageContainer)).getChildAt(0);
	}

	public static EditText urlField(Activity activity) {
		return (EditText) ((ViewGroup) activity.findViewById(R.id.urlFieldContainer)).getChildAt(0);
	}

	public static RoboMenu menu(Activity activity) {
		// A new menu on each call, so it shows only the items onCreateOptionsMenu adds for the
		// state at that moment.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	public static void submit(EditText field, String text) {
		field.setText(text);
		// Only ACTION_DOWN is sent, so the field has to act on key down.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	public static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The download of the URL once it has ended, or null when none ended within ten seconds.
	 */
	public static DownloadInfo finished(String url) throws InterruptedException {
		// A one-element array lets the lambda hand back what it found, since captured locals must
		// be effectively final.
		DownloadInfo[] found = new DownloadInfo[1];
		waitFor(() -> {
			for (Object download : DatabaseProvider.getDownloadDatabase().getAllDownloads()) {
				DownloadInfo info = (DownloadInfo) download;
				// Status 8 or 16 counts as ended. The scan keeps the last match in list order, so
				// with two downloads of one URL it may return an earlier finished one.
				if (info.getUrl().equals(url) && (info.getStatus() == 8 || info.getStatus() == 16)) {
					found[0] = info;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds with a 10 ms sleep make the ten seconds, plus the time spent idling. A
		// timeout returns silently, so callers assert afterwards, and the last idle runs work
		// queued after the final check.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * volatile because the server thread writes it and the test thread reads it.
	 */
	public static volatile String lastUserAgent;

	/**
	 * Serves each body at its path on 127.0.0.1; a null body answers 404, and /redirect/PATH sends
	 * to PATH.
	 */
	public static HttpServer serve(Map<String, byte[]> bodies) throws Exception {
		// Port 0 lets the system choose a free port, which url() reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			if (path.startsWith("/redirect/")) {
				// Drops "/redirect" but keeps the slash after it: /redirect/clip.mp4 sends
				// Location /clip.mp4.
				exchange.getResponseHeaders().add("Location", path.substring("/redirect".length()));
				exchange.sendResponseHeaders(302, -1);
				exchange.close();
				return;
			}
			byte[] body = bodies.get(path);
			// A length of -1 tells HttpServer there is no body; a missing path sends 404 with
			// none, an empty body 200 with none.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null && body.length > 0) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
