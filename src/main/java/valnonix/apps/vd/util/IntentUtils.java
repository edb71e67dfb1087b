package valnonix.apps.vd.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Intents sent from the long-press menus: share, call, message, e-mail and contacts.
 */
public final class IntentUtils {

	public static final String INTRO_VIDEO_URL = "http://youtu.be/S5cR-Wy-f_A";

	private IntentUtils() {
	}

	public static void shareLink(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(intent);
	}

	/**
	 * Opens the dialer with the number of a "tel:" URL.
	 */
	public static void dial(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
	}

	public static void sendSms(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + PhoneUrlUtils.extractNumber(url))));
	}

	/**
	 * Opens a new contact filled with the phone number of a "tel:" URL or the address of a
	 * "mailto:" URL; either may be null.
	 */
	public static void addContact(Activity activity, String phoneUrl, String emailUrl) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		if (phoneUrl != null) {
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, PhoneUrlUtils.extractNumber(phoneUrl));
		}
		if (emailUrl != null) {
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, EmailUrlUtils.extractAddress(emailUrl));
		}
		activity.startActivity(intent);
	}

	public static void sendEmail(Activity activity, String mailtoUrl) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoUrl)));
	}

	public static void openIntroVideo(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(INTRO_VIDEO_URL)));
	}
}
