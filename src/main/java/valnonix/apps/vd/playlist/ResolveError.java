package valnonix.apps.vd.playlist;

/**
 * What failed while resolving a playlist URL.
 */
public enum ResolveError {
    /** The URL could not be opened or the connection failed while reading. */
    CONNECTION_FAILED,
    /** The server answered with a status outside 2xx. */
    HTTP_ERROR,
    /** The file was read but is not an m3u8 playlist. */
    NOT_A_PLAYLIST
}
