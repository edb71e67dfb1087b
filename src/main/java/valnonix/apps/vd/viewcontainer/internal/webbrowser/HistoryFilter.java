/*
 * Narrows the adapter's history and bookmark rows to those whose title or url contains the typed
 * text, ignoring case, and records where the text was found so rows can highlight it.
 * performFiltering copies both adapter lists under the adapter's lock. It then searches either the
 * previous results, when the new query extends the last one, or the full list. publishResults
 * saves the query as lastPrefix, swaps the adapter's visible list, and tells the HistoryListener
 * whether anything matched. resetPrefix must be called whenever the full list changes, so that
 * stale results are not narrowed.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.common.TextRange;

/**
 * URL filter.
 */
final class HistoryFilter extends Filter
{

    /**
     * The lower-cased query of the last published result; null forces the next query to search the
     * full list.
     */
    private String lastPrefix;
    final HistoryAdapter adapter;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    HistoryFilter(final HistoryAdapter a)
    {
        adapter = a;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Helpers.
    // ///////////////////////////////////////////////////////////////////////////

    private static TextRange findMatch(String text, String prefix)
    {
        // This is a substring search, not just a prefix: text "example.com" with prefix "ple"
        // gives start 4 and a range of 4 to 7.
        int start = text.indexOf(prefix);
        return start != -1 ? new TextRange(start, start + prefix.length()) : null;
    }

    private static void clearHighlights(List<HistoryItem> items)
    {
        for (HistoryItem e : items)
        {
            e.setTitleMatch(null);
            e.setUrlMatch(null);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Public.
    // ///////////////////////////////////////////////////////////////////////////

    public void resetPrefix()
    {
        lastPrefix = null;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Filter implementation.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        // Copies are filled under the lock so the matching loop runs without holding the adapter.
        List<HistoryItem> items = new ArrayList<HistoryItem>();
        List<HistoryItem> objects = new ArrayList<HistoryItem>();

        synchronized (adapter)
        {
            items.clear();
            items.addAll(adapter.items);

            objects.clear();
            objects.addAll(adapter.filteredItems);
        }

        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() != 0)
        {
            // Lower-casing both the query and the searched text makes the match case-insensitive.
            String prefix = constraint.toString().toLowerCase();

            // A longer query only narrows the current results.
            boolean narrow = lastPrefix != null && prefix.startsWith(lastPrefix);
            // For example, after "new" was published, "news" searches only the previous matches,
            // while "ne" or "xyz" searches the full list.
            List<HistoryItem> toFilter = narrow ? objects : items;
            List<HistoryItem> newList = new ArrayList<HistoryItem>(toFilter.size());
            for (HistoryItem e : toFilter)
            {
                boolean titleMatch = false;
                boolean urlMatch = false;

                TextRange titleMatchRange = findMatch(e.getEntry().getTitle().toLowerCase(), prefix);
                // Ranges are stored on the shared items themselves for getView; a null clears an
                // earlier highlight.
                e.setTitleMatch(titleMatchRange);
                if (titleMatchRange != null)
                {
                    titleMatch = true;
                }

                TextRange urlMatchRange = findMatch(e.getEntry().getUrl().toLowerCase(), prefix);
                e.setUrlMatch(urlMatchRange);
                if (urlMatchRange != null)
                {
                    urlMatch = true;
                }

                if (titleMatch || urlMatch)
                {
                    newList.add(e);
                }
            }

            results.values = newList;
            results.count = newList.size();
        }
        else
        {
            // An empty query drops every highlight and restores the full list.
            clearHighlights(items);

            lastPrefix = null;
            results.values = items;
            results.count = items.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        // Nothing is published when no result list was produced.
        if (results == null || results.values == null)
        {
            return;
        }

        // Saved only on publish, so narrowing is based on what the list actually shows.
        lastPrefix = constraint.toString().toLowerCase();

        synchronized (adapter)
        {
            // performFiltering always stores a List of HistoryItem here, which makes this cast
            // hold.
            adapter.filteredItems = (List<HistoryItem>) results.values;
        }

        adapter.notifyDataSetChanged();

        // The count picks the callback: zero matches reports onEmpty, otherwise onItemsChanged.
        if (results.count > 0)
        {
            adapter.listener.onItemsChanged();
        }
        else
        {
            adapter.listener.onEmpty();
        }
    }

} // class HistoryFilter
