package valnonix.apps.vd.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of a view's window.
 */
public final class KeyboardUtils {

	private KeyboardUtils() {
	}

	public static void hide(View view) {
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Waits for a dialog's window to go before the keyboard is hidden.
	 */
	public static void hideWithDelay(final View view) {
		view.postDelayed(() -> hide(view), 100);
	}
}
