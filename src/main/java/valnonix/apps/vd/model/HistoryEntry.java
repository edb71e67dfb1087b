package valnonix.apps.vd.model;

/**
 * One visited page: its URL and the title it reported.
 */
public final class HistoryEntry {

	private final String title;
	private final String url;

	public HistoryEntry(String url) {
		this(null, url);
	}

	public HistoryEntry(String title, String url) {
		this.title = title;
		this.url = url;
	}

	/**
	 * An empty string when the page reported no title.
	 */
	public String getTitle() {
		return title != null ? title : "";
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Entries sort by title, case ignored, then by URL.
	 */
	public String getSortKey() {
		return getTitle().toLowerCase() + " " + url;
	}
}
