/*
 * Exercises the long-press menu of the app's browser page and its link handling in the
 * WebViewClient. Each hit-test type yields a dialog whose items load a URL, copy to the clipboard,
 * open a download dialog or start an intent. The HrefWebView shadow answers requestFocusNodeHref
 * with a Bundle the test fills, standing in for the link details the page reports. Each menu
 * choice is made on a fresh long press. Each result is then read from the page's last loaded URL,
 * the clipboard, the download dialog fields or the next started activity.
 */
package valnonix.apps.vd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LongPressTest.HrefWebView.class)
public class LongPressTest {

	/**
	 * A WebView whose focused link is the one a test sets, as the page would report it.
	 */
	@Implements(WebView.class)
	public static class HrefWebView extends ShadowWebView {
		/**
		 * Static because Robolectric creates the shadow instance itself; link() replaces it so
		 * each test sees only the link it set.
		 */
		static Bundle href = new Bundle();

		@Implementation
		protected void requestFocusNodeHref(Message message) {
			// The menu code reads the url, title and src keys from this message once it is
			// delivered through its target.
			message.setData(href);
			message.sendToTarget();
		}
	}

	private MasterActivity activity;
	private WebView page;

	@Before
	public void setUp() throws Exception {
		activity = TestSupport.start();
		page = TestSupport.page(activity);
		// With this preference on, download entries show the filename and URL dialog that
		// assertDownloadDialog inspects.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(AppConfig.SHOW_DOWNLOAD_DIALOG_KEY, true).commit();
	}

	private AlertDialog longPress(int type, String extra) {
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		// Menu-producing hits must consume the long press, so true is required here.
		assertTrue(shadowOf(page).getOnLongClickListener().onLongClick(page));
		// Runs the posted href message and the dialog creation before the dialog is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return TestSupport.latestDialog();
	}

