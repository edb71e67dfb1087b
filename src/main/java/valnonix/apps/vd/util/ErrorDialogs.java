package valnonix.apps.vd.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import valnonix.apps.vd.R;
import valnonix.apps.vd.playlist.ResolveError;

/**
 * Error dialogs; not meant to be instantiated.
 */
public final class ErrorDialogs {

    private ErrorDialogs() {
    }

    /**
     * Tells the user that the playlist at the URL could not be resolved, and why.
     */
    public static void showResolveError(Activity activity, String url, ResolveError error) {
        String reason = activity.getString(getReasonId(error));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.resolveErrorDialogTitle);
        builder.setMessage(url + "\n\n" + reason);
        // A null listener just dismisses the dialog.
        builder.setPositiveButton(R.string.okButton, null);
        builder.create().show();
    }

    private static int getReasonId(ResolveError error) {
        switch (error) {
            case HTTP_ERROR:
                return R.string.downloadRemoteFileNotFoundErrorMsg;
            case NOT_A_PLAYLIST:
                return R.string.downloadMalformedM3U8ErrorMsg;
            default:
                return R.string.downloadConnectionLostErrorMsg;
        }
    }
}
