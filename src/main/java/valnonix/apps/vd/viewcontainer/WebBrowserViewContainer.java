package valnonix.apps.vd.viewcontainer;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.bookmark.BookmarkStore;
import valnonix.apps.vd.progress.ProgressListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.BrowserNavigation;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.BrowserViewContainer;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.UrlSubmitListener;

/**
 * The browser screen: a plain URL field whose submitted address loads in the current tab.
 */
public final class WebBrowserViewContainer extends BrowserViewContainer implements UrlSubmitListener
{
	public WebBrowserViewContainer(MasterActivity activity, BookmarkStore bookmarkStore, ProgressListener progressListener)
	{
		super(activity, bookmarkStore, progressListener);
	}

	@Override
	protected EditText createUrlField(LayoutInflater inflater)
	{
		EditText urlField = new EditText(inflater.getContext());
		urlField.setSingleLine(true);
		urlField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		urlField.setImeOptions(EditorInfo.IME_ACTION_GO);
		return urlField;
	}

	@Override
	protected BrowserNavigation createTabController()
	{
		return new BrowserNavigation();
	}

	@Override
	protected UrlSubmitListener createUrlListener()
	{
		return this;
	}

	/**
	 * Loads the typed address, as an http address when it begins with no scheme; an empty field
	 * loads nothing.
	 */
	@Override
	public void onQuerySubmitted(String query)
	{
		String url = query.trim();
		if (url.length() == 0)
		{
			return;
		}
		if (!url.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.*"))
		{
			url = "http://" + url;
		}
		loadUrl(url);
	}
}
