package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * A screen shown by the activity, which forwards its life-cycle, back presses and options menu.
 */
public abstract class ViewContainer {

	public abstract Activity getActivity();

	public abstract View getView();

	public void onStart() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/**
	 * Called when the app is left, to drop what should not outlive it.
	 */
	public void clearIfNeeded() {
	}

	/**
	 * @return true when the press was handled here.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
