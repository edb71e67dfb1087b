package valnonix.apps.vd.dialogs;

import valnonix.apps.vd.playlist.MediaEntry;
import valnonix.apps.vd.util.FileNameUtils;

/**
 * Starts a download for the selected stream under the typed filename, its URL resolved against the
 * playlist URL.
 */
final class ItemSelectListener implements MediaSelectionCallback {
    final String playlistUrl;
    final String fileName;

    ItemSelectListener(String playlistUrl, String fileName) {
        this.playlistUrl = playlistUrl;
        this.fileName = fileName;
    }

    @Override
    public final void onMediaSelected(MediaEntry media) {
        AddDownloadClickListener.saveDownload(fileName, FileNameUtils.resolveUrl(playlistUrl, media.url));
    }
}
