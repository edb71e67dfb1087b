/*
 * Tests the status texts, file names, media types, storage, data URLs, network policy and battery
 * check with the application context. setUp resets the database singletons so the progress tracker
 * and downloads start empty. Preferences are written with commit before the helper under test
 * reads them. Network and battery states are set through the shadow ConnectivityManager and a
 * sticky broadcast.
 */
package valnonix.apps.vd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.dm.model.DownloadInfo;
import valnonix.apps.vd.util.*;

@RunWith(RobolectricTestRunner.class)
public class TextsAndNamesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = MyApplication.getAppContext();
	}

	/**
	 * Sets only status and byte counts; the expected texts below show that a total of -1 means the
	 * size is unknown.
	 */
	private static DownloadInfo info(int status, long done, long total) {
		DownloadInfo d = new DownloadInfo();
		d.setStatus(status);
		d.setDownloadedBytes(done);
		d.setTotalBytes(total);
		return d;
	}

	private void pref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	@Test
	public void progressTextUsesTotalsUnitBareSizeOrFileCount() {
		// 512 KiB of 2 MiB gives "0.5 / 2MB" and 25%; 3<<19 is 1572864 bytes, 1.5 MiB, and with no
		// total only the size is shown.
		assertEquals("0.5 / 2MB (25%)", DownloadStatusText.getProgressText(info(2, 512 * 1024, 2 << 20)));
		assertEquals("1.5MB", DownloadStatusText.getProgressText(info(2, 3 << 19, -1)));
		// With no bytes and no total, the tracker's entry for id 7 is used: 3 of 12 files, 25%.
		DownloadInfo playlist = info(2, 0, -1);
		playlist.setId(7);
		DatabaseProvider.getProgressTracker().setProgress(7, 3, 12);
		assertEquals("3/12 files (25%)", DownloadStatusText.getProgressText(playlist));
	}

	@Test
	public void speedTextInMegabytesFromOneMegabyteElseWholeKilobytes() {
		DownloadInfo d = info(2, 1, 100);
		// 3<<19 bytes per second is 1.5 MiB, shown in MB; one byte under 1 MiB is 1023.999 KiB,
		// shown as 1023, so kilobytes round down. Zero speed and an unknown total both give empty
		// text.
		d.setSpeed(3 << 19);
		assertEquals("1.5 MB/s", DownloadStatusText.getSpeedText(d));
		d.setSpeed((1 << 20) - 1);
		assertEquals("1023 KB/s", DownloadStatusText.getSpeedText(d));
		d.setSpeed(0);
		assertEquals("", DownloadStatusText.getSpeedText(d));
		d = info(2, 1, -1);
		d.setSpeed(5000);
		assertEquals("", DownloadStatusText.getSpeedText(d));
	}

	@Test
	public void statusTextAndColourPerStatusWithFlagsBeforeFailure() {
		// The statuses are paired by index with texts and colours; only the first four get a text
		// check, and 4 and 1 share the paused colour.
		int[] statuses = { 8, 2, 4, 1, 16, 0 };
		String[] texts = { "Finished", "Downloading", "Paused", "Waiting" };
		int[] colours = { R.color.downloadFinishedColor, R.color.downloadRunningColor, R.color.downloadPausedColor,
				R.color.downloadPausedColor, R.color.downloadErrorColor, R.color.downloadDefaultColor };
		for (int i = 0; i < statuses.length; i++) {
			DownloadInfo d = info(statuses[i], 5, -1);
			if (i < texts.length) {
				assertEquals(texts[i], DownloadStatusText.getStatusText(d));
			}
			assertEquals(colours[i], DownloadStatusText.getStatusColor(d));
		}
		// Status 2 with no bytes yet reads "Waiting", not "Downloading".
		assertEquals("Waiting", DownloadStatusText.getStatusText(info(2, 0, 100)));

		DownloadInfo failed = info(16, 5, 100);
		failed.setErrorCode(2000);
		assertEquals("Failed - The connection timed out", DownloadStatusText.getStatusText(failed));
		// An error code with no message of its own, such as 1000, reads "Unknown error".
		failed.setErrorCode(1000);
		assertEquals("Failed - Unknown error", DownloadStatusText.getStatusText(failed));
		// Each flag set on top of the ones before wins, so the connection wait beats low battery,
		// which beats no storage access, which beats the error code.
		failed.setNoStorageAccess(true);
		assertEquals("The download folder cannot be written", DownloadStatusText.getStatusText(failed));
		failed.setBatteryLow(true);
		assertEquals("Battery low", DownloadStatusText.getStatusText(failed));
		failed.setWaitingForConnection(true);
		assertEquals("Waiting for a connection", DownloadStatusText.getStatusText(failed));
	}

	@Test
	public void fileNamesFromUrls() throws Exception {
		// The name is percent-decoded, with query and fragment dropped.
		assertEquals("My Video.mp4", DownloadFileNames.getFileName("http://h.io/d/My%20Video.mp4?a=1#x"));
		// ":" and "*" become "_".
		assertEquals("a_b_.mp4", DownloadFileNames.getFileName("http://h.io/a%3Ab%2A.mp4"));
		// Leading spaces, dashes and underscores are stripped.
		assertEquals("clip.mp4", DownloadFileNames.getFileName("http://h.io/ -_clip.mp4"));
		// A name of only "-" and "_" is replaced by the whole URL percent-encoded, with "." as
		// %2E.
		assertEquals("http%3A%2F%2Fh%2Eio%2F-_-", DownloadFileNames.getFileName("http://h.io/-_-"));

		File dir = tmp.newFolder();
		new File(dir, "image.png").createNewFile();
		pref(AppConfig.DOWNLOAD_DIRECTORY_KEY, dir.getPath());
		// A data URL is named from its type, and because image.png already exists the name gets "
		// (1)".
		assertEquals("image (1).png", DownloadFileNames.getFileName("data:image/png;base64,AAEC"));

		// The extension comes from the path, case-insensitively, so ".mp3" in the query does not
		// count.
		assertTrue(DownloadFileNames.isVideoFile("http://h.io/v.MP4?x=a.mp3"));
		assertFalse(DownloadFileNames.isVideoFile("http://h.io/a.mp3"));
		assertTrue(DownloadFileNames.isAudioFile("http://h.io/a.mp3"));
		assertTrue(DownloadFileNames.isM3u8File("http://h.io/list.m3u8"));
		assertTrue(DownloadFileNames.isMediaFile("http://h.io/list.m3u8"));
		assertFalse(DownloadFileNames.isMediaFile("http://h.io/f.zip"));
	}

	@Test
	public void mediaTypesByExtension() {
		assertTrue(MediaTypes.isVideo("WebM"));
		assertTrue(MediaTypes.isAudio("flac"));
		assertFalse(MediaTypes.isAudio("mp4"));
		assertTrue(MediaTypes.isPlayableMedia("M3U8"));
		assertTrue(MediaTypes.isPlayableMedia("ogg"));
		assertFalse(MediaTypes.isPlayableMedia("zip"));
		assertEquals(MediaType.ARCHIVE, MediaTypes.getMediaType("zip"));
		// "R01" counts as an archive while "rx1" does not.
		assertEquals(MediaType.ARCHIVE, MediaTypes.getMediaType("R01"));
		assertEquals(MediaType.OTHER, MediaTypes.getMediaType("rx1"));
	}

	@Test
	public void tutorialFlagStorageAndDataUrls() throws Exception {
		assertFalse(TutorialPrefs.isNewAppUrlShown());
		TutorialPrefs.markNewAppUrlShown();
		assertTrue(TutorialPrefs.isNewAppUrlShown());

		assertTrue(StorageAccess.canWritePath(tmp.newFolder().getPath()));
		// A path below a regular file cannot be written.
		assertFalse(StorageAccess.canWritePath(tmp.newFile().getPath() + "/sub"));
		assertNotNull(StorageAccess.getPrimaryStoragePath());

		String url = "data:image/png;base64,AAEC/w==";
		assertTrue(DataUrls.isDataUrl(url));
		// A base64 data URL with a text/plain type is not accepted, while the image one is.
		assertFalse(DataUrls.isDataUrl("data:text/plain;base64,AAEC"));
		File file = new File(tmp.getRoot(), "x.png");
		assertTrue(DataUrls.saveDataUrl(url, file.getPath()));
		// "AAEC/w==" decodes to bytes 0, 1, 2, 255, and 255 is -1 as a signed byte.
		assertArrayEquals(new byte[] { 0, 1, 2, -1 }, Files.readAllBytes(file.toPath()));
		// A non-data URL is refused.
		assertFalse(DataUrls.saveDataUrl("http://h.io/x.png", file.getPath()));
	}

	@Test
	public void networkPolicyDecidesWhetherToDownload() {
		// With Wi-Fi off and mobile on, the default policy allows downloading; ONLY_WIFI blocks it
		// until Wi-Fi connects.
		network(ConnectivityManager.TYPE_WIFI, false);
		network(ConnectivityManager.TYPE_MOBILE, true);
		assertTrue(NetworkUtils.isAnyNetworkAllowed());
		assertTrue(NetworkUtils.canDownload());
		pref(AppConfig.CONNECTION_POLICY_KEY, "ONLY_WIFI");
		assertFalse(NetworkUtils.isAnyNetworkAllowed());
		assertFalse(NetworkUtils.canDownload());
		network(ConnectivityManager.TYPE_WIFI, true);
		assertTrue(NetworkUtils.canDownload());
	}

	private void network(int type, boolean on) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
				ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true, on));
	}

	@Test
	public void batteryIsLowBelowTheMinimumUnlessPlugged() {
		// The minimum is compared with level over scale as a percentage: 98/200 is 49% and low,
		// 100/200 is exactly 50% and not low, and 10/100 is not low while plugged is non-zero.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(AppConfig.MIN_BATTERY_LEVEL_KEY, 50).commit();
		assertTrue(battery(98, 200, 0));
		assertFalse(battery(100, 200, 0));
		assertFalse(battery(10, 100, 2));
	}

	private boolean battery(int level, int scale, int plugged) {
		// A sticky broadcast keeps the latest battery state available to a later read.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("scale", scale).putExtra("plugged", plugged));
		return BatteryUtils.isBatteryLow();
	}
}
