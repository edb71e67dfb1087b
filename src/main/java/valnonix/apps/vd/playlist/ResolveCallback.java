package valnonix.apps.vd.playlist;

import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;

/**
 * Receives the outcome of MediaResolver.resolve on the main thread; exactly one method is called
 * per resolve.
 */
public interface ResolveCallback {

    void onMasterPlayListResolved(String url, MasterPlaylist master, Object userData);

    void onMediaPlayListResolved(String url, MediaPlaylist media, Object userData);

    void onResolveError(String url, ResolveError error, Object userData);
}
