/*
 * Builds the main screen in code: a horizontal progress bar stacked above the browser view
 * container, which gets the shared bookmark store and this activity as its progress listener. Each
 * lifecycle, back-key and menu callback is passed on to the container. The activity falls back to
 * the platform's default behavior only where the container reports that it did not handle the
 * event.
 */
package valnonix.apps.vd.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import valnonix.apps.vd.common.Layouts;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.progress.ProgressListener;
import valnonix.apps.vd.viewcontainer.ViewContainer;
import valnonix.apps.vd.viewcontainer.WebBrowserViewContainer;

/**
 * The app's start: shows the browser under a page-load progress bar.
 */
public class MasterActivity extends AppCompatActivity implements ProgressListener {

	private ViewContainer container;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// this is passed twice: once as the context and once as the listener whose
		// onProgressChanged moves the bar.
		container = new WebBrowserViewContainer(this, DatabaseProvider.getBookmarkTable(), this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(progressBar);
		layout.addView(container.getView(), Layouts.DEFAULT_PARAMS);
		setContentView(layout);
	}

	@Override
	public void onProgressChanged(int progress) {
		progressBar.setProgress(progress);
	}

	@Override
	protected void onStart() {
		super.onStart();
		container.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		container.onPause();
		// isFinishing tells leaving for good from a temporary pause, so clearIfNeeded runs only on
		// the way out.
		if (isFinishing()) {
			container.clearIfNeeded();
		}
	}

	@Override
	protected void onDestroy() {
		// The container is torn down before the activity's own onDestroy runs.
		container.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only when the container did not consume the key does the activity take the default
		// action.
		if (!container.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return container.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items the container does not claim fall through to the platform's handling.
		return container.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
