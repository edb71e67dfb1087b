package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import valnonix.apps.vd.R;
import valnonix.apps.vd.bookmark.BookmarkStore;
import valnonix.apps.vd.common.Layouts;

/**
 * Shows a page's custom (fullscreen video) view over the whole browser and takes it away again.
 */
public final class FullscreenVideoHelper
{
	private final ViewGroup fullscreenContainer;
	private WebChromeClient.CustomViewCallback callback;

	public FullscreenVideoHelper(View root, BookmarkStore bookmarkStore)
	{
		this.fullscreenContainer = (ViewGroup) root.findViewById(R.id.fullscreenContainer);
	}

	final boolean isCustomViewShown()
	{
		return callback != null;
	}

	final void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback)
	{
		if (isCustomViewShown())
		{
			customViewCallback.onCustomViewHidden();
			return;
		}
		callback = customViewCallback;
		fullscreenContainer.addView(view, Layouts.DEFAULT_PARAMS);
		fullscreenContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Also tells the page, whose own hide request then finds nothing shown.
	 */
	final void hideCustomView()
	{
		if (!isCustomViewShown())
		{
			return;
		}
		WebChromeClient.CustomViewCallback shownCallback = callback;
		callback = null;
		fullscreenContainer.removeAllViews();
		fullscreenContainer.setVisibility(View.GONE);
		shownCallback.onCustomViewHidden();
	}
}
