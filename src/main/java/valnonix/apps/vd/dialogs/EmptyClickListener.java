/*
 * No-op listener that lets the neutral button be created; DialogShowListener later gives the
 * button its real click handling.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
