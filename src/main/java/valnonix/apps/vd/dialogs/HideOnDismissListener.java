/*
 * Dismiss handler that AddDownloadDialogBuilder installs on itself; after hiding the keyboard it
 * forwards the event to the listener stored by the builder's setOnDismissListener.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

import valnonix.apps.vd.util.KeyboardUtils;

final class HideOnDismissListener implements DialogInterface.OnDismissListener {

    final AddDownloadDialogBuilder owner;

    HideOnDismissListener(AddDownloadDialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        /* Hide the soft keyboard after a delay, then pass the event on. */
        KeyboardUtils.hideWithDelay(owner.activity.getWindow().getDecorView());

        // Null when no listener was ever set on the builder.
        if (owner.dismissListener != null) {
            owner.dismissListener.onDismiss(dialog);
        }
    }
}