	private void choose(int type, String extra, int item) {
		// Every choice opens a new menu, so earlier selections and dismissed dialogs do not affect
		// the item indices.
		longPress(type, extra).getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void link(String url, String title, String src) {
		HrefWebView.href = new Bundle();
		HrefWebView.href.putString("url", url);
		HrefWebView.href.putString("title", title);
		HrefWebView.href.putString("src", src);
	}

	private String clipboard() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private Intent started() {
		// Pops the intents in the order they were started, so each call returns the one from the
		// latest choice.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertDownloadDialog(String name, String url) {
		AlertDialog dialog = TestSupport.latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(name, ((EditText) dialog.findViewById(R.id.filename)).getText().toString());
		assertEquals(url, ((EditText) dialog.findViewById(R.id.url)).getText().toString());
		// Dismissed so that the next latestDialog() call returns the next dialog, not this one.
		dialog.dismiss();
	}

	@Test
	public void imageMenu() {
		String image = "https://example.org/img/cat.png";
		// Five items for an image hit; items 1 to 4 load, copy, download and share the image URL.
		assertEquals(5, longPress(WebView.HitTestResult.IMAGE_TYPE, image).getListView().getCount());
		choose(WebView.HitTestResult.IMAGE_TYPE, image, 1);
		assertEquals(image, shadowOf(page).getLastLoadedUrl());
		choose(WebView.HitTestResult.IMAGE_TYPE, image, 2);
		assertEquals(image, clipboard());
		choose(WebView.HitTestResult.IMAGE_TYPE, image, 3);
		assertDownloadDialog("cat.png", image);
		choose(WebView.HitTestResult.IMAGE_TYPE, image, 4);
		Intent share = started();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(image, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void linkMenuOffersWatchOnlyForMedia() {
		link("https://example.org/page.html", "Page", "");
		// An ordinary page link gets five items and a video link six; the extra last item is the
		// watch entry.
		assertEquals(5, longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "").getListView().getCount());

		String video = "https://example.org/video.mp4";
		link(video, "Clip", "");
		assertEquals(6, longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "").getListView().getCount());
		choose(WebView.HitTestResult.SRC_ANCHOR_TYPE, "", 0);
		assertEquals(video, shadowOf(TestSupport.page(activity)).getLastLoadedUrl());
		choose(WebView.HitTestResult.SRC_ANCHOR_TYPE, "", 1);
		assertEquals(video, clipboard());
		choose(WebView.HitTestResult.SRC_ANCHOR_TYPE, "", 2);
		assertEquals("Clip", clipboard());
		choose(WebView.HitTestResult.SRC_ANCHOR_TYPE, "", 3);
		// The download dialog takes its filename from the link title "Clip", not from the URL's
		// last segment.
		assertDownloadDialog("Clip", video);
		choose(WebView.HitTestResult.SRC_ANCHOR_TYPE, "", 4);
		assertEquals(video, started().getStringExtra(Intent.EXTRA_TEXT));
		choose(WebView.HitTestResult.SRC_ANCHOR_TYPE, "", 5);
		Intent watch = started();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals(video, watch.getDataString());
		assertEquals("video/*", watch.getType());
	}

	@Test
	public void imageLinkMenu() {
		String song = "https://example.org/song.mp3";
		String cover = "https://example.org/cover.jpg";
		// An empty title and a src image make the hit both a link and an image, giving nine items;
		// with no title the link's filename falls back to song.mp3 from its URL.
		link(song, "", cover);
		int type = WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
		assertEquals(9, longPress(type, cover).getListView().getCount());
		choose(type, cover, 2);
		assertEquals(cover, shadowOf(page).getLastLoadedUrl());
		choose(type, cover, 3);
		assertEquals(song, clipboard());
		choose(type, cover, 4);
		assertEquals(cover, clipboard());
		choose(type, cover, 5);
		assertDownloadDialog("song.mp3", song);
		choose(type, cover, 6);
		assertDownloadDialog("cover.jpg", cover);
		choose(type, cover, 7);
		assertEquals(song, started().getStringExtra(Intent.EXTRA_TEXT));
		choose(type, cover, 8);
		assertEquals("audio/*", started().getType());
		choose(type, cover, 1);
		assertEquals(cover, shadowOf(TestSupport.page(activity)).getLastLoadedUrl());
		activity.onBackPressed();
		choose(type, cover, 0);
		assertEquals(song, shadowOf(TestSupport.page(activity)).getLastLoadedUrl());
	}

	@Test
	public void emailMenu() {
		int type = WebView.HitTestResult.EMAIL_TYPE;
		choose(type, "someone@example.org", 0);
		Intent send = started();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("mailto:someone@example.org", send.getDataString());
		choose(type, "someone@example.org", 1);
		Intent contact = started();
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("someone@example.org", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		choose(type, "someone@example.org", 2);
		assertEquals("someone@example.org", clipboard());
	}

	@Test
	public void phoneMenu() {
		int type = WebView.HitTestResult.PHONE_TYPE;
		choose(type, "+15550100", 0);
		Intent call = started();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+15550100", call.getDataString());
		choose(type, "+15550100", 1);
		assertEquals("smsto:+15550100", started().getDataString());
		choose(type, "+15550100", 2);
		assertEquals("+15550100", started().getStringExtra(ContactsContract.Intents.Insert.PHONE));
		choose(type, "+15550100", 3);
		assertEquals("+15550100", clipboard());
	}

	@Test
	public void otherHitsShowNoMenu() {
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
		// An edit-text hit leaves the long press unconsumed and creates no dialog.
		assertFalse(shadowOf(page).getOnLongClickListener().onLongClick(page));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void mediaLinksDownloadAndStoreLinksOpenTheStore() {
		android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
		// A webm link is taken over and opens the download dialog; a market link is handed to an
		// intent; an HTML page returns false and loads in the WebView.
		assertTrue(client.shouldOverrideUrlLoading(page, "https://example.org/movie.webm"));
		assertDownloadDialog("movie.webm", "https://example.org/movie.webm");
		assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=valnonix.apps.vd"));
		assertEquals("market://details?id=valnonix.apps.vd", started().getDataString());
		assertFalse(client.shouldOverrideUrlLoading(page, "https://example.org/page.html"));
	}
}
