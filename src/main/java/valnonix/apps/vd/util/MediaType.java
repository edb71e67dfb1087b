/*
 * The categories MediaTypeMap maps file extensions to; no extension there maps to OTHER.
 */
package valnonix.apps.vd.util;

public enum MediaType {
	VIDEO, AUDIO, ARCHIVE, OTHER
}
