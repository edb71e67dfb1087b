package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.View;

import valnonix.apps.vd.util.KeyboardUtils;

/**
 * Implementation of the listener for actions and events associated with browser history list.
 */
final class HistoryListenerImpl implements HistoryListener
{
	final BrowserViewContainer view;

	/**
	 * Constructs listener.
	 *
	 * @param container instance of the browser container to be controlled - not null.
	 */
	HistoryListenerImpl(BrowserViewContainer container)
	{
		view = container;
	}

	@Override
	public final void onUrlSelected(String url)
	{
		// Loads first, then hides the history list and the keyboard.
		view.loadUrl(url);
		view.hideHistory();

		KeyboardUtils.hide(view.rootView);
	}

	@Override
	public final void onItemsChanged()
	{
		boolean historyIsNotVisible = !view.isHistoryVisible();
		// Shows the list only when history is enabled and the list is not already visible.
		if (BrowserViewContainer.isSupported() && historyIsNotVisible)
		{
			view.historyList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onEmpty()
	{
		// Hiding also clears the adapter.
		view.hideHistory();
	}
}
