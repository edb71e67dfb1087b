/*
 * Bookmarks the tab's current page when the bound view is clicked, then reloads the owning panel
 * so the new record shows up.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.View;

import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.model.BookmarkRecord;
import valnonix.apps.vd.util.UrlUtils;

final class BookmarkClickListener implements View.OnClickListener
{

    private final BookmarksPanel owner;

    BookmarkClickListener(final BookmarksPanel o)
    {
        owner = o;
    }

    @Override
    public void onClick(final View view)
    {
        final BrowserTab tab = owner.tab;

        // With no current page, both title and url fall back to empty strings, and the record is
        // still added.
        final String title = tab.hasCurrentPage() ? tab.getCurrentPage().getTitle() : "";
        final String url = tab.hasCurrentPage() ? tab.getCurrentPage().getUrl() : "";

        // An empty page title falls back to a display name that UrlUtils derives from the url.
        final String name = title.length() > 0 ? title : UrlUtils.getDisplayName(url);

        // The third field is the url's hashCode written as decimal text, so equal urls always
        // produce the same value.
        final BookmarkRecord r = new BookmarkRecord(name, url, Integer.toString(url.hashCode()),
            owner.tab.hasCurrentPage() ? owner.tab.getCurrentPage().getFavicon() : null);
        DatabaseProvider.getBookmarkTable().add(r);

        // Reload comes after the insert so the panel reads the table with the new record in it.
        owner.reload();
    }
}
