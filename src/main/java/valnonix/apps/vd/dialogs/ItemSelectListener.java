package valnonix.apps.vd.dialogs;

import valnonix.apps.vd.dm.DownloadStarter;
import valnonix.apps.vd.playlist.MediaEntry;
import valnonix.apps.vd.util.FileNameUtils;

/**
 * Starts a download for the selected stream, naming it from the stored base string and the stream
 * URL.
 */
final class ItemSelectListener implements MediaSelectionCallback {
    final String fileName;

    ItemSelectListener(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public final void onMediaSelected(MediaEntry media) {
        new DownloadStarter().start(FileNameUtils.resolveFileName(fileName, media.url));
    }
}
