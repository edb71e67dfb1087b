/*
 * Lists the bookmark table as rows in a panel found in the tab's root view, and shows or hides
 * that panel. show() rebuilds the rows before making the panel visible, so opening it lists the
 * table as it is at that moment. The add view and each row get listeners built with this panel,
 * and those listeners reach the activity and tab through its package-visible fields.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valnonix.apps.vd.R;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.model.BookmarkRecord;

/**
 * The bookmarks panel over the page: an add button for the current page and a row per bookmark.
 */
public final class BookmarksPanel
{
	final Activity activity;
	final BrowserTab tab;
	private final View panel;
	private final ViewGroup list;

	public BookmarksPanel(Activity activity, BrowserTab tab)
	{
		this.activity = activity;
		this.tab = tab;
		panel = tab.root.findViewById(R.id.bookmarksPanel);
		list = (ViewGroup) tab.root.findViewById(R.id.bookmarksList);
		panel.findViewById(R.id.bookmarkAdd).setOnClickListener(new BookmarkClickListener(this));
	}

	final boolean isShown()
	{
		return panel.getVisibility() == View.VISIBLE;
	}

	final void show()
	{
		reload();
		panel.setVisibility(View.VISIBLE);
	}

	final void hide()
	{
		panel.setVisibility(View.GONE);
	}

	final void reload()
	{
		// The rows are rebuilt from scratch each time; without this, every reload would append a
		// second copy of every bookmark.
		list.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (BookmarkRecord record : DatabaseProvider.getBookmarkTable().getAll())
		{
			View row = inflater.inflate(R.layout.browser_vc_history_item, list, false);
			((TextView) row.findViewById(R.id.title)).setText(record.getTitle());
			((TextView) row.findViewById(R.id.url)).setText(record.getUrl());
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			// A bookmark saved without a favicon falls back to the stock bookmark drawable.
			if (record.icon != null)
			{
				icon.setImageBitmap(record.icon);
			}
			else
			{
				icon.setImageResource(R.drawable.ic_history_bookmark_icon);
			}
			row.setOnClickListener(new UrlClickListener(this, record));
			list.addView(row);
		}
	}

	/**
	 * Keeps a page's favicon with its bookmarks.
	 */
	final void setIcon(String url, Bitmap icon)
	{
		// Rows are redrawn only when the table reports a change and the panel is on screen. A
		// hidden panel picks up the icon at the next show(), which reloads.
		if (DatabaseProvider.getBookmarkTable().setIcon(url, icon) && isShown())
		{
			reload();
		}
	}
}
