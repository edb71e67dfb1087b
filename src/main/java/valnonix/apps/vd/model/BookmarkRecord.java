package valnonix.apps.vd.model;

import android.graphics.Bitmap;

/**
 * A bookmark: its title, URL, id and the page's favicon, if one was received.
 */
public final class BookmarkRecord {

	private final String title;
	private final String url;
	final String id;
	public Bitmap icon;

	public BookmarkRecord(String title, String url, String id, Bitmap icon) {
		this.title = title;
		this.url = url;
		this.id = id;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}
}
