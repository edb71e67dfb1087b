/*
 * Keeps every open WebView in the shared BrowserNavigation but shows only the current one in the
 * page container, so each navigation call acts on navigation.getCurrent(). Setup must run in
 * order: setWebViewFactory first, then initialize, which adds the URL field and opens the first
 * tab. Until then there is no current page, and the page methods must not be called. Media
 * reported by the page script collect in a map keyed by page URL, and each change that affects the
 * menu asks the host to rebuild it.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.bookmark.BookmarkStore;
import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.util.DownloadActions;
import valnonix.apps.vd.util.DownloadFileNames;

/**
 * The browser's controller: the URL field on screen, the tabs (WebViews) and their navigation, and
 * the media found on each page, by the page's URL.
 */
public final class BrowserTab implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener
{
	final BookmarkStore bookmarkStore;
	final View root;
	private final MasterActivity activity;
	private final UrlFieldProvider urlFieldProvider;
	private final BrowserNavigation navigation;
	private final BrowserHost host;
	private final ViewGroup pageContainer;
	private final ListView tabsList;
	private WebViewFactory webViewFactory;
	private EditText urlField;

	/**
	 * Media URLs per page URL, each list in first-report order with no duplicates. Entries are
	 * never removed here, not even by clearData, so returning to a URL offers what was found there
	 * before.
	 */
	private final Map<String, List<String>> media = new HashMap<String, List<String>>();
	/**
	 * Snapshot of the media shown in the last chooser dialog. onClick indexes into it, so it must
	 * stay as it was when the dialog was built.
	 */
	private List<String> offeredMedia = new ArrayList<String>();

	public BrowserTab(BookmarkStore bookmarkStore, MasterActivity activity, View root, UrlFieldProvider urlFieldProvider,
	                  BrowserNavigation navigation, BrowserHost host)
	{
		this.bookmarkStore = bookmarkStore;
		this.activity = activity;
		this.root = root;
		this.urlFieldProvider = urlFieldProvider;
		this.navigation = navigation;
		this.host = host;
		pageContainer = (ViewGroup) root.findViewById(R.id.pageContainer);
		tabsList = (ListView) root.findViewById(R.id.tabsView);
	}

	final void setWebViewFactory(WebViewFactory factory)
	{
		webViewFactory = factory;
	}

	/**
	 * Puts the URL field on screen and opens the first tab on the home page.
	 */
	final void initialize()
	{
		// showAddress writes to this field, so initialize must run before any page is shown.
		urlField = urlFieldProvider.getEditText();
		((ViewGroup) root.findViewById(R.id.urlFieldContainer)).addView(urlField);
		tabsList.setOnItemClickListener(this);
		addTab(webViewFactory.createWebView());
	}

	final void onStart()
	{
		for (WebView page : navigation.getTabs())
		{
			page.onResume();
		}
	}

	final void onPause()
	{
		for (WebView page : navigation.getTabs())
		{
			page.onPause();
		}
	}

	final void onDestroy()
	{
		for (WebView page : navigation.getTabs())
		{
			page.destroy();
		}
	}

	final void loadUrl(String url)
	{
		getCurrentPage().loadUrl(url);
	}

	final void openUrl(String url)
	{
		loadUrl(url);
	}

	final void openInNewTab(String url)
	{
		addTab(webViewFactory.createWebViewWithUrl(url));
	}

	final void reload()
	{
		getCurrentPage().reload();
	}

	final boolean canGoBack()
	{
		return getCurrentPage().canGoBack();
	}

	final void goBack()
	{
		getCurrentPage().goBack();
	}

	final void goForward()
	{
		getCurrentPage().goForward();
	}

	final void goHome()
	{
		loadUrl(AppConfig.getHomePage());
	}

