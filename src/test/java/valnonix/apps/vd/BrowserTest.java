/*
 * Drives the browser screen end to end under Robolectric. Each test starts the activity through
 * TestSupport, fakes what a real page would report by calling its WebViewClient and
 * WebChromeClient by hand, and then checks the URL field, the history suggestions, the menu, tabs,
 * bookmarks, fullscreen video and data clearing. Stored state is read back through
 * DatabaseProvider. Lists show the one bookmark present at start first, which several tests rely
 * on for their positions and counts.
 */
package valnonix.apps.vd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.bookmark.BookmarkStore;
import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.model.BookmarkRecord;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	private MasterActivity activity;
	private WebView page;
	private EditText urlField;
	private ListView historyView;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh activity and reads its first page, URL field and suggestion list
		// from it.
		activity = TestSupport.start();
		page = TestSupport.page(activity);
		urlField = TestSupport.urlField(activity);
		historyView = (ListView) activity.findViewById(R.id.historyView);
	}

	private void visit(String url, String title) {
		page.loadUrl(url);
		// The shadow WebView only records loadUrl, so the visit is reported by hand: first as a
		// non-reload history update, then as a received title.
		shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, url, false);
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
	}

	private void type(String text, int matches) throws InterruptedException {
		urlField.setText(text);
		// Polls until the list is visible and holds exactly the given number of rows, so the
		// checks that follow never see a partly filled list.
		TestSupport.waitFor(() -> historyView.getVisibility() == View.VISIBLE && historyView.getAdapter().getCount() == matches);
	}

	private RoboMenu menu() {
		return TestSupport.menu(activity);
	}

	@Test
	public void startShowsTheBrowserOnTheHomePage() {
		ActionBar actionBar = activity.getSupportActionBar();
		assertEquals(activity.getString(R.string.browserViewContainerTitle), actionBar.getTitle().toString());
		assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		assertNotNull(urlField);
		assertEquals(View.GONE, historyView.getVisibility());
		assertEquals(AppConfig.getHomePage(), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void enterLoadsTheTypedAddressAndHidesTheKeyboard() {
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, urlField.getInputType());
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(urlField, 0);
		TestSupport.submit(urlField, "example.com/a");
		assertEquals("http://example.com/a", shadowOf(page).getLastLoadedUrl());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals(View.GONE, historyView.getVisibility());
		TestSupport.submit(urlField, "https://example.org/");
		// A lone space trims to nothing and loads nothing, so the last load stays the https page
		// submitted just before it.
		TestSupport.submit(urlField, " ");
		assertEquals("https://example.org/", shadowOf(page).getLastLoadedUrl());
		TestSupport.submit(urlField, "host.example/go?to=https://other.example/");
		assertEquals("http://host.example/go?to=https://other.example/", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void typingOffersHistoryAndBookmarksAndATapLoadsOne() throws Exception {
		visit("https://news.example.org/today", "Daily News");
		visit("https://shop.example.org/", "Shop");
		// The letter d matches two entries: the start-up bookmark, listed first, and the Daily
		// News page. The shop page has no d in its title or address.
		type("d", 2);
		assertEquals(2, historyView.getAdapter().getCount());
		View first = historyView.getAdapter().getView(0, null, historyView);
		assertEquals(activity.getString(R.string.introVideoBookmarkTitle), ((TextView) first.findViewById(R.id.title)).getText().toString());
		View second = historyView.getAdapter().getView(1, null, historyView);
		assertEquals("Daily News", ((TextView) second.findViewById(R.id.title)).getText().toString());

		// The text dow narrows the list to the bookmark alone. Its title is highlighted from 7 to
		// 10, three characters, the length of the typed text.
		type("dow", 1);
		assertEquals(1, historyView.getAdapter().getCount());
		Spanned title = (Spanned) ((TextView) historyView.getAdapter().getView(0, null, historyView).findViewById(R.id.title)).getText();
		ForegroundColorSpan highlight = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
		assertEquals(7, title.getSpanStart(highlight));
		assertEquals(10, title.getSpanEnd(highlight));

		// Tapping a suggestion loads it into the current page, whereas the bookmarks panel test
		// shows this same bookmark opening through an ACTION_VIEW intent.
		historyView.getAdapter().getView(0, null, historyView).performClick();
		assertEquals("http://youtu.be/S5cR-Wy-f_A", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, historyView.getVisibility());

		type("shop", 1);
		// Emptying the field hides the suggestions without any submit.
		urlField.setText("");
		assertEquals(View.GONE, historyView.getVisibility());
	}

	@Test
	public void historySkipsReloadsLocalAndSchemelessPagesAndWhenOff() {
		// Four visits that must not reach history: a reload, about:blank, a file URL, and a normal
		// https page after the history preference is turned off.
		WebViewClient client = shadowOf(page).getWebViewClient();
		page.loadUrl("https://example.org/");
		client.doUpdateVisitedHistory(page, "https://example.org/", true);
		page.loadUrl("about:blank");
		client.doUpdateVisitedHistory(page, "about:blank", false);
		page.loadUrl("file:///sdcard/page.html");
		client.doUpdateVisitedHistory(page, "file:///sdcard/page.html", false);
		// commit writes the preference synchronously, so the next visit already sees history
		// turned off.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(AppConfig.HISTORY_ENABLED_KEY, false).commit();
		page.loadUrl("https://example.org/off");
		client.doUpdateVisitedHistory(page, "https://example.org/off", false);
		assertTrue(DatabaseProvider.getHistoryTable().getAll().isEmpty());
	}

	@Test
	public void menuItemsDoTheirActions() {
		RoboMenu menu = menu();
		// With no media reported, the download entry is absent and the menu has six items.
		assertNull(menu.findItem(R.string.downloadMediaMenuTxt));
		assertEquals(6, menu.size());
		// Two pushed entries let back return to the first and forward return to the second.
		shadowOf(page).pushEntryToHistory("https://example.org/a");
		shadowOf(page).pushEntryToHistory("https://example.org/b");
		activity.onOptionsItemSelected(menu.findItem(R.id.back));
		assertEquals("https://example.org/a", page.getUrl());
		activity.onOptionsItemSelected(menu.findItem(R.id.forward));
		assertEquals("https://example.org/b", page.getUrl());
		activity.onOptionsItemSelected(menu.findItem(R.id.home));
		assertEquals(AppConfig.getHomePage(), shadowOf(page).getLastLoadedUrl());

		visit("https://example.org/", "Example");
		// Clearing empties the history table and the page's cache and back list, and confirms with
		// a toast.
		activity.onOptionsItemSelected(menu.findItem(R.id.clearData));
		assertTrue(DatabaseProvider.getHistoryTable().getAll().isEmpty());
		assertTrue(shadowOf(page).wasClearCacheCalled());
		assertTrue(shadowOf(page).wasClearHistoryCalled());
		assertEquals(activity.getString(R.string.dataClearedMsg), ShadowToast.getTextOfLatestToast());

		activity.onOptionsItemSelected(menu.findItem(R.id.tabs));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tabsView).getVisibility());
		activity.onOptionsItemSelected(menu.findItem(R.id.bookmarks));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmarksPanel).getVisibility());
	}

	@Test
	public void newTabFromTheImageMenuAndTheTabsList() {
		// Long-pressing an image and taking the dialog's first item opens the image in a second
		// tab, which becomes the current page.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.org/cat.png"));
		shadowOf(page).getOnLongClickListener().onLongClick(page);
		TestSupport.latestDialog().getListView().performItemClick(null, 0, 0);
		WebView second = TestSupport.page(activity);
		assertEquals("https://example.org/cat.png", shadowOf(second).getLastLoadedUrl());

		activity.onOptionsItemSelected(menu().findItem(R.id.tabs));
		ListView tabs = (ListView) activity.findViewById(R.id.tabsView);
		// Both tabs are listed, and choosing position 0 returns to the first page and closes the
		// list.
		assertEquals(2, tabs.getAdapter().getCount());
		tabs.performItemClick(null, 0, 0);
		assertSame(page, TestSupport.page(activity));
		assertEquals(View.GONE, tabs.getVisibility());

		activity.onOptionsItemSelected(menu().findItem(R.id.tabs));
		// Back with the tabs list open closes it instead of acting on the page.
		activity.onBackPressed();
		assertEquals(View.GONE, tabs.getVisibility());
	}

	@Test
	public void backClosesTabsThenBookmarksThenGoesBack() {
		RoboMenu menu = menu();
		activity.onOptionsItemSelected(menu.findItem(R.id.bookmarks));
		activity.onOptionsItemSelected(menu.findItem(R.id.tabs));
		View tabs = activity.findViewById(R.id.tabsView);
		ViewGroup layers = (ViewGroup) tabs.getParent();
		// The tabs view comes after the bookmarks panel in their shared parent, so it draws above
		// it, and back closes that upper layer first.
		assertTrue(layers.indexOfChild(tabs) > layers.indexOfChild(activity.findViewById(R.id.bookmarksPanel)));
		activity.onBackPressed();
		assertEquals(View.GONE, tabs.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmarksPanel).getVisibility());
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.bookmarksPanel).getVisibility());
		// With both layers closed, back goes back in the page while it can, and finishes the
		// activity only once it cannot.
		shadowOf(page).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(page).setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bookmarksPanelAddsOpensAndKeepsBookmarks() {
		activity.onOptionsItemSelected(menu().findItem(R.id.bookmarks));
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.bookmarksList);
		assertEquals(1, list.getChildCount());

		page.loadUrl("https://example.org/page");
		Bitmap favicon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		shadowOf(page).setFavicon(favicon);
		// Adding takes the current page's URL and favicon, and the new record is second in the
		// table, after the start-up bookmark.
		activity.findViewById(R.id.bookmarkAdd).performClick();
		assertEquals(2, list.getChildCount());
		BookmarkRecord added = DatabaseProvider.getBookmarkTable().getAll().get(1);
		assertEquals("https://example.org/page", added.getUrl());
		assertSame(favicon, added.icon);
		Bitmap newIcon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// A later favicon for the page replaces the icon on the same bookmark record.
		shadowOf(page).getWebChromeClient().onReceivedIcon(page, newIcon);
		assertSame(newIcon, added.icon);

		// After save, a new BookmarkStore reads back the title, the URL and an icon. The icon is
		// checked only for presence, not identity.
		DatabaseProvider.getBookmarkTable().save();
		BookmarkRecord restored = new BookmarkStore(activity.getApplicationContext()).getAll().get(1);
		assertEquals(added.getTitle(), restored.getTitle());
		assertEquals(added.getUrl(), restored.getUrl());
		assertNotNull(restored.icon);

		// The start-up bookmark at row 0 opens through an ACTION_VIEW intent rather than in the
		// page, and the panel closes.
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://youtu.be/S5cR-Wy-f_A", intent.getDataString());
		assertEquals(View.GONE, activity.findViewById(R.id.bookmarksPanel).getVisibility());

		page.loadUrl("https://example.org/other");
		activity.onOptionsItemSelected(menu().findItem(R.id.bookmarks));
		// Row 1, the added page, loads in the current page instead.
		list.getChildAt(1).performClick();
		assertEquals("https://example.org/page", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void customViewFillsTheScreenUntilBack() {
		View video = new View(activity);
		boolean[] hidden = new boolean[1];
		// The callback records that the page was told the custom view is gone.
		shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View browser = content.getChildAt(0);
		// The video's grandparent is the content view: the video sits in the fullscreen container,
		// which was added beside the hidden browser layout.
		assertSame(content, video.getParent().getParent());
		assertFalse(browser.isShown());
		assertFalse(activity.getSupportActionBar().isShowing());
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.onBackPressed();
		// Lets queued main-thread work run before the video is expected to be gone and the bars to
		// be back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(video.getParent());
		assertTrue(browser.isShown() && activity.getSupportActionBar().isShowing());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(hidden[0]);
		// Back leaves fullscreen rather than finishing the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void leavingTheAppClearsDataWhenSet() throws Exception {
		// Clear-on-exit is set first. A second activity is then finished and paused, after which
		// the history recorded through the first activity must be gone.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(AppConfig.CLEAR_DATA_ON_EXIT_KEY, true).commit();
		visit("https://example.org/", "Example");
		ActivityController<MasterActivity> controller = Robolectric.buildActivity(MasterActivity.class).setup();
		controller.get().finish();
		controller.pause();
		assertTrue(DatabaseProvider.getHistoryTable().getAll().isEmpty());
	}
}
