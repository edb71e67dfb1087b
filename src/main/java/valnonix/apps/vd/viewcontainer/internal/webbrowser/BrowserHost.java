package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.support.v7.app.AppCompatActivity;

/**
 * What the browser tab asks of the activity that hosts it.
 */
public final class BrowserHost
{
	private final AppCompatActivity activity;

	public BrowserHost(AppCompatActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Rebuilds the options menu, for example when the page's media changes.
	 */
	final void invalidateMenu()
	{
		activity.supportInvalidateOptionsMenu();
	}
}