	/**
	 * Lists the open tabs by title (or address); choosing one switches to it.
	 */
	final void showTabs()
	{
		List<String> titles = new ArrayList<String>();
		for (WebView page : navigation.getTabs())
		{
			String title = page.getTitle();
			// An empty or missing title falls back to the URL. String.valueOf turns a null URL
			// into the text null rather than failing.
			titles.add(title != null && title.length() > 0 ? title : String.valueOf(page.getUrl()));
		}
		tabsList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
		tabsList.setVisibility(View.VISIBLE);
	}

	final void hideTabs()
	{
		tabsList.setVisibility(View.GONE);
	}

	final boolean isTabsShown()
	{
		return tabsList.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes the live tab list. It matches the adapter because showTabs built
		// the titles from that list in the same order, and no tab is removed in this class.
		showPage(navigation.getTabs().get(position));
		hideTabs();
	}

	final boolean hasCurrentPage()
	{
		return navigation.getCurrent() != null;
	}

	final WebView getCurrentPage()
	{
		return navigation.getCurrent();
	}

	final void onPageStarted(WebView page)
	{
		// A background tab that starts loading leaves the field and menu alone.
		if (page == getCurrentPage())
		{
			showAddress(page);
		}
	}

	final boolean hasMedia()
	{
		return !getPageMedia().isEmpty();
	}

	private List<String> getPageMedia()
	{
		// The lookup uses the current page's URL at call time, so once the page moves to another
		// address its earlier media are no longer offered. With no entry, an empty list comes
		// back.
		List<String> pageMedia = media.get(getCurrentPage().getUrl());
		return pageMedia != null ? pageMedia : new ArrayList<String>();
	}

	/**
	 * Downloads the one media item found, or lets the user pick one of several.
	 */
	final void downloadMedia()
	{
		// The copy keeps media reported while the dialog is open from shifting the positions the
		// user sees. For example, two found URLs show a two-item list, and picking the second
		// downloads offeredMedia.get(1). One URL downloads at once, and none does nothing.
		offeredMedia = new ArrayList<String>(getPageMedia());
		if (offeredMedia.size() == 1)
		{
			DownloadActions.startDownload(activity, offeredMedia.get(0));
		}
		else if (offeredMedia.size() > 1)
		{
			CharSequence[] names = new CharSequence[offeredMedia.size()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = DownloadFileNames.getFileName(offeredMedia.get(i));
			}
			new AlertDialog.Builder(activity).setTitle(R.string.downloadMediaMenuTxt).setItems(names, this).create().show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which is the index of the tapped name, and it lines up with offeredMedia because the
		// names were built from it in order.
		DownloadActions.startDownload(activity, offeredMedia.get(which));
	}

	/**
	 * Clears the history table and the pages' caches and back lists.
	 */
	final void clearData()
	{
		DatabaseProvider.getHistoryTable().clear();
		for (WebView page : navigation.getTabs())
		{
			page.clearCache(true);
			page.clearHistory();
		}
	}

	/**
	 * Called by the page script's interface with a video or audio source of a page.
	 */
	public void onMediaFound(String pageUrl, String url)
	{
		if (!media.containsKey(pageUrl))
		{
			media.put(pageUrl, new ArrayList<String>());
		}
		// Repeat reports of one URL are dropped, so the menu is rebuilt only when the page gains a
		// new item.
		if (!media.get(pageUrl).contains(url))
		{
			media.get(pageUrl).add(url);
			host.invalidateMenu();
		}
	}

	private void addTab(WebView page)
	{
		navigation.add(page);
		showPage(page);
	}

	private void showPage(WebView page)
	{
		// The container holds only the current page; the other tabs stay in navigation, off screen
		// but not destroyed.
		pageContainer.removeAllViews();
		pageContainer.addView(page);
		navigation.setCurrent(page);
		showAddress(page);
	}

	/**
	 * The field shows the page's address while it is empty; the menu offers that page's media.
	 */
	private void showAddress(WebView page)
	{
		urlField.setText("");
		urlField.setHint(page.getUrl());
		host.invalidateMenu();
	}
}
