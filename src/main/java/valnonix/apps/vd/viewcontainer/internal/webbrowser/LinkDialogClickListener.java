/*
 * Acts on the entry tapped in the link dialog that LinkMessageHandler builds. Its items run: open
 * in new tab, copy address, copy text, download, share and, for media files only, watch. Positions
 * 0 to 5 follow that order, so a new item must go in both places at the same index; any other
 * position does nothing.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.dialogs.DownloadDialogs;
import valnonix.apps.vd.dm.DownloadStarter;
import valnonix.apps.vd.util.DownloadFileNames;
import valnonix.apps.vd.util.IntentUtils;
import valnonix.apps.vd.util.UrlLauncher;

/**
 * Listener for popup download dialogs.
 */
final class LinkDialogClickListener extends BaseDialogListener
{

    private String title;
    private String url;
    private BrowserTab tab;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public LinkDialogClickListener(final Activity activity, final BrowserTab t, final String title, final String url)
    {
        super(activity);

        tab = t;
        this.title = title;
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
        case 0:
            // Open in new tab.
            tab.openInNewTab(url);
            break;

        case 1:
            // Copy URL to the clipboard.
            copyToClipboard(url);
            break;

        case 2:
            // Copy title to the clipboard.
            copyToClipboard(title);
            break;

        case 3:
            // Download.
        {
            // The link text from the dialog is the preferred download name.
            String name = title;

            // Fall back to a name taken from the URL.
            if (name == null || name.isEmpty())
            {
                name = DownloadFileNames.getFileName(url);
            }

            // The setting decides whether the user first confirms name and URL in a dialog, or the
            // download starts straight away under the chosen name.
            if (AppConfig.shouldShowDownloadDialog())
            {
                DownloadDialogs.createAddDownloadDialogForNameAndUrl(activity, name, url).show();
            }
            else
            {
                new DownloadStarter().start(name, url);
            }

       }
            break;

        case 4:
            IntentUtils.shareLink(activity, url);
            break;

        case 5:
            // Reached only when the handler appended the watch item, which it does for media-file
            // URLs.
            UrlLauncher.openMedia(activity, url);
            break;
        }
    }

} // class LinkDialogClickListener
