/*
 * Handles page-level WebView events for a tab. Visited URLs are added to history, and page starts
 * go to the controller and are counted. After each finished load a page script URL is loaded into
 * the page. Links to the app, or to audio or video files, are intercepted instead of loaded. Both
 * shouldOverrideUrlLoading variants go through handleUrl, so the older and newer platform
 * callbacks behave alike.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.model.HistoryEntry;
import valnonix.apps.vd.stats.StatsRecorder;
import valnonix.apps.vd.util.DownloadActions;
import valnonix.apps.vd.util.DownloadFileNames;
import valnonix.apps.vd.util.FileNameUtils;
import valnonix.apps.vd.util.IntentLauncher;
import valnonix.apps.vd.util.UrlCodec;

public final class BrowserWebViewClient extends WebViewClient
{
	private static final String PAGE_SCRIPT_URL = InjectedScripts.getPageScriptUrl();

	private Activity activity;
	private BrowserTab controller;
	/**
	 * Only ever set to true, so recording depends solely on the history setting in AppConfig.
	 */
	private boolean historyEnabled;

	public BrowserWebViewClient(Activity activity, BrowserTab controller)
	{
		this.activity = activity;
		this.controller = controller;
		this.historyEnabled = true;
	}

	@Override
	public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
	{
		// skip reloads
		if (isReload)
		{
			return;
		}

		// check preconditions
		if (!historyEnabled || !AppConfig.isHistoryEnabled())
		{
			return;
		}

		// ignore urls without a scheme and urls for local files
		boolean ignoreUrl = !url.contains("://") || "file".equals(FileNameUtils.getScheme(url));
		if (ignoreUrl)
		{
			return;
		}

		// The decoded original URL is the key BrowserChromeClient.onReceivedTitle uses later to
		// attach the page title.
		String originalUrl = UrlCodec.decode(view.getOriginalUrl());
		DatabaseProvider.getHistoryTable().add(new HistoryEntry(originalUrl));
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		controller.onPageStarted(view);
		StatsRecorder.recordPageLoad();
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// Runs on every finished load, so the script is applied again after each navigation, not
		// just the first page.
		view.loadUrl(PAGE_SCRIPT_URL);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return handleUrl(view, url);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		String url = request.getUrl().toString();
		return handleUrl(view, url);
	}

	private boolean handleUrl(WebView view, String url)
	{
		// Returning true stops the WebView from loading the URL itself. App URLs open the app,
		// audio and video URLs go to the download action, and any other URL returns false and
		// loads normally.
		if (IntentLauncher.isAppUrl(url))
		{
			IntentLauncher.openApp(view.getContext());
			return true;
		}

		boolean mediaUrl = DownloadFileNames.isVideoFile(url) || DownloadFileNames.isAudioFile(url);
		if (mediaUrl)
		{
			DownloadActions.startDownload(activity, url);
			return true;
		}

		return false;
	}
}
