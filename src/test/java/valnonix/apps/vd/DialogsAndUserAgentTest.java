/*
 * Checks the app's alert dialogs and the user agent it reports, inside a Robolectric-run
 * MasterActivity. The dialog test clicks real dialog buttons and records which ones reach the
 * listener. The agent tests clear the agent cached in UserAgentProvider before each test, because
 * the agent depends on screen size and settings. They then compare the agent with what the page's
 * WebView settings carry.
 */
package valnonix.apps.vd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.dialogs.DownloadDialogs;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.UserAgentProvider;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndUserAgentTest {

	private MasterActivity activity;

	@Before
	public void setUp() throws Exception {
		// The cached agent is a static field, so it survives across tests in the same JVM; nulling
		// it makes each test recompute the agent under its own screen qualifier and preferences
		// instead of reusing an earlier test's value.
		Field cached = UserAgentProvider.class.getDeclaredField("userAgent");
		cached.setAccessible(true);
		cached.set(null, null);
		activity = TestSupport.start();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Button click handlers and dismissals are posted to the main looper, so idling it makes
		// their effects visible to the assertions that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void otherDialogsShowTheirTextAndRunTheirListener() {
		AlertDialog notSupported = DownloadDialogs.createNotSupportedDialog(activity);
		notSupported.show();
		assertEquals(activity.getString(R.string.youtubeNotSupportedDialogSummary),
				((TextView) notSupported.findViewById(android.R.id.message)).getText().toString());
		// The positive button of this dialog gets no listener from the test, so this checks that
		// clicking it alone dismisses the dialog.
		click(notSupported, DialogInterface.BUTTON_POSITIVE);
		assertFalse(notSupported.isShowing());

		List<Integer> confirmed = new ArrayList<>();
		// The listener records the button index it receives, so the list size counts
		// confirmations. After the negative click it stays empty, and after the positive click it
		// holds one entry.
		AlertDialog newVersion = DownloadDialogs.createNewVersionDialog(activity, (dialog, which) -> confirmed.add(which));
		newVersion.show();
		click(newVersion, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(confirmed.isEmpty());
		newVersion.show();
		click(newVersion, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, confirmed.size());

		// The same list is reused, so a confirmed delete brings the count from 1 to 2.
		AlertDialog delete = DownloadDialogs.createDeleteConfirmDialog(activity, (dialog, which) -> confirmed.add(which));
		delete.show();
		assertEquals(activity.getString(R.string.deleteButton), delete.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(delete, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, confirmed.size());
	}

	@Test
	public void phonesGetAMobileAgentAndPagesSendIt() {
		String agent = UserAgentProvider.getUserAgent();
		assertTrue(agent.contains("Mobile"));
		assertEquals(agent, TestSupport.page(activity).getSettings().getUserAgentString());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletsGetADesktopLikeAgent() {
		assertFalse(UserAgentProvider.getUserAgent().contains("Mobile"));
		assertNotEquals("", UserAgentProvider.getUserAgent());
	}

	@Test
	public void aCustomAgentIsUsedWhenSet() {
		Context context = activity.getApplicationContext();
		// commit() writes synchronously, so the following getUserAgent() call already sees the
		// switched-off default flag and the custom string.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AppConfig.DEFAULT_USER_AGENT_KEY, false)
				.putString(AppConfig.CUSTOM_USER_AGENT_KEY, "TestAgent/1.0").commit();
		assertEquals("TestAgent/1.0", UserAgentProvider.getUserAgent());
		WebView page = TestSupport.page(activity);
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.org/a.png"));
		shadowOf(page).getOnLongClickListener().onLongClick(page);
		// Picks the first entry of the image long-press menu, then checks that the page still
		// carries the custom agent afterwards.
		TestSupport.latestDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("TestAgent/1.0", TestSupport.page(activity).getSettings().getUserAgentString());
	}
}
