/*
 * Turns the tapped position of the dialog for a long-pressed image into an action on that image's
 * URL, carried out through the tab or the activity. Positions 0 to 4 must follow the order of the
 * dialog's items; any other value does nothing.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.DownloadActions;
import valnonix.apps.vd.util.IntentUtils;

/**
 * Link popup dialog listener.
 */
final class ImageDialogClickListener extends BaseDialogListener
{

    private String url;
    private BrowserTab tab;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public ImageDialogClickListener(final Activity activity, final BrowserTab t, final String url)
    {
        super(activity);

        tab = t;
        this.url = url;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // OnClickListener implementation.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(final DialogInterface dialog, final int what)
    {
        switch (what)
        {
        // openInNewTab adds a tab and makes it current, so the long-pressed page moves off screen
        // but stays open.
        case 0:
            // Open in new tab.
            tab.openInNewTab(url);
            break;

        case 1:
            // Open in current tab.
            tab.openUrl(url);
            break;

        case 2:
            // Copy URL to the clipboard.
            copyToClipboard(url);
            break;

        case 3:
            // Download link.
            DownloadActions.startDownload(activity, url);
            break;

        // Sharing hands the same URL to the activity rather than to the tab.
        case 4:
            IntentUtils.shareLink(activity, url);
            break;
        }
    }

} // class ImageDialogClickListener
