package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;
import valnonix.apps.vd.playlist.MediaResolver;
import valnonix.apps.vd.playlist.ResolveCallback;
import valnonix.apps.vd.playlist.ResolveError;

/**
 * Registered on each webview as "AppJsInterface"; the injected page script reports the page's
 * media URLs through it, and resolved playlists are reported to the tab as found on the page that
 * reported them.
 */
public final class MyJsInterface implements ResolveCallback
{
	final Activity activity;
	final MediaResolver playlistLoader;
	final BrowserTab mediaListener;
	/**
	 * Written on the JavaScript bridge thread and read on the UI thread.
	 */
	volatile String pageUrl;

	MyJsInterface(Activity activity, WebView webView, BrowserTab tab)
	{
		this.activity = activity;
		this.mediaListener = tab;
		this.playlistLoader = new MediaResolver();
	}

	/**
	 * Called by the injected script, on the JavaScript bridge thread, once per media URL.
	 */
	@JavascriptInterface
	public final void reportMedia(String pageUrl, String mediaUrl)
	{
		this.pageUrl = pageUrl;
		activity.runOnUiThread(new JsInterfaceRunnable(this, mediaUrl));
	}

	@Override
	public final void onMasterPlayListResolved(String url, MasterPlaylist master, Object userData)
	{
		mediaListener.onMediaFound((String) userData, url);
	}

	@Override
	public final void onMediaPlayListResolved(String url, MediaPlaylist media, Object userData)
	{
		mediaListener.onMediaFound((String) userData, url);
	}

	/**
	 * A URL that does not resolve to a playlist is not reported.
	 */
	@Override
	public final void onResolveError(String url, ResolveError error, Object userData)
	{
	}
}
