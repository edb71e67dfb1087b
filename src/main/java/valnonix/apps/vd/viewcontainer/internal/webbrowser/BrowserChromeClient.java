/*
 * Relays WebView chrome callbacks to the browser's other parts. Load progress goes to the progress
 * listener. Received titles are stored in the history table under the decoded original URL.
 * Favicons go to the bookmarks panel, keyed by the current URL. Fullscreen custom views are shown
 * and hidden through the video helper.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.progress.ProgressListener;
import valnonix.apps.vd.util.UrlCodec;

public final class BrowserChromeClient extends WebChromeClient
{
	private BookmarksPanel iconListener;
	private FullscreenVideoHelper customViewListener;
	private ProgressListener progressListener;
	/**
	 * Only ever set to true, in the constructor, so every received title is written to history.
	 */
	private boolean titleEnabled;

	public BrowserChromeClient(BookmarksPanel iconListener, FullscreenVideoHelper customViewListener, ProgressListener progressListener)
	{
		this.iconListener = iconListener;
		this.customViewListener = customViewListener;
		this.progressListener = progressListener;
		this.titleEnabled = true;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
		progressListener.onProgressChanged(newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title)
	{
		if (titleEnabled)
		{
			// The original URL is decoded the same way BrowserWebViewClient.doUpdateVisitedHistory
			// decodes it when it adds the entry, so the title lands on that entry even when
			// redirects change the current URL.
			String url = UrlCodec.decode(view.getOriginalUrl());
			DatabaseProvider.getHistoryTable().setTitle(url, title);
		}
	}

	@Override
	public final void onReceivedIcon(WebView view, Bitmap icon)
	{
		String url = view.getUrl();
		iconListener.setIcon(url, icon);
	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback)
	{
		customViewListener.showCustomView(view, callback);
	}

	@Override
	public final void onHideCustomView()
	{
		customViewListener.hideCustomView();
	}
}
