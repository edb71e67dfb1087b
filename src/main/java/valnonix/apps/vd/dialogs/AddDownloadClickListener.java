/*
 * Positive-button handler of the add-download dialog: reads the typed file name and URL and starts
 * the download, sending URLs that DownloadFileNames.isM3u8File accepts through MediaResolver
 * first.
 */
package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.DownloadStarter;
import valnonix.apps.vd.playlist.MediaResolver;
import valnonix.apps.vd.util.DownloadFileNames;

final class AddDownloadClickListener implements DialogInterface.OnClickListener {

    final EditText fileNameField;
    final Activity activity;
    final EditText urlField;
    final DismissCallback callback;

    AddDownloadClickListener(EditText fileNameField, Activity activity, EditText urlField, DismissCallback callback) {
        this.fileNameField = fileNameField;
        this.activity = activity;
        this.urlField = urlField;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String fileName = fileNameField.getText().toString();
        String url = urlField.getText().toString();
        // An empty URL shows an error toast and starts nothing.
        if (url.length() == 0) {
            Toast toast = Toast.makeText(activity, R.string.addDownloadDialogNoUrlErrorMsg, Toast.LENGTH_SHORT);
            toast.show();
            url = null;
        }

        if (url != null) {
            if (!DownloadFileNames.isM3u8File(url)) {
                saveDownload(fileName, url);
            } else {
                // Playlist URLs go to MediaResolver; ResolveListener then downloads a media
                // playlist directly or asks which stream of a master playlist to fetch.
                new MediaResolver().resolve(url, new ResolveListener(this, fileName));
            }
        }
    }

    /**
     * Static so ResolveListener and ItemSelectListener can start downloads after this click has
     * returned.
     */
    static void saveDownload(String fileName, String url) {
        DownloadStarter downloader = new DownloadStarter();

        // An empty name calls the one-argument start, passing only the URL.
        if (fileName.length() > 0) {
            downloader.start(fileName, url);
        } else {
            downloader.start(url);
        }
    }
}
