package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs, each a WebView, and which of them is current.
 */
public class BrowserNavigation
{
	private final List<WebView> tabs = new ArrayList<WebView>();
	private WebView current;

	final void add(WebView tab)
	{
		tabs.add(tab);
	}

	final List<WebView> getTabs()
	{
		return tabs;
	}

	final WebView getCurrent()
	{
		return current;
	}

	final void setCurrent(WebView tab)
	{
		current = tab;
	}
}
