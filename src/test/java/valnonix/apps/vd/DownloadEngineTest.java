/*
 * Drives the download engine end to end against a local HttpServer whose paths serve the byte
 * arrays in the bodies map or custom handlers. Downloads are started through DownloadStarter or
 * through the page's WebView hooks. Tests then poll the download database until every record has
 * ended, meaning status 8 or 16. Each test then checks the saved files in a temporary directory,
 * the error codes and status text, and the download_parts rows. Setup resets shared state and
 * points the download directory preference at that folder, so each test starts from an empty
 * directory and database.
 */
package valnonix.apps.vd;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.db.DatabaseHelper;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.db.store.DownloadProgress;
import valnonix.apps.vd.db.store.PartStore;
import valnonix.apps.vd.dm.DownloadStarter;
import valnonix.apps.vd.dm.model.DownloadInfo;
import valnonix.apps.vd.dm.model.PartChunk;
import valnonix.apps.vd.util.DownloadErrorMessages;
import valnonix.apps.vd.util.DownloadStatusText;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.UserAgentProvider;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Maps a request path to the bytes served for it; tests add entries after serve() has started
	 * the server, so the server has to see later additions.
	 */
	private final Map<String, byte[]> bodies = new HashMap<>();
	private HttpServer server;
	private File directory;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		directory = folder.newFolder("downloads");
		// All saved files land here, which is what saved() and the empty-directory checks read.
		setting(AppConfig.DOWNLOAD_DIRECTORY_KEY, directory.getPath());
		server = TestSupport.serve(bodies);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void setting(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	/**
	 * waitFor only polls, so the condition is checked once more to turn a timeout into a test
	 * failure instead of carrying on.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		TestSupport.waitFor(condition);
		assertTrue(condition.getAsBoolean());
	}

	/** Waits until n downloads are recorded and all have ended, and returns them in start order. */
	@SuppressWarnings("unchecked")
	private static List<DownloadInfo> ended(int n) throws InterruptedException {
		// The wait continues until exactly n records exist and each has status 8 or 16; for
		// example, with n = 2, one failed record and one still running keeps it waiting.
		await(() -> {
			List<DownloadInfo> all = DatabaseProvider.getDownloadDatabase().getAllDownloads();
			return all.size() == n && all.stream().allMatch(d -> d.getStatus() == 8 || d.getStatus() == 16);
		});
		return DatabaseProvider.getDownloadDatabase().getAllDownloads();
	}

	/**
	 * Counts rows for this download id straight from the download_parts table, so it shows what is
	 * stored in the database independent of what PartStore answers.
	 */
	private static long partRows(long id) {
		return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getReadableDatabase(), "download_parts", "id=?",
				new String[] { String.valueOf(id) });
	}

	private byte[] saved(String name) throws Exception {
		return Files.readAllBytes(new File(directory, name).toPath());
	}

	@Test
	public void startedDownloadFollowsRedirectRecordsItsPartAndSavesTheServedBytes() throws Exception {
		// Each byte is (byte) (i * 31), so the 20000-byte body is not uniform and any dropped,
		// repeated or reordered range changes the saved file.
		byte[] body = new byte[20000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31);
		}
		// The handler sends 100 bytes and then blocks on this latch, so the download is known to
		// be mid-transfer while the test checks that a part is recorded.
		CountDownLatch release = new CountDownLatch(1);
		server.createContext("/slow.mp4", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body, 0, 100);
			out.flush();
			try {
				// If the latch is never released, the wait ends after 10 seconds and the rest of
				// the body is sent anyway.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			out.write(body, 100, body.length - 100);
			exchange.close();
		});

		// The request goes through the /redirect/ path, and the saved name slow.mp4 and its bytes
		// show it reached the /slow.mp4 handler.
		new DownloadStarter().start(TestSupport.url(server, "/redirect/slow.mp4"));
		// Reading get(0) straight after start() relies on the download record being added before
		// start() returns.
		long id = ((DownloadInfo) DatabaseProvider.getDownloadDatabase().getAllDownloads().get(0)).getId();
		PartStore parts = DatabaseProvider.getPartStore();
		// Exactly one part must exist both in the store and as a table row while the response is
		// paused.
		await(() -> parts.getPartsByDownloadId(id).size() == 1 && partRows(id) == 1);
		release.countDown();

		DownloadInfo download = ended(1).get(0);
		assertEquals(8, download.getStatus());
		assertArrayEquals(body, saved("slow.mp4"));
		// On success the part is gone from the store at once, but its row is deleted later, hence
		// the await on the row count.
		assertFalse(parts.containsPart(id));
		await(() -> partRows(id) == 0);
		// The server saw the app's own agent, not a default one from the HTTP client.
		assertEquals(UserAgentProvider.getUserAgent(), TestSupport.lastUserAgent);
	}

	@Test
	public void pageDownloadIsNamedFromContentDispositionOrElseFromTheUrlWithoutOverwriting() throws Exception {
		WebView page = TestSupport.page(TestSupport.start());
		bodies.put("/get", "first".getBytes(UTF_8));
		bodies.put("/a.mp4", "second".getBytes(UTF_8));
		bodies.put("/b.mp3", "third".getBytes(UTF_8));
		// Each pair is a path and a Content-Disposition value. The first is named a.mp4 from the
		// header. The second's "../x/a.mp4" must lose its directory part and, colliding with
		// a.mp4, becomes "a (1).mp4". The third has no header and takes b.mp3 from the URL.
		String[][] requests = { { "/get", "attachment; filename=\"a.mp4\"" }, { "/a.mp4", "attachment; filename=\"../x/a.mp4\"" },
				{ "/b.mp3", null } };
		for (int i = 0; i < requests.length; i++) {
			// The agent, mime type and length of 5 are fixed values passed in; only the URL and
			// disposition vary.
			shadowOf(page).getDownloadListener().onDownloadStart(TestSupport.url(server, requests[i][0]), "agent", requests[i][1],
					"video/mp4", 5);
			// Waiting for each download to end before starting the next makes the collision order,
			// and so the " (1)" suffix, deterministic.
			ended(i + 1);
		}

		assertArrayEquals("first".getBytes(UTF_8), saved("a.mp4"));
		assertArrayEquals("second".getBytes(UTF_8), saved("a (1).mp4"));
		assertArrayEquals("third".getBytes(UTF_8), saved("b.mp3"));
	}

	@Test
	public void videoLinkInThePageIsDownloadedInsteadOfOpened() throws Exception {
		WebView page = TestSupport.page(TestSupport.start());
		bodies.put("/v/clip.mp4", "video".getBytes(UTF_8));
		bodies.put("/page.html", "<p>".getBytes(UTF_8));

		// False lets the WebView load the HTML page; true means the app took over the mp4 link and
		// started a download.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, TestSupport.url(server, "/page.html")));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, TestSupport.url(server, "/v/clip.mp4")));

		assertEquals(8, ended(1).get(0).getStatus());
		assertArrayEquals("video".getBytes(UTF_8), saved("clip.mp4"));
	}

	@Test
	public void dataUrlIsSavedAsItsDecodedBytes() throws Exception {
		// Includes 0x00 and 0xff so the decoded bytes cover the low and high ends of the byte
		// range.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff };
		new DownloadStarter().start("data:image/png;base64," + Base64.getEncoder().encodeToString(png));

		assertEquals(8, ended(1).get(0).getStatus());
		// A data URL has no path segment, yet the file is expected under the name image.png.
		assertArrayEquals(png, saved("image.png"));
	}

	@Test
	public void masterPlaylistDownloadsTheSegmentsOfItsHighestBandwidthStreamInOrder() throws Exception {
		// Three variants with bandwidths 100000, 900000 and 500000; the 900000 one points at
		// high/index.m3u8, so any LOW bytes in the output would mean a lower variant was chosen.
		bodies.put("/hls/master.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=100000\nlow/index.m3u8\n"
				+ "#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=1280x720\nhigh/index.m3u8\n"
				+ "#EXT-X-STREAM-INF:BANDWIDTH=500000\nlow/index.m3u8\n").getBytes(UTF_8));
		bodies.put("/hls/low/index.m3u8", "#EXTM3U\n#EXTINF:1,\nlow.ts\n".getBytes(UTF_8));
		bodies.put("/hls/low/low.ts", "LOW".getBytes(UTF_8));
		// Segment URIs resolve against /hls/high/: s1.ts and parts/s2.ts stay under it, while
		// ../s3.ts resolves to /hls/s3.ts, so the saved file is the three bodies concatenated in
		// playlist order.
		bodies.put("/hls/high/index.m3u8", "#EXTM3U\n#EXTINF:1,\ns1.ts\n#EXTINF:1,\nparts/s2.ts\n#EXTINF:1,\n../s3.ts\n".getBytes(UTF_8));
		bodies.put("/hls/high/s1.ts", "one|".getBytes(UTF_8));
		bodies.put("/hls/high/parts/s2.ts", "two|".getBytes(UTF_8));
		bodies.put("/hls/s3.ts", "three".getBytes(UTF_8));

		new DownloadStarter().start(TestSupport.url(server, "/hls/master.m3u8"));
		DownloadInfo download = ended(1).get(0);

		assertEquals(8, download.getStatus());
		assertArrayEquals("one|two|three".getBytes(UTF_8), Files.readAllBytes(new File(download.getFilePath()).toPath()));
		DownloadProgress progress = DatabaseProvider.getProgressTracker();
		assertTrue(progress.hasProgress(download.getId()));
		assertArrayEquals(new long[] { 3, 3 }, progress.getProgress());
	}

	@Test
	public void noAllowedNetworkLowBatteryOrUnwritableDirectoryStopTheDownloadBeforeFetching() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		bodies.put("/a.mp4", "data".getBytes(UTF_8));
		String url = TestSupport.url(server, "/a.mp4");
		// Cleared so the final assertNull proves that none of the three stopped downloads sent a
		// request to the server.
		TestSupport.lastUserAgent = null;

		setting(AppConfig.CONNECTION_POLICY_KEY, "ONLY_WIFI");
		new DownloadStarter().start(url);
		assertTrue(ended(1).get(0).isWaitingForConnection());

		setting(AppConfig.CONNECTION_POLICY_KEY, "ANY");
		// Level 20 of scale 200 is a 10% battery, unplugged, which the second download is expected
		// to refuse as low battery.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20).putExtra("scale", 200)
				.putExtra("plugged", 0));
		new DownloadStarter().start(url);
		assertTrue(ended(2).get(1).isBatteryLow());

		// A minimum of 5 lets the 10% battery pass, so the third download can fail only on the
		// directory, as the assertFalse on both flags confirms.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(AppConfig.MIN_BATTERY_LEVEL_KEY, 5).commit();
		File regularFile = folder.newFile("file");
		// A directory below a regular file cannot be created, which makes the download directory
		// unusable.
		setting(AppConfig.DOWNLOAD_DIRECTORY_KEY, new File(regularFile, "sub").getPath());
		new DownloadStarter().start(url);
		DownloadInfo noStorage = ended(3).get(2);
		assertTrue(noStorage.isNoStorageAccess());
		assertFalse(noStorage.isBatteryLow() || noStorage.isWaitingForConnection());

		for (DownloadInfo d : ended(3)) {
			assertEquals(16, d.getStatus());
		}
		assertNull(TestSupport.lastUserAgent);
		assertEquals(0, directory.list().length);
	}

	@Test
	public void httpFailuresEndTheDownloadWithTheirErrorCode() throws Exception {
		server.createContext("/error.mp4", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.createContext("/loop", exchange -> {
			exchange.getResponseHeaders().add("Location", "/loop");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		bodies.put("/empty.mp4", new byte[0]);
		bodies.put("/bad.m3u8", "<html>no playlist</html>".getBytes(UTF_8));
		Map<String, Integer> expected = new HashMap<>();
		// /missing.mp4 has neither a body nor a handler; /loop redirects to itself without end;
		// port 1 on loopback is a URL where the test expects the connection to fail.
		expected.put(TestSupport.url(server, "/missing.mp4"), 2002);
		expected.put(TestSupport.url(server, "/error.mp4"), 1002);
		expected.put(TestSupport.url(server, "/empty.mp4"), 2009);
		expected.put(TestSupport.url(server, "/bad.m3u8"), 2007);
		expected.put(TestSupport.url(server, "/loop"), 1005);
		expected.put("http://127.0.0.1:1/a.mp4", 2004);
		// All six start together and HashMap order is unspecified, so the results are matched by
		// URL, not by position.
		for (String url : expected.keySet()) {
			new DownloadStarter().start(url);
		}

		for (DownloadInfo d : ended(expected.size())) {
			assertEquals(d.getUrl(), 16, d.getStatus());
			assertEquals(d.getUrl(), (int) expected.get(d.getUrl()), d.getErrorCode());
			// The status text of a failed download is the downloadFailed string, " - ", then the
			// message for its error code.
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.downloadFailed) + " - "
					+ DownloadErrorMessages.getErrorMessage(d.getErrorCode()), DownloadStatusText.getStatusText(d));
		}
		assertEquals(0, directory.list().length);
	}

	@Test
	public void partStoreDropsPartsWhoseDownloadRecordIsGoneAndDeletesRemovedParts() throws Exception {
		DownloadInfo kept = new DownloadInfo();
		kept.setUrl("http://127.0.0.1/kept.mp4");
		DatabaseProvider.getDownloadDatabase().add(kept);
		// The database holds only the kept record, so the id after it belongs to no download and
		// its part rows are stale.
		long stale = kept.getId() + 1;
		for (long id : new long[] { kept.getId(), stale }) {
			ContentValues row = new ContentValues();
			// Every other column is zero; only the id differs between the two inserted rows.
			for (String column : new String[] { "partId", "chunkStart", "chunkPos", "chunkSize", "nextChunkOff", "downloaded" }) {
				row.put(column, 0);
			}
			row.put("id", id);
			DatabaseHelper.getInstance().getWritableDatabase().insert("download_parts", null, row);
		}

		// Built after the rows exist, so the store loads them now, keeps the row with a matching
		// download and drops the stale one.
		PartStore parts = new PartStore();

		assertTrue(parts.containsPart(kept.getId()));
		assertFalse(parts.containsPart(stale));
		await(() -> partRows(stale) == 0);
		assertEquals(1, partRows(kept.getId()));
		// A chunk with the kept id and zero values is enough to remove that id's row, which is
		// deleted asynchronously.
		parts.removePart(new PartChunk(kept.getId(), 0, 0, 0, 0, 0, 0));
		await(() -> partRows(kept.getId()) == 0);
	}
}
