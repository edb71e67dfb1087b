/*
 * Turns a long press on a WebView into a context dialog chosen by what the hit test found. Plain
 * images, email addresses and phone numbers get a dialog straight away. Links and image links ask
 * the WebView for the focused node's href; LinkMessageHandler or ImageAnchorMessageHandler then
 * builds the dialog when the reply arrives, reading this listener's activity and controller
 * fields. The return value tells the view whether the press was consumed.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.res.Resources;
import android.net.MailTo;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import valnonix.apps.vd.R;
import valnonix.apps.vd.util.FileNameUtils;
import valnonix.apps.vd.util.PhoneNumberFormatter;

public class WebViewLongClickListener implements View.OnLongClickListener
{
	private static final String TAG = WebViewLongClickListener.class.getSimpleName();

	/**
	 * Package-visible so the message handlers created below can read the activity and controller.
	 */
	Activity activity;
	BrowserTab controller;

	public WebViewLongClickListener(Activity activity, BrowserTab controller)
	{
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	public boolean onLongClick(View v)
	{
		boolean stopProcessingCurrentClick;
		WebView webView = (WebView) v;
		// A null result, or any hit type not listed below, returns false and leaves the long press
		// to the WebView's default handling.
		WebView.HitTestResult result = webView.getHitTestResult();
		if (result == null)
		{
			stopProcessingCurrentClick = false;
		}
		else
		{
			switch (result.getType())
			{
				case WebView.HitTestResult.IMAGE_TYPE:
				{
					// The dialog title falls back in steps: first the name FileNameUtils derives
					// from the image address, then the page title if that is null or empty, then
					// the raw image address.
					String name = FileNameUtils.stripExtension(FileNameUtils.extractName(result.getExtra()));
					if (name == null || name.isEmpty())
					{
						name = webView.getTitle();
					}
					if (name == null || name.isEmpty())
					{
						name = result.getExtra();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(name);
					Resources resources = activity.getResources();
					// ImageDialogClickListener gets the image address and the chosen position, so
					// these five entries must stay in this order.
					builder.setItems(new CharSequence[]{resources.getString(R.string.browserViewContainerHandleImageDialogShowImageInNewTab),
					                                    resources.getString(R.string.browserViewContainerHandleImageDialogShowImageInCurrentTab),
					                                    resources.getString(R.string.browserViewContainerHandleImageDialogCopyImageAddress),
					                                    resources.getString(R.string.browserViewContainerHandleImageDialogDownloadImage),
					                                    resources.getString(R.string.browserViewContainerHandleImageDialogShareLink)},
					                 new ImageDialogClickListener(activity, controller, result.getExtra()));
					builder.create().show();
					stopProcessingCurrentClick = true;
					break;
				}
				case WebView.HitTestResult.SRC_ANCHOR_TYPE:
				{
					// The href arrives later: requestFocusNodeHref fills this message's data and
					// sends it to the handler, which shows the dialog. A new handler is made for
					// each press.
					Message msg = new LinkMessageHandler(this).obtainMessage();
					webView.requestFocusNodeHref(msg);
					stopProcessingCurrentClick = true;
					break;
				}
				case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
				{
					Message msg = new ImageAnchorMessageHandler(this).obtainMessage();
					webView.requestFocusNodeHref(msg);
					stopProcessingCurrentClick = true;
					break;
				}
				case WebView.HitTestResult.EMAIL_TYPE:
				{
					String email = result.getExtra();
					// A bare address gets the mailto: prefix; one that already has it is kept as
					// it is. The prefixed form is used as the title and passed to the click
					// listener.
					if (!MailTo.isMailTo(email))
					{
						email = "mailto:" + email;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(email);
					Resources resources = activity.getResources();
					builder.setItems(new CharSequence[]{resources.getString(R.string.browserViewContainerHandleEmailDialogSendMessage),
					                                    resources.getString(R.string.browserViewContainerHandleEmailDialogAddToContacts),
					                                    resources.getString(R.string.browserViewContainerHandleEmailDialogCopyAddress)},
					                 new EmailDialogClickListener(activity, email));
					builder.create().show();
					stopProcessingCurrentClick = true;
					break;
				}
				case WebView.HitTestResult.PHONE_TYPE:
				{
					// The formatted number is used both as the title and by every phone action.
					String phoneNumber = PhoneNumberFormatter.format(result.getExtra());
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(phoneNumber);
					Resources resources = activity.getResources();
					builder.setItems(new CharSequence[]{resources.getString(R.string.browserViewContainerHandlePhoneDialogCall),
					                                    resources.getString(R.string.browserViewContainerHandlePhoneDialogSendMessage),
					                                    resources.getString(R.string.browserViewContainerHandlePhoneDialogAddToContacts),
					                                    resources.getString(R.string.browserViewContainerHandlePhoneDialogCopyNumber)},
					                 new PhoneDialogClickListener(activity, phoneNumber));
					builder.create().show();
					stopProcessingCurrentClick = true;
					break;
				}
				default:
				{
					// Any other hit type is not consumed, so the WebView's own long-press
					// behaviour runs.
					stopProcessingCurrentClick = false;
					break;
				}
			}
		}
		return stopProcessingCurrentClick;
	}
}
