/*
 * Tests media downloads end to end against a loopback HTTP server that setUp starts and tearDown
 * stops. Pages report media through the JavaScript interface, and downloads are started from the
 * options menu and the add-download dialog. Results are read back from a temporary folder that
 * setUp makes the download directory. Each test starts from TestSupport.start, which clears the
 * database singletons so download counts begin fresh. Dialog clicks are followed by idling the
 * main looper so queued UI work runs before assertions, and background downloads are awaited
 * through TestSupport.finished and waitFor.
 */
package valnonix.apps.vd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.dialogs.DownloadDialogs;
import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;
import valnonix.apps.vd.playlist.MediaEntry;
import valnonix.apps.vd.playlist.PlaylistParser;
import valnonix.apps.vd.util.FileNameUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.MyJsInterface;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * A master playlist with two variants: the first has bandwidth and resolution but no name, the
	 * second has a NAME attribute. Both URIs are relative, so they resolve against the master's
	 * own location under /live/.
	 */
	private static final String MASTER = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=320x180\nlow.m3u8\n"
			+ "#EXT-X-STREAM-INF:BANDWIDTH=800000,CODECS=\"avc1,mp4a\",NAME=\"High\"\nmedia.m3u8\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MasterActivity activity;
	private WebView page;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		activity = TestSupport.start();
		page = TestSupport.page(activity);
		// Downloads go to the per-test temporary folder so saved() can read them by bare name;
		// commit writes the value synchronously, before any download can read it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(AppConfig.DOWNLOAD_DIRECTORY_KEY, folder.getRoot().getPath()).commit();
		Map<String, byte[]> bodies = new HashMap<>();
		bodies.put("/clip.mp4", "clip".getBytes());
		// One segment is relative and one is an absolute path, so both kinds of resolution are
		// exercised; the two segment bodies joined give "ABCD".
		bodies.put("/live/media.m3u8", "#EXTM3U\n#EXTINF:1,\nseg1.ts\n#EXTINF:1,\n/live/seg2.ts\n".getBytes());
		bodies.put("/live/low.m3u8", "#EXTM3U\n#EXTINF:1,\nseg2.ts\n".getBytes());
		bodies.put("/live/master.m3u8", MASTER.getBytes());
		bodies.put("/live/seg1.ts", "AB".getBytes());
		bodies.put("/live/seg2.ts", "CD".getBytes());
		// Answered with 200 but not a playlist, so it is the case that fails parsing rather than
		// fetching.
		bodies.put("/bad.m3u8", "<html>no playlist</html>".getBytes());
		server = TestSupport.serve(bodies);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return TestSupport.url(server, path);
	}

	private RoboMenu menu() {
		return TestSupport.menu(activity);
	}

	/**
	 * Throws if the download never created the file, so a missing file fails the test rather than
	 * comparing as empty.
	 */
	private String saved(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()));
	}

	/**
	 * The empty name lets the dialog derive the file name from the URL; idling after show lets its
	 * views and buttons exist before the test touches them.
	 */
	private AlertDialog addDownloadDialog(String url) {
		AlertDialog dialog = DownloadDialogs.createAddDownloadDialogForNameAndUrl(activity, "", url);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mediaReportedByThePageCanBeDownloaded() throws Exception {
		// The shadow returns the object registered under "AppJsInterface", so reports can be made
		// as if they came from page script.
		MyJsInterface script = (MyJsInterface) shadowOf(page).getJavascriptInterface("AppJsInterface");
		String pageUrl = page.getUrl();
		script.reportMedia(pageUrl, url("/bad.m3u8"));
		script.reportMedia(pageUrl, url("/live/media.m3u8"));
		// The item is absent right after the reports and appears only after the looper has been
		// run, so reports take effect later rather than during reportMedia.
		assertNull(menu().findItem(R.string.downloadMediaMenuTxt));
		TestSupport.waitFor(() -> menu().findItem(R.string.downloadMediaMenuTxt) != null);
		Thread.sleep(300);
		script.reportMedia(pageUrl, url("/clip.mp4"));

		activity.onOptionsItemSelected(menu().findItem(R.string.downloadMediaMenuTxt));
		AlertDialog chooser = TestSupport.latestDialog();
		// Two entries, media.m3u8 first and clip.mp4 at position 1, so the /bad.m3u8 report never
		// enters the list.
		assertEquals(2, chooser.getListView().getCount());
		assertEquals("media.m3u8", chooser.getListView().getItemAtPosition(0));
		chooser.getListView().performItemClick(null, 1, 1);
		// Status 8 is the value that TextsAndNamesTest shows as "Finished".
		assertEquals(8, TestSupport.finished(url("/clip.mp4")).getStatus());
		assertEquals("clip", saved("clip.mp4"));

		String next = "https://example.org/next";
		script.reportMedia(pageUrl, url("/live/low.m3u8"));
		page.loadUrl(next);
		// onPageStarted is called by hand after loadUrl; the menu check that follows shows that
		// starting a new page drops the media list, including the low.m3u8 report made just before
		// leaving.
		shadowOf(page).getWebViewClient().onPageStarted(page, next, null);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(menu().findItem(R.string.downloadMediaMenuTxt));

		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.org/a.png"));
		shadowOf(page).getOnLongClickListener().onLongClick(page);
		// After the first long-press option is picked, a report for the next URL does not bring
		// back the menu item until tab 0 is chosen from the tabs list, so the item follows the tab
		// that is shown.
		TestSupport.latestDialog().getListView().performItemClick(null, 0, 0);
		script.reportMedia(next, url("/clip.mp4"));
		assertNull(menu().findItem(R.string.downloadMediaMenuTxt));
		activity.onOptionsItemSelected(menu().findItem(R.id.tabs));
		((ListView) activity.findViewById(R.id.tabsView)).performItemClick(null, 0, 0);
		// No chooser click is made here, so a single entry starts downloading directly.
		activity.onOptionsItemSelected(menu().findItem(R.string.downloadMediaMenuTxt));
		// finished can match the earlier completed download of the same URL, so the second copy is
		// proven by waiting for "clip (1).mp4", named with a suffix because clip.mp4 already
		// exists.
		assertNotNull(TestSupport.finished(url("/clip.mp4")));
		TestSupport.waitFor(() -> new File(folder.getRoot(), "clip (1).mp4").exists());
		page.loadUrl(pageUrl);
		activity.onOptionsItemSelected(menu().findItem(R.string.downloadMediaMenuTxt));
		// Back on the first URL, the entries reported for it return, now three including low.m3u8.
		assertEquals(3, TestSupport.latestDialog().getListView().getCount());
	}

	@Test
	public void addDownloadDialogAddsOpensAndRefusesAnEmptyUrl() throws Exception {
		AlertDialog dialog = addDownloadDialog(url("/clip.mp4"));
		EditText name = (EditText) dialog.findViewById(R.id.filename);
		// The name field is pre-filled with the URL's last path segment; the edited name decides
		// the saved file.
		assertEquals("clip.mp4", name.getText().toString());
		name.setText("mine.mp4");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, TestSupport.finished(url("/clip.mp4")).getStatus());
		assertEquals("clip", saved("mine.mp4"));

		// The count is taken first so that the empty-URL attempt can be shown to add no record and
		// only raise the toast.
		int downloads = DatabaseProvider.getDownloadDatabase().getAllDownloads().size();
		click(addDownloadDialog(""), DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.addDownloadDialogNoUrlErrorMsg), ShadowToast.getTextOfLatestToast());
		assertEquals(downloads, DatabaseProvider.getDownloadDatabase().getAllDownloads().size());

		click(addDownloadDialog(url("/clip.mp4")), DialogInterface.BUTTON_NEUTRAL);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(url("/clip.mp4"), play.getDataString());
		assertEquals("video/*", play.getType());
		click(addDownloadDialog("https://example.org/"), DialogInterface.BUTTON_NEUTRAL);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://example.org/", open.getDataString());
		assertNull(open.getType());
	}

	@Test
	public void addDownloadDialogResolvesPlaylists() throws Exception {
		click(addDownloadDialog(url("/live/media.m3u8")), DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, TestSupport.finished(url("/live/media.m3u8")).getStatus());
		// A media playlist downloads every segment and writes them joined into one file named
		// after the playlist.
		assertEquals("ABCD", saved("media.m3u8"));

		AlertDialog master = addDownloadDialog(url("/live/master.m3u8"));
		((EditText) master.findViewById(R.id.filename)).setText("stream.ts");
		click(master, DialogInterface.BUTTON_POSITIVE);
		// The stream chooser appears only after the master has been fetched, so the test polls
		// until it is the latest dialog.
		TestSupport.waitFor(() -> TestSupport.latestDialog().getListView() != null);
		AlertDialog streams = TestSupport.latestDialog();
		// The label is the NAME when given, else the resolution and the bandwidth in kbps: 200000
		// becomes "200 kbps".
		assertEquals("320x180, 200 kbps", streams.getListView().getItemAtPosition(0));
		assertEquals("High", streams.getListView().getItemAtPosition(1));
		streams.getListView().performItemClick(null, 0, 0);
		click(streams, DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, TestSupport.finished(url("/live/low.m3u8")).getStatus());
		// Choosing row 0 downloads low.m3u8, whose only segment seg2.ts gives "CD", saved under
		// the typed name stream.ts.
		assertEquals("CD", saved("stream.ts"));

		// There are two failure kinds: a body that is not a playlist, and loopback port 1, where
		// the connection is expected to fail. The dialog shown before each attempt is kept so the
		// new error dialog can be told from it, and its message must start with the failing URL.
		for (String failing : new String[] { url("/bad.m3u8"), "http://127.0.0.1:1/live.m3u8" }) {
			AlertDialog before = TestSupport.latestDialog();
			click(addDownloadDialog(failing), DialogInterface.BUTTON_POSITIVE);
			TestSupport.waitFor(() -> TestSupport.latestDialog() != before && TestSupport.latestDialog().isShowing());
			TextView message = (TextView) TestSupport.latestDialog().findViewById(android.R.id.message);
			assertTrue(message.getText().toString().startsWith(failing));
		}
	}

	@Test
	public void parserTellsMasterFromMediaAndKeepsRelativeUris() {
		MasterPlaylist master = (MasterPlaylist) PlaylistParser.parse(MASTER);
		// The highest bandwidth, 800000, picks media.m3u8.
		assertEquals("media.m3u8", master.getHighestBandwidthUri());
		List<?> entries = PlaylistParser.getMediaEntries(master);
		assertEquals("low.m3u8", ((MediaEntry) entries.get(0)).url);
		// Entries keep their URIs as written, and resolveUrl replaces the last path segment of the
		// master URL.
		assertEquals("http://host/live/low.m3u8", FileNameUtils.resolveUrl("http://host/live/master.m3u8", "low.m3u8"));
		// Without NAME, RESOLUTION or BANDWIDTH, the entry's name falls back to its URI.
		assertEquals("bare.m3u8", ((MediaEntry) PlaylistParser.getMediaEntries(
				(MasterPlaylist) PlaylistParser.parse("#EXTM3U\n#EXT-X-STREAM-INF:CODECS=\"x\"\nbare.m3u8")).get(0)).name);

		// CRLF line ends are accepted, and segment URIs are returned unchanged, relative or
		// absolute.
		MediaPlaylist media = (MediaPlaylist) PlaylistParser.parse("#EXTM3U\r\n#EXT-X-TARGETDURATION:4\r\n#EXTINF:4,\r\na.ts\r\n#EXTINF:4,\r\nhttp://cdn/b.ts\r\n#EXT-X-ENDLIST\r\n");
		assertArrayEquals(new Object[] { "a.ts", "http://cdn/b.ts" }, media.getSegmentUris().toArray());

		// Text that is not a playlist and a playlist with neither segments nor streams both parse
		// to null.
		assertNull(PlaylistParser.parse("<html></html>"));
		assertNull(PlaylistParser.parse("#EXTM3U\n#EXT-X-ENDLIST\n"));
	}
}
