/*
 * Handles the dialog for an image that is also a link, where several actions exist once for the
 * link target (url) and once for the image (imageUrl). Positions 0 to 8 must match the order of
 * the dialog's items, and any other value does nothing. Opening in the current tab, sharing and
 * opening as media are offered only one way each: the current tab takes the image, while share and
 * media take the link.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.DownloadActions;
import valnonix.apps.vd.util.IntentUtils;
import valnonix.apps.vd.util.UrlLauncher;

/**
 * Link image popup dialog listener.
 */
final class ImageLinkDialogClickListener extends BaseDialogListener
{

    private String imageUrl;
    private String url;
    private BrowserTab tab;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public ImageLinkDialogClickListener(final Activity activity, final BrowserTab t, final String imageUrl, final String url)
    {
        super(activity);

        tab = t;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // OnClickListener implementation.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        switch (which)
        {
        // Positions 0 and 1 both open a new tab, link first and then image, and the same
        // link-then-image pairing holds for 3 and 4 and for 5 and 6.
        case 0:
            // Open in new tab.
            tab.openInNewTab(url);
            break;

        case 1:
            // Open in new tab.
            tab.openInNewTab(imageUrl);
            break;

        case 2:
            // Open in current tab.
            tab.openUrl(imageUrl);
            break;

        case 3:
            // Copy to clipboard.
            copyToClipboard(url);
            break;

        case 4:
            // Copy to clipboard.
            copyToClipboard(imageUrl);
            break;

        case 5:
            // Download.
            DownloadActions.startDownload(activity, url);
            break;

        case 6:
            // Download.
            DownloadActions.startDownload(activity, imageUrl);
            break;

        case 7:
            IntentUtils.shareLink(activity, url);
            break;

        case 8:
            // The media path takes the link URL, not the image.
            UrlLauncher.openMedia(activity, url);
            break;
        }
    }

} // class ImageLinkDialogClickListener
