package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import valnonix.apps.vd.bookmark.BookmarkStore;
import valnonix.apps.vd.common.Layouts;

/**
 * Shows a page's custom (fullscreen video) view over the whole screen, in place of the action bar,
 * the progress bar and the browser, and takes it away again.
 */
public final class FullscreenVideoHelper
{
	private final AppCompatActivity activity;
	private final ViewGroup fullscreenContainer;
	private WebChromeClient.CustomViewCallback callback;

	public FullscreenVideoHelper(View root, BookmarkStore bookmarkStore)
	{
		this.activity = (AppCompatActivity) root.getContext();
		this.fullscreenContainer = new FrameLayout(activity);
		fullscreenContainer.setBackgroundColor(Color.BLACK);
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
		setFullscreen(true);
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
		setFullscreen(false);
		shownCallback.onCustomViewHidden();
	}

	/**
	 * The activity's own layout (progress bar and browser) gives way to the container, and the
	 * action bar and the status bar go, or all come back.
	 */
	private void setFullscreen(boolean fullscreen)
	{
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.getChildAt(0).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
		if (fullscreen)
		{
			content.addView(fullscreenContainer, Layouts.DEFAULT_PARAMS);
			activity.getSupportActionBar().hide();
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			content.removeView(fullscreenContainer);
			activity.getSupportActionBar().show();
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
