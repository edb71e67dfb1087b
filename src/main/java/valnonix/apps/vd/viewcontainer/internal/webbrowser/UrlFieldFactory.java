package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.LayoutInflater;
import android.widget.EditText;

/**
 * Url field provider, which is also responsible for adding action listeners to the
 * edit text (e.g. references to parent provider).
 */
final class UrlFieldFactory implements UrlFieldProvider
{
	final BrowserViewContainer container;

	/**
	 * Constructs provider.
	 *
	 * @param containerParam container whose URL field is created
	 */
	UrlFieldFactory(BrowserViewContainer containerParam)
	{
		container = containerParam;
	}

	@Override
	public final EditText getEditText()
	{
		// The inflater is taken from the bookmark store's context, not from the activity.
		EditText text = container.createUrlField(LayoutInflater.from(container.bookmarkStore.getContext()));
		text.addTextChangedListener(new SearchTextWatcher(container));

		UrlKeyListener listener = new UrlKeyListener();
		// Added first, so history is hidden before the subclass listener gets the query.
		listener.addListener(new UrlSubmitHandler(container));
		listener.addListener(container.createUrlListener());

		text.setOnKeyListener(listener);

		return text;
	}
}
