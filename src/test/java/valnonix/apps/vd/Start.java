/*
 * Builds MasterActivity and, when the url system property is set, submits it through the URL field
 * and runs the main looper. It then prints the action bar title, the field's text and hint, the
 * URL the shadow WebView last loaded and each options menu title. The field and the page are taken
 * as the first child of their containers, as TestSupport does. NATIVE graphics mode lets drawing
 * produce real pixels for the 480x800 PNG of the decor view.
 */
package valnonix.apps.vd;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import valnonix.apps.vd.activity.MasterActivity;

/**
 * The app's start here: runs MasterActivity under Robolectric, types -Durl=... into the URL field,
 * presses Enter, prints what the screen shows and saves target/screen.png. Not a test: run it with
 * mvn test -Dtest=Start -Durl=example.com
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		EditText urlField = (EditText) ((ViewGroup) activity.findViewById(R.id.urlFieldContainer)).getChildAt(0);
		WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.pageContainer)).getChildAt(0);
		String url = System.getProperty("url");
		if (url != null && !url.isEmpty()) {
			urlField.setText(url);
			urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			// Idling runs the work queued by the Enter key, so the printed values show its result.
			shadowOf(Looper.getMainLooper()).idle();
		}
		RoboMenu menu = new RoboMenu(activity);
		// A fresh RoboMenu collects the items onCreateOptionsMenu adds for the current state, so
		// their titles can be listed.
		activity.onCreateOptionsMenu(menu);
		System.out.println("Title:     " + activity.getSupportActionBar().getTitle());
		System.out.println("URL field: " + urlField.getText() + " (shows " + urlField.getHint() + ")");
		System.out.println("Tab loads: " + shadowOf(page).getLastLoadedUrl());
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu:      " + menu.getItem(i).getTitle());
		}
		View screen = activity.getWindow().getDecorView();
		// Measure and layout at an exact size must come before draw; without them the views have
		// zero size and the bitmap stays blank.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// The relative path resolves against the working directory, and FileOutputStream does not
		// create the target directory, so it must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen:    target/screen.png");
	}
}
