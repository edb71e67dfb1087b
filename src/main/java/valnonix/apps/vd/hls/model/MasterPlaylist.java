package valnonix.apps.vd.hls.model;

import java.util.List;

/**
 * The streams of a master playlist, in playlist order.
 */
public final class MasterPlaylist {

    /**
     * One #EXT-X-STREAM-INF entry; the URI is kept as written, so it may be relative.
     */
    public static final class Stream {
        public final String uri;
        /** -1 when the BANDWIDTH attribute is missing or not a number. */
        public final long bandwidth;
        /** null when the RESOLUTION attribute is missing. */
        public final String resolution;
        /** null when the NAME attribute is missing. */
        public final String name;

        public Stream(String uri, long bandwidth, String resolution, String name) {
            this.uri = uri;
            this.bandwidth = bandwidth;
            this.resolution = resolution;
            this.name = name;
        }
    }

    private final List<Stream> streams;

    public MasterPlaylist(List<Stream> streams) {
        this.streams = streams;
    }

    public List<Stream> getStreams() {
        return streams;
    }

    /**
     * The first stream with the highest bandwidth; the first stream when none has a bandwidth, and
     * null when there are no streams.
     */
    public String getHighestBandwidthUri() {
        Stream best = null;
        for (Stream stream : streams) {
            if (best == null || stream.bandwidth > best.bandwidth) {
                best = stream;
            }
        }
        return best != null ? best.uri : null;
    }
}
