/*
 * Keeps the bookmarks in a list in memory. When bookmarks.json exists in the app's files directory
 * the list is loaded from it; otherwise it is seeded with one intro video bookmark. add, setIcon
 * and getAll only change or copy the in-memory list, and nothing reaches disk until save rewrites
 * the whole file as a JSON array, with each favicon stored as base64 PNG. The public methods are
 * synchronized on the store, so threads see a consistent list.
 */
package valnonix.apps.vd.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.model.BookmarkRecord;
import valnonix.apps.vd.util.IntentUtils;

/**
 * The bookmarks, held in memory and written as JSON to the app's files by save(). A fresh install
 * starts with the intro video bookmark.
 */
public final class BookmarkStore {

	private final Context context;
	private final File file;
	/**
	 * Keeps insertion order, and add moves a re-bookmarked URL to the end.
	 */
	private final List<BookmarkRecord> bookmarks = new ArrayList<BookmarkRecord>();

	public BookmarkStore(Context context) {
		this.context = context;
		this.file = new File(context.getFilesDir(), "bookmarks.json");
		if (file.exists()) {
			load();
		} else {
			// The seed bookmark's id is the decimal string of the URL's hashCode; it reaches disk
			// only with the first save.
			add(new BookmarkRecord(context.getString(R.string.introVideoBookmarkTitle), IntentUtils.INTRO_VIDEO_URL,
					Integer.toString(IntentUtils.INTRO_VIDEO_URL.hashCode()), null));
		}
	}

	public Context getContext() {
		return context;
	}

	public synchronized List<BookmarkRecord> getAll() {
		// A copy, so a caller may iterate it while another thread adds.
		return new ArrayList<BookmarkRecord>(bookmarks);
	}

	/**
	 * A bookmark of a URL that is already bookmarked replaces the old one.
	 */
	public synchronized void add(BookmarkRecord record) {
		// Walks backward so that remove(i) does not shift entries still to be checked; with
		// matches at 1 and 3, index 3 goes first, then 1.
		for (int i = bookmarks.size() - 1; i >= 0; i--) {
			if (bookmarks.get(i).getUrl().equals(record.getUrl())) {
				bookmarks.remove(i);
			}
		}
		bookmarks.add(record);
	}

	/**
	 * Keeps the favicon with every bookmark of the URL; false when none has it.
	 */
	public synchronized boolean setIcon(String url, Bitmap icon) {
		boolean found = false;
		for (BookmarkRecord record : bookmarks) {
			if (record.getUrl().equals(url)) {
				// The icon lives only in memory until the next save.
				record.icon = icon;
				found = true;
			}
		}
		return found;
	}

	public synchronized void save() {
		try {
			JSONArray array = new JSONArray();
			for (BookmarkRecord record : bookmarks) {
				JSONObject object = new JSONObject();
				object.put("title", record.getTitle());
				object.put("url", record.getUrl());
				object.put("id", record.getId());
				// A record without an icon gets no "icon" key, and load reads that back as a null
				// icon.
				if (record.icon != null) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					record.icon.compress(Bitmap.CompressFormat.PNG, 100, png);
					object.put("icon", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
				}
				array.put(object);
			}
			// Truncates the file and writes the whole list each time.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(array.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	private void load() {
		try {
			// The buffer is sized to the file length, so readFully takes the whole file in one
			// read.
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			JSONArray array = new JSONArray(new String(data, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Bitmap icon = null;
				if (object.has("icon")) {
					byte[] png = Base64.decode(object.getString("icon"), Base64.DEFAULT);
					icon = BitmapFactory.decodeByteArray(png, 0, png.length);
				}
				// Entries are added in file order; a missing title, url or id throws and stops
				// loading at that entry, keeping the ones before it.
				bookmarks.add(new BookmarkRecord(object.getString("title"), object.getString("url"), object.getString("id"), icon));
			}
		} catch (Exception e) {
		}
	}
}
