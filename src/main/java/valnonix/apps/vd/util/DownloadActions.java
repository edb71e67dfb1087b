/*
 * Starts a download for a URL in one of two ways. It shows the add-download dialog prefilled with
 * a derived file name or, when the setting turns the dialog off, starts directly through
 * DownloadStarter.
 */
package valnonix.apps.vd.util;

import android.app.Activity;

import valnonix.apps.vd.config.AppConfig;
import valnonix.apps.vd.dialogs.DownloadDialogs;
import valnonix.apps.vd.dm.DownloadStarter;

public final class DownloadActions {

    public static void startDownload(Activity activity, String url) {
        if (AppConfig.shouldShowDownloadDialog()) {
            String name = DownloadFileNames.getFileName(url);
            DownloadDialogs.createAddDownloadDialogForNameAndUrl(activity, name, url).show();
        } else {
            new DownloadStarter().start(url);
        }
    }
}
