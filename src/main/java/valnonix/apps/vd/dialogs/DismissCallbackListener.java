/*
 * Adapts a DismissCallback to a dialog dismiss listener; the add-download builder stores it, and
 * HideOnDismissListener forwards to it.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnDismissListener {

    final DismissCallback callback;

    DismissCallbackListener(DismissCallback dismissCallback) {
        this.callback = dismissCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        callback.onDismissed();
    }
}
