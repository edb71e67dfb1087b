package valnonix.apps.vd.playlist;

/**
 * A stream offered for selection: its display name and its URI as written in the playlist.
 */
public final class MediaEntry {

    public final String name;
    public final String url;

    public MediaEntry(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
