package valnonix.apps.vd.viewcontainer.internal.webbrowser;

final class UrlSubmitHandler implements UrlSubmitListener
{
	final BrowserViewContainer container;

	/**
	 * Constructs listener.
	 *
	 * @param containerParam container to be controlled.
	 */
	UrlSubmitHandler(BrowserViewContainer containerParam)
	{
		container = containerParam;
	}

	@Override
	public final void onQuerySubmitted(String query)
	{
		// Submitting a query only hides the history list; any further action on the query belongs
		// to the other registered listeners.
		container.hideHistory();
	}
}
