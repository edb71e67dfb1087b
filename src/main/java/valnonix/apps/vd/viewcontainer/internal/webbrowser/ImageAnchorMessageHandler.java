/*
 * Receives the WebView's reply to requestFocusNodeHref for a long-pressed image link and shows a
 * dialog of actions for the link and its image. The reply carries the link under "url" and the
 * image address under "src". The activity and tab controller come from the long-click listener
 * that created this handler.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.util.DownloadFileNames;

final class ImageAnchorMessageHandler extends Handler
{
	final WebViewLongClickListener listener;

	ImageAnchorMessageHandler(WebViewLongClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Missing keys default to empty strings, so a reply without a link URL shows no dialog.
		String url = msg.getData().getString("url", "");
		String imgUrl = msg.getData().getString("src", "");

		if (!url.isEmpty())
		{
			Activity activity = listener.activity;
			BrowserTab controller = listener.controller;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(url);
			Resources resources = activity.getResources();
			List<CharSequence> items = new ArrayList<>();
			items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogOpenInNewTab));
			items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogShowImageInNewTab));
			items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogShowImageInCurrentTab));
			items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogCopyLinkAddress));
			items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogCopyImageAddress));
			items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogDownloadLink));
			items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogDownloadImage));
			items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogShareLink));
			// The watch entry is added last and only for media links, so the list has 8 or 9
			// entries. The click listener acts on the chosen position, so reordering entries
			// changes which action each position triggers.
			if (DownloadFileNames.isMediaFile(url))
			{
				items.add(resources.getString(R.string.browserViewContainerHandleImageLinkDialogWatchLink));
			}
			// Both addresses go to the click listener: the image address for the image actions and
			// the link for the rest.
			builder.setItems(items.toArray(new CharSequence[items.size()]), new ImageLinkDialogClickListener(activity, controller, imgUrl, url));
			builder.create().show();
		}
	}
}
