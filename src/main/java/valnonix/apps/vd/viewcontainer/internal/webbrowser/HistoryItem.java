/*
 * One row of the history list: a history entry, a flag telling whether it came from the bookmarks
 * table, and the ranges where the current filter query was found in its title and url. The entry
 * and flag are fixed at construction. HistoryFilter rewrites both ranges on each pass and leaves
 * them null when nothing matched, and getView reads them to highlight text.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import valnonix.apps.vd.common.TextRange;
import valnonix.apps.vd.model.HistoryEntry;

final class HistoryItem
{
    private HistoryEntry entry;
    private boolean bookmark;
    private TextRange titleMatch;
    private TextRange urlMatch;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public HistoryItem(final HistoryEntry e, final boolean b)
    {
        entry = e;
        bookmark = b;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Public.
    // ///////////////////////////////////////////////////////////////////////////

    public HistoryEntry getEntry()
    {
        return entry;
    }

    public boolean isBookmark()
    {
        return bookmark;
    }

    public TextRange getTitleMatch()
    {
        return titleMatch;
    }

    public void setTitleMatch(TextRange titleMatch)
    {
        this.titleMatch = titleMatch;
    }

    public TextRange getUrlMatch()
    {
        return urlMatch;
    }

    public void setUrlMatch(TextRange urlMatch)
    {
        this.urlMatch = urlMatch;
    }
}
