/*
 * Neutral-button handler of the add-download dialog that opens the typed URL instead of
 * downloading it: URLs DownloadFileNames.isMediaFile accepts go to UrlLauncher.openMedia, any
 * other to openUrl.
 */
package valnonix.apps.vd.dialogs;

import android.view.View;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.util.DownloadFileNames;
import valnonix.apps.vd.util.UrlLauncher;

final class OpenClickListener implements View.OnClickListener {

    final DialogShowListener parent;

    OpenClickListener(DialogShowListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        String url = parent.urlField.getText().toString();
        // An empty URL shows the same error toast as the add button and opens nothing.
        if (url.length() == 0) {
            Toast toast = Toast.makeText(parent.activity, R.string.addDownloadDialogNoUrlErrorMsg, Toast.LENGTH_SHORT);
            toast.show();
            url = null;
        }

        if (url != null && !url.isEmpty()) {
            if (DownloadFileNames.isMediaFile(url)) {
                UrlLauncher.openMedia(parent.activity, url);
            } else {
                UrlLauncher.openUrl(parent.activity, url);
            }
        }
    }
}
