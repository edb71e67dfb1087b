/*
 * No-op button handler for buttons that only need to close the dialog, which AlertDialog does
 * after any button click.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

final class DefaultClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
