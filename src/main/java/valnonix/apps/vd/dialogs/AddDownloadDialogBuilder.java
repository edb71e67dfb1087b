/*
 * Builder for the add-download dialog that keeps its own dismiss handler in place: the constructor
 * registers a HideOnDismissListener with the base builder, and the overridden setOnDismissListener
 * only stores the listener, which that handler calls after hiding the keyboard.
 */
package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public final class AddDownloadDialogBuilder extends AlertDialog.Builder {

    DialogInterface.OnDismissListener dismissListener;
    Activity activity;

    public AddDownloadDialogBuilder(Activity activity) {
        super(activity);
        this.activity = activity;
        super.setOnDismissListener(new HideOnDismissListener(this));
    }

    @Override
    public final AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }
}
