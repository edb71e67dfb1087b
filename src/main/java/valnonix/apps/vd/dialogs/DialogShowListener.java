/*
 * Runs once the add-download dialog is shown and its buttons exist, and replaces the neutral
 * button's click handler with an OpenClickListener that uses the URL field and activity kept here.
 * Because this bypasses the dialog's own button handling, tapping that button opens the URL
 * without closing the dialog.
 */
package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

final class DialogShowListener implements DialogInterface.OnShowListener {

    final AlertDialog dialog;
    final Activity activity;
    final EditText urlField;
    final DismissCallback callback;

    DialogShowListener(AlertDialog dialog, Activity activity, EditText urlField, DismissCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.urlField = urlField;
        this.callback = callback;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new OpenClickListener(this));
    }
}
