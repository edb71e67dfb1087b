/*
 * Hosts the in-app browser screen. The constructor inflates the layout and builds a BrowserTab
 * controller. It wires the controller to a WebViewFactory carrying the chrome, page and download
 * clients, attaches a history list that the URL field filters, and opens the WebView icon
 * database. Lifecycle calls adjust the action bar and then forward to the controller. The back key
 * and the menu actions close overlays before navigating. Subclasses supply the URL field, its
 * submit listener and the tab navigation, and helpers built here read this container's
 * package-visible fields.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.bookmark.BookmarkStore;
import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.progress.ProgressListener;
import valnonix.apps.vd.viewcontainer.ViewContainer;

public abstract class BrowserViewContainer extends ViewContainer
{
	public BrowserViewContainer(MasterActivity activity, BookmarkStore bookmarkStore, ProgressListener progressListener)
	{
		final LayoutInflater inflater = LayoutInflater.from(activity);

		// Called before any field of this object is assigned, and before a subclass's own field
		// initializers have run, so a subclass implementation must not depend on instance state.
		BrowserNavigation tabController = createTabController();

		this.activity = activity;
		this.bookmarkStore = bookmarkStore;

		rootView = activity.getLayoutInflater().inflate(R.layout.browser_vc, null, false);
		// bookmarkStore is assigned first because UrlFieldFactory reads it through this container
		// when it builds the URL field.
		this.controller = new BrowserTab(bookmarkStore,
		                                        activity,
		                                        rootView,
		                                        new UrlFieldFactory(this),
		                                        tabController,
		                                        new BrowserHost(activity));

		// Built after the controller because the panel takes it. Both objects are then given to
		// the chrome client below, which routes favicons and fullscreen video to them.
		bookmarksPanel = new BookmarksPanel(activity, this.controller);
		fullscreenHelper = new FullscreenVideoHelper(rootView, bookmarkStore);


		WebViewFactory webViewFactory = new WebViewFactory(activity,
		                                                 this.controller,
		                                                 new BrowserWebViewClient(activity, this.controller),
		                                                 new BrowserChromeClient(bookmarksPanel,
		                                                                         fullscreenHelper,
		                                                                         progressListener),
		                                                 new BrowserDownloadListener()
		);

		// The factory is set after construction because the page client it carries needs the
		// finished controller, and it must be in place before initialize runs at the end.
		this.controller.setWebViewFactory(webViewFactory);

		historyList = (ListView) rootView.findViewById(R.id.historyView);
		historyList.setAdapter(new HistoryAdapter(this.activity, new HistoryListenerImpl(this)));

		// apply left and right padding
		Drawable listDivider = historyList.getDivider();
		// 8 dp is converted with the display density; at density 2.0 the inset is 16 pixels on
		// each side of the divider.
		int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.activity.getResources().getDisplayMetrics());
		historyList.setDivider(
		        new InsetDrawable(listDivider, /*padding_left*/ inset, /*padding_top*/ 0, /*padding_right*/ inset, /*padding_bottom*/ 0));

		// getIconDatabase yields null when getInstance throws, and the database is then left
		// unopened.
		WebIconDatabase iconDatabase = getIconDatabase();
		if (iconDatabase != null)
		{
			// Icons are stored in the app's private "icons" directory.
			iconDatabase.open(this.activity.getDir("icons", Context.MODE_PRIVATE).getPath());
		}

		// Runs last, once the web view factory, panel, helper and history list all exist.
		controller.initialize();
	}

	@Override
	public final Activity getActivity()
	{
		return activity;
	}

	//////////////////////////////////  local storage

	private MasterActivity activity;

	BookmarkStore bookmarkStore;

	View rootView;

	BrowserTab controller;

	private BookmarksPanel bookmarksPanel;
	private FullscreenVideoHelper fullscreenHelper;

	ListView historyList;

	/**
	 * Captured in onStart and restored in onPause; before the first onStart it holds 0.
	 */
	private int savedNavigationMode;

	//////////////////////////////////  life-cycle

	@Override
	public final void onStart()
	{
		super.onStart();

		savedNavigationMode = activity.getSupportActionBar().getNavigationMode();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		activity.getSupportActionBar().show();
		activity.setTitle(R.string.browserViewContainerTitle);

		controller.onStart();
	}


	@Override
	public final void onPause()
	{
		super.onPause();

		activity.getSupportActionBar().setNavigationMode(savedNavigationMode);
		// Bookmarks are persisted on every pause, before the controller pauses.
		bookmarkStore.save();
		controller.onPause();
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		// The controller is destroyed before the icon database opened in the constructor is
		// closed.
		controller.onDestroy();

		WebIconDatabase iconDatabase = getIconDatabase();
		if (iconDatabase != null)
		{
			// getIconDatabase returns null on failure, so closing the database opened in the
			// constructor is skipped when it does.
			iconDatabase.close();
		}
	}

	@Override
	public final void clearIfNeeded()
	{
		if (AppConfig.isClearDataOnExit())
		{
			clearBrowsingData();
		}
	}

	//////////////////////////////////  public

	@Override
	public final View getView()
	{
		return rootView;
	}

	@Override
	public final boolean onBackPressed()
	{
		// Closes the topmost layer first, in a fixed order: fullscreen video, tab list, bookmarks
		// panel, history list, then page history. Only when none applies does the superclass
		// decide; every handled case returns true.
		if (fullscreenHelper.isCustomViewShown())
		{
			fullscreenHelper.hideCustomView();
		}
		else if (controller.isTabsShown())
		{
			controller.hideTabs();
		}
		else if (bookmarksPanel.isShown())
		{
			bookmarksPanel.hide();
		}
		else if (isHistoryVisible())
		{
			hideHistory();
		}
		else if (controller.canGoBack())
		{
			controller.goBack();
		}
		else
		{
			return super.onBackPressed();
		}

		return true;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		if (controller.hasMedia())
		{
			// The string resource id doubles as the item id, and onOptionsItemSelected matches it
			// to start the media download.
			MenuItem item = menu.add(0, R.string.downloadMediaMenuTxt, 0, R.string.downloadMediaMenuTxt);
			item.setIcon(R.drawable.ic_menu_download_ready);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.browser_vc_actions, menu);

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// Every action except the media download also hides the history list, so it does not cover
		// the result.
		switch (item.getItemId())
		{
			case R.id.back:
			{
				controller.goBack();
				hideHistory();
				break;
			}
			case R.id.forward:
			{
				controller.goForward();
				hideHistory();
				break;
			}
			case R.id.home:
			{
				controller.goHome();
				hideHistory();
				break;
			}
			case R.id.clearData:
			{
				clearBrowsingData();
				Toast.makeText(activity, R.string.dataClearedMsg, Toast.LENGTH_SHORT).show();
				hideHistory();
				break;
			}
			case R.id.tabs:
			{
				controller.showTabs();
				hideHistory();
				break;
			}
			case R.id.bookmarks:
			{
				bookmarksPanel.show();
				hideHistory();
				break;
			}
			case R.string.downloadMediaMenuTxt:
			{
				controller.downloadMedia();
				break;
			}
			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}

		return true;
	}

	/**
	 * Load URL.
	 *
	 * @param url URL to open in the browser.
	 */
	public final void loadUrl(String url)
	{
		controller.loadUrl(url);
	}

	public final void reload()
	{
		controller.reload();
	}

	//////////////////////////////////  private

	/**
	 * This factory method should be implemented in extending class in order to initialize URL field
	 * using own parameters (e.g. providing listeners of myUrlField events)
	 *
	 * @param inflater used to create views.
	 * @return myUrlField to be used in the Controller
	 */
	protected abstract EditText createUrlField(LayoutInflater inflater);


	protected abstract BrowserNavigation createTabController();

	/**
	 * Clears cookies, saved form data, site passwords and HTTP-auth credentials, then the
	 * controller's own data. It runs from the Clear data menu action and, when the config asks for
	 * it, from clearIfNeeded.
	 */
	private void clearBrowsingData()
	{
		// remove cookies

		CookieSyncManager.createInstance(activity);

		// remove saved form data and passwords
		WebViewDatabase db = WebViewDatabase.getInstance(activity);
		db.clearFormData();
		db.clearUsernamePassword();
		db.clearHttpAuthUsernamePassword();


		// removeAllCookies with a callback exists from Lollipop on; a null callback means no
		// completion notice. Older versions use the earlier synchronous call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			CookieManager.getInstance().removeAllCookies(null);
		}
		else
		{
			CookieManager.getInstance().removeAllCookie();
		}
		controller.clearData();
	}

	private static WebIconDatabase getIconDatabase()
	{
		// Any exception from getInstance yields null, and both callers then skip the icon
		// database.
		WebIconDatabase result = null;
		try
		{
			result = WebIconDatabase.getInstance();
		}
		catch (Exception ignored)
		{
		}

		return result;
	}

	protected abstract UrlSubmitListener createUrlListener();

	final void hideHistory()
	{
		// Hiding also empties the adapter, so the next time history is shown it holds only items
		// newly supplied by filterHistory or refresh.
		if (isHistoryVisible())
		{
			historyList.setVisibility(View.GONE);
			HistoryAdapter adapter = getHistoryAdapter();
			adapter.clear();
		}
	}

	final boolean isHistoryVisible()
	{
		return historyList.getVisibility() == View.VISIBLE;
	}

	/**
	 * Indicates if history is supported.
	 *
	 * @return true, if history is available and false otherwise.
	 */
	static boolean isSupported()
	{
		return AppConfig.isHistoryEnabled();
	}

	final HistoryAdapter getHistoryAdapter()
	{
		HistoryAdapter adapter = null;
		if (historyList != null)
		{
			adapter = (HistoryAdapter) historyList.getAdapter();
		}

		return adapter;
	}

	// filters the history entries by the text typed into the URL field
	final void filterHistory(CharSequence text)
	{
		// The adapter reports back through HistoryListenerImpl, which shows the list when items
		// change and hides it when they run out. When history is disabled in the config, nothing
		// is filtered and the list stays hidden.
		if (isSupported())
		{
			getHistoryAdapter().filterItems(text);
		}
	}

	final void refreshHistory()
	{
		// Refreshes only while the list is hidden, so filtered results the user is looking at are
		// not replaced.
		if (isSupported() && !isHistoryVisible())
		{
			getHistoryAdapter().refresh();
		}
	}
}
