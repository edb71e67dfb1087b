/*
 * Negative-button handler that does nothing itself; the dialog still closes after the click, and
 * its dismiss listener then reports that to the callback.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final DismissCallback callback;

    CancelClickListener(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
