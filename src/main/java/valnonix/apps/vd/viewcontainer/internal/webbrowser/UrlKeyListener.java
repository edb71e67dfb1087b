package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.util.KeyboardUtils;

/**
 * Listener for the key events for the URL view. Allows to add specific behavior to the "input" key (Enter).
 */
public final class UrlKeyListener implements View.OnKeyListener
{
	private List<UrlSubmitListener> listeners;

	public UrlKeyListener()
	{
		listeners = new ArrayList<UrlSubmitListener>();
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		// Only the ACTION_DOWN of Enter is handled; every other key event returns false and keeps
		// its default behavior.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{

			if (keyCode == KeyEvent.KEYCODE_ENTER)
			{
				String query = ((EditText) view).getText().toString();
				// Listeners are called in the order they were added.
				for (UrlSubmitListener listener : listeners)
				{
					listener.onQuerySubmitted(query);
				}
				KeyboardUtils.hide(view);
				// Consumes Enter so the field does not also act on it, and hides the keyboard only
				// after all listeners have run.
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds listener for <code>keyDown(ENTER)</code> events.
	 *
	 * @param listener to be added.
	 */
	public final void addListener(UrlSubmitListener listener)
	{
		listeners.add(listener);
	}
}
