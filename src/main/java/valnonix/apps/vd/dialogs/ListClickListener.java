/*
 * Tracks the chosen row of the stream picker and reports it when the positive button is pressed;
 * the negative button just closes the dialog.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

import java.util.List;

import valnonix.apps.vd.playlist.MediaEntry;

final class ListClickListener implements DialogInterface.OnClickListener {

    /**
     * Starts at 0 to match the row preselected by createMediaSelectionDialog, so OK without a tap
     * picks the first entry.
     */
    private int selectedIndex = 0;
    private List items;
    private MediaSelectionCallback callback;

    public ListClickListener(List items, MediaSelectionCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Button codes are negative constants, so any other value is the tapped row's index:
        // tapping row 2 then OK passes items.get(2).
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                callback.onMediaSelected((MediaEntry) items.get(selectedIndex));
                break;
            default:
                selectedIndex = which;
                break;
        }
    }
}
