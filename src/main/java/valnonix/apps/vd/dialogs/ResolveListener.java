/*
 * Receives the outcome of resolving a playlist URL typed into the add-download dialog. A master
 * playlist opens a stream picker whose choice is downloaded under the typed name, a media playlist
 * is downloaded right away from its own URL, and an error is shown in a dialog on the same
 * activity.
 */
package valnonix.apps.vd.dialogs;

import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;
import valnonix.apps.vd.playlist.ResolveCallback;
import valnonix.apps.vd.playlist.ResolveError;
import valnonix.apps.vd.util.ErrorDialogs;

final class ResolveListener implements ResolveCallback {

    final String fileName;
    final AddDownloadClickListener parentClick;

    ResolveListener(AddDownloadClickListener parentClick, String fileName) {
        this.parentClick = parentClick;
        this.fileName = fileName;
    }

    @Override
    public final void onMasterPlayListResolved(String url, MasterPlaylist master, Object userData) {
        // The URL is handed on as the base for the chosen stream's URL, with the typed filename.
        MediaSelectionCallback listener = new ItemSelectListener(url, fileName);
        DownloadDialogs.createMediaSelectionDialog(parentClick.activity, master, listener).show();
    }

    @Override
    public final void onMediaPlayListResolved(String url, MediaPlaylist media, Object userData) {
        // A media playlist is downloaded from the playlist URL itself, so no picker is shown.
        AddDownloadClickListener.saveDownload(this.fileName, url);
    }

    @Override
    public final void onResolveError(String url, ResolveError error, Object userData) {
        // The activity of the original click hosts the error dialog.
        ErrorDialogs.showResolveError(parentClick.activity, url, error);
    }
}
