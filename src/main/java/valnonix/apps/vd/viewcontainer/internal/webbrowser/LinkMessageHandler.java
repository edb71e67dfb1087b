/*
 * Receives the WebView's reply to requestFocusNodeHref for a long-pressed text link and shows a
 * dialog of link actions. The link title from the reply is passed to the click listener along with
 * the URL.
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

final class LinkMessageHandler extends Handler
{
	final WebViewLongClickListener listener;

	LinkMessageHandler(WebViewLongClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Both keys default to empty strings; an empty url ends handling with no dialog.
		String title = msg.getData().getString("title", "");
		String url = msg.getData().getString("url", "");

		if (!url.isEmpty())
		{
			Activity activity = listener.activity;
			BrowserTab controller = listener.controller;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(url);
			Resources resources = activity.getResources();
			List<CharSequence> items = new ArrayList<>();
			items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogOpenInNewTab));
			items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogCopyLinkAddress));
			items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogCopyLinkText));
			items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogDownloadLink));
			items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogShareLink));
			// Five fixed entries, plus a watch entry for media links. The click listener receives
			// the chosen position, so this order must stay in step with it.
			if (DownloadFileNames.isMediaFile(url))
			{
				items.add(resources.getString(R.string.browserViewContainerHandleLinkDialogWatchLink));
			}
			builder.setItems(items.toArray(new CharSequence[items.size()]), new LinkDialogClickListener(activity, controller, title, url));
			builder.create().show();
		}
	}
}
