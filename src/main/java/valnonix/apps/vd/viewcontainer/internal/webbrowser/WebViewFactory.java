/*
 * Builds WebViews for a browser tab, each configured the same way and wired to the clients,
 * download listener and tab given to the constructor. createWebView loads the configured home
 * page, while createWebViewWithUrl takes any url and loads nothing when it is null. Every view
 * also gets a JavaScript bridge and touch and long-press listeners tied to the activity and tab.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.common.Layouts;

/**
 * Factory for the browser webviews.
 */
public final class WebViewFactory
{

    /**
     * Set true at the end of the constructor and never cleared, so every constructed instance
     * reports initialized and createWebView always asks AppConfig for the home page.
     */
    private boolean hasInit = false;

    private Activity activity;
    private BrowserTab tab;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private DownloadListener downloadListener;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public WebViewFactory(final Activity a, final BrowserTab b, final WebViewClient wvc, final WebChromeClient wcc, final DownloadListener dl)
    {
        activity = a;
        tab = b;
        webViewClient = wvc;
        webChromeClient = wcc;
        downloadListener = dl;
        hasInit = true;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Public.
    // ///////////////////////////////////////////////////////////////////////////

    public WebView createWebView()
    {
        return createWebViewWithUrl(hasInit ? AppConfig.getHomePage() : null);
    }

    public WebView createWebViewWithUrl(final String url)
    {
        final WebView w = new WebView(activity);
        w.setLayoutParams(Layouts.DEFAULT_PARAMS);
        w.getSettings().setJavaScriptEnabled(true);
        w.getSettings().setPluginState(PluginState.ON);
        w.getSettings().setUseWideViewPort(true);
        w.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        w.getSettings().setAllowFileAccess(true);

        w.getSettings().setUserAgentString(UserAgentProvider.getUserAgent());

        // A scale of 1 percent is the smallest, so together with wide viewport and overview mode
        // the page opens zoomed out to its full width.
        w.setInitialScale(1);
        w.getSettings().setUseWideViewPort(true);
        w.getSettings().setLoadWithOverviewMode(true);
        w.getSettings().setSupportZoom(true);
        w.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        w.getSettings().setDisplayZoomControls(false);
        w.getSettings().setDomStorageEnabled(true);
        w.getSettings().setAppCacheEnabled(true);
        // The application cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and stored under
        // the app's cache directory.
        w.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        w.getSettings().setAppCachePath(MyApplication.getAppContext().getCacheDir().getAbsolutePath());
        w.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        w.setWebChromeClient(webChromeClient);
        w.setWebViewClient(webViewClient);

        w.setDownloadListener(downloadListener);
        // Page scripts reach MyJsInterface under the global name AppJsInterface; each WebView gets
        // its own instance bound to that view.
        w.addJavascriptInterface(new MyJsInterface(activity, w, tab), "AppJsInterface");

        w.requestFocus(View.FOCUS_DOWN);
        w.setOnTouchListener(new WebViewTouchListener());
        w.setOnLongClickListener(new WebViewLongClickListener(activity, tab));

        // A null url leaves the new view blank.
        if (url != null)
        {
            w.loadUrl(url);
        }

        return w;
    }

    public boolean isInitialized()
    {
        return hasInit;
    }
}
