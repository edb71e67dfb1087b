package valnonix.apps.vd.playlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;

/**
 * Parses m3u8 text into a MasterPlaylist or a MediaPlaylist; not meant to be instantiated.
 */
public final class PlaylistParser {

    private static final String STREAM_INF_TAG = "#EXT-X-STREAM-INF";

    /**
     * One KEY=VALUE pair of an attribute list; a quoted value may contain commas.
     */
    private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("([A-Z0-9-]+)=(?:\"([^\"]*)\"|([^,]*))");

    private PlaylistParser() {
    }

    /**
     * A MasterPlaylist when the text has streams, else a MediaPlaylist when it has segments, else
     * null; null too when the text does not start with #EXTM3U.
     */
    public static Object parse(String text) {
        if (text == null || !text.startsWith("#EXTM3U")) {
            return null;
        }

        List<MasterPlaylist.Stream> streams = new ArrayList<>();
        List<String> segments = new ArrayList<>();
        // The attributes of the last #EXT-X-STREAM-INF tag, waiting for its URI line.
        String streamInf = null;
        for (String line : text.split("\r\n|\r|\n")) {
            line = line.trim();
            if (line.startsWith(STREAM_INF_TAG)) {
                streamInf = line.substring(line.indexOf(':') + 1);
            } else if (line.length() == 0 || line.startsWith("#")) {
                continue;
            } else if (streamInf != null) {
                streams.add(createStream(line, streamInf));
                streamInf = null;
            } else {
                segments.add(line);
            }
        }

        if (!streams.isEmpty()) {
            return new MasterPlaylist(streams);
        }
        if (!segments.isEmpty()) {
            return new MediaPlaylist(segments);
        }
        return null;
    }

    /**
     * One entry per stream, in playlist order; the url is the stream URI as written.
     */
    public static List getMediaEntries(MasterPlaylist master) {
        List entries = new ArrayList();
        for (MasterPlaylist.Stream stream : master.getStreams()) {
            entries.add(new MediaEntry(getDisplayName(stream), stream.uri));
        }
        return entries;
    }

    /**
     * The NAME attribute, else the resolution and bandwidth that are present, else the URI.
     */
    private static String getDisplayName(MasterPlaylist.Stream stream) {
        if (stream.name != null && stream.name.length() > 0) {
            return stream.name;
        }

        StringBuilder name = new StringBuilder();
        if (stream.resolution != null) {
            name.append(stream.resolution);
        }
        if (stream.bandwidth >= 0) {
            if (name.length() > 0) {
                name.append(", ");
            }
            name.append(stream.bandwidth / 1000).append(" kbps");
        }
        return name.length() > 0 ? name.toString() : stream.uri;
    }

    private static MasterPlaylist.Stream createStream(String uri, String attributeList) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE_PATTERN.matcher(attributeList);
        while (matcher.find()) {
            String quoted = matcher.group(2);
            attributes.put(matcher.group(1), quoted != null ? quoted : matcher.group(3));
        }

        long bandwidth = -1L;
        try {
            bandwidth = Long.parseLong(attributes.get("BANDWIDTH"));
        } catch (NumberFormatException e) {
        }
        return new MasterPlaylist.Stream(uri, bandwidth, attributes.get("RESOLUTION"), attributes.get("NAME"));
    }
}
