package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import java.util.Comparator;

/**
 * Comparator for the browser history entries.
 */
final class EntryComparator implements Comparator
{

    @Override
    public int compare(Object lhs, Object rhs)
    {
        HistoryItem e1 = (HistoryItem) lhs;
        HistoryItem e2 = (HistoryItem) rhs;
        int result = 0;
        // Bookmarks always go on top; otherwise compare the entries' sort keys.
        if (e1.isBookmark() && !e2.isBookmark())
        {
            result = -1;
        }
        else if (!e1.isBookmark() && e2.isBookmark())
        {
            result = 1;
        }
        else
        {
            result = e1.getEntry().getSortKey().compareTo(e2.getEntry().getSortKey());
        }
        return result;
    }
}
