package valnonix.apps.vd.viewcontainer.internal.webbrowser;

/**
 *  Listener interface for information about query submission in the URL field.
 */
public interface UrlSubmitListener
{
	/**
	 * Called when the Enter was pressed and query is submitted.
	 *
	 * @param query represents query text.
	 */
	void onQuerySubmitted(String query);
}
