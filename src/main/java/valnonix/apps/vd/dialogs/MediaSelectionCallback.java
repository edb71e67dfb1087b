/*
 * Receives the stream entry picked in the media selection dialog.
 */
package valnonix.apps.vd.dialogs;

import valnonix.apps.vd.playlist.MediaEntry;

public interface MediaSelectionCallback {
    void onMediaSelected(MediaEntry media);
}
