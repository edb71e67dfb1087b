package valnonix.apps.vd.hls.model;

import java.util.List;

/**
 * The segments of a media playlist; the URIs are kept as written, so they may be relative.
 */
public final class MediaPlaylist {

    private final List<String> segmentUris;

    public MediaPlaylist(List<String> segmentUris) {
        this.segmentUris = segmentUris;
    }

    public List<String> getSegmentUris() {
        return segmentUris;
    }
}
