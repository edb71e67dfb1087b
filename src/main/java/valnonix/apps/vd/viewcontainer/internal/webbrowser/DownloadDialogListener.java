package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.common.AppSettings;
import valnonix.apps.vd.dialog.AddDownloadDialogFactory;
import valnonix.apps.vd.dm.DownloadStarter;
import valnonix.apps.vd.util.FileNameUtils;
import valnonix.apps.vd.util.IntentUtils;

/**
 * Listener for popup download dialogs.
 */
final class DownloadDialogListener extends BaseDialogListener
{

    private String title;
    private String url;
    private BrowserTab tab;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public DownloadDialogListener(final Activity activity, final BrowserTab t, final String title, final String url)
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
            final Activity act = activity;
            String name = title;
            final String link = url;

            // Fall back to a name taken from the URL.
            if (name == null || name.isEmpty())
            {
                name = FileNameUtils.fromUrl(link);
            }

            if (AppSettings.isAskBeforeDownload())
            {
                AddDownloadDialogFactory.createAddDownloadDialogForNameAndUrl(act, name, link).show();
            }
            else
            {
                new DownloadStarter().start(name, link);
            }

       }
            break;

        case 4:
            IntentUtils.shareLink(activity, url);
            break;

        case 5:
            IntentUtils.shareImage(activity, url);
            break;
        }
    }

} // class DownloadDialogListener
