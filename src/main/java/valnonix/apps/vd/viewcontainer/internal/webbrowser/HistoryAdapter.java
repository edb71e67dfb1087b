/*
 * Backs a list view with bookmarks and history entries merged into one sorted list, and draws each
 * row with the matched part of its title and url highlighted. refresh reloads both tables from
 * DatabaseProvider, sorts bookmarks ahead of other entries, and makes the full list the visible
 * one. HistoryFilter later replaces filteredItems with a narrowed list and sets each item's match
 * ranges, which getView reads. The two lists are shared with the filter and swapped under the
 * adapter's own monitor. Row clicks go to one shared HistoryItemClickListener, which passes the
 * row's url to the HistoryListener.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.R;
import valnonix.apps.vd.common.TextRange;
import valnonix.apps.vd.db.DatabaseProvider;
import valnonix.apps.vd.model.BookmarkRecord;
import valnonix.apps.vd.model.HistoryEntry;

/**
 * Adapter for the history/bookmarks data.
 */
public final class HistoryAdapter extends BaseAdapter
{

    /**
     * Shared by all instances; it puts bookmarks before other entries and otherwise orders by the
     * entry's sort key.
     */
    private static Comparator sortComparator = new EntryComparator();

    /**
     * Full merged list from the last refresh; the filter searches it whenever a query does not
     * extend the previous one.
     */
    List<HistoryItem> items = new ArrayList<HistoryItem>();

    /**
     * Rows actually shown and counted; right after refresh it is the same list object as items.
     */
    List<HistoryItem> filteredItems = new ArrayList<HistoryItem>();

    private FragmentActivity activity;
    private HistoryFilter filter = new HistoryFilter(this);
    /**
     * Created once in the constructor and reused for every highlighted row, like boldSpan.
     */
    private ForegroundColorSpan highlightSpan;
    private StyleSpan boldSpan;
    private HistoryItemClickListener itemClickListener = new HistoryItemClickListener(this);

    /**
     * Package-visible so HistoryFilter and HistoryItemClickListener can report results and
     * selections through it.
     */
    HistoryListener listener;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public HistoryAdapter(FragmentActivity a, HistoryListener l)
    {
        activity = a;
        listener = l;
        highlightSpan = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.accentColor));
        boldSpan = new StyleSpan(Typeface.BOLD);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // BaseAdapter implementation.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        // Inflate history item template if view is null.
        if (view == null)
        {
            final LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout's root is not attached to the list here.
            view = vi.inflate(R.layout.browser_vc_history_item, null);

            final ViewHolder holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.urlView = (TextView) view.findViewById(R.id.url);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);

            // The click listener and holder are attached only when a row is first inflated;
            // recycled rows keep both.
            view.setOnClickListener(itemClickListener);
            view.setTag(holder);
        }

        // Set text views.
        final HistoryItem item = getEntry(position);

        // Recycled rows carry their ViewHolder in the tag, so child views are not looked up again.
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Match ranges stay null until a filter pass finds the query in that text, and then plain
        // text is shown.
        applyHighlight(holder.titleView, item.getTitleMatch(), item.getEntry().getTitle());
        applyHighlight(holder.urlView, item.getUrlMatch(), item.getEntry().getUrl());

        int iconSource = item.isBookmark() ? R.drawable.ic_history_bookmark_icon : R.drawable.ic_history_default_icon;
        holder.iconView.setImageResource(iconSource);

        return view;
    }

    @Override
    public int getCount()
    {
        return filteredItems.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return getEntry(position);
    }

    @Override
    public long getItemId(final int position)
    {
        // The id is just the position in the filtered list, so it changes whenever filtering
        // changes the rows.
        return position;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Helpers.
    // ///////////////////////////////////////////////////////////////////////////

    private HistoryItem getEntry(final int index)
    {
        return filteredItems.get(index);
    }

    private void applyHighlight(final TextView textView, final TextRange matchedRange, final String defaultText)
    {
        if (matchedRange != null)
        {
            Spannable colorText = new SpannableString(defaultText);
            // The range was found in the lower-cased text but is applied to the original; for
            // example, a query "news" found at index 8 of a title highlights characters 8 to 12.
            colorText.setSpan(highlightSpan, matchedRange.getStart(), matchedRange.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            colorText.setSpan(boldSpan, matchedRange.getStart(), matchedRange.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(colorText);
        }
        else
        {
            textView.setText(defaultText);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Public.
    // ///////////////////////////////////////////////////////////////////////////

    public void refresh()
    {
        synchronized (this)
        {
            // Forgets the last query, so the next filter pass starts from the full list instead of
            // narrowing old results.
            filter.resetPrefix();

            // The set's iteration order is unspecified, so only the sort below decides the final
            // order.
            Set<HistoryItem> sorted = new HashSet<HistoryItem>();

            // Bookmarks are wrapped as history entries and flagged true, which the comparator and
            // row icon rely on.
            List<BookmarkRecord> bookmarks = DatabaseProvider.getBookmarkTable().getAll();
            for (BookmarkRecord bookmark : bookmarks)
            {
                sorted.add(new HistoryItem(new HistoryEntry(bookmark.getTitle(), bookmark.getUrl()), true));
            }

            List<HistoryEntry> entries = DatabaseProvider.getHistoryTable().getAll();
            for (HistoryEntry entry : entries)
            {
                sorted.add(new HistoryItem(entry, false));
            }

            List<HistoryItem> list = new ArrayList<HistoryItem>(sorted);
            Collections.sort(list, sortComparator);

            // Whole lists are swapped in, so a filter pass that already copied the old lists under
            // this lock keeps working on its snapshot.
            items = list;
            filteredItems = items;
        }

        // Called after the lock is released, so the redraw never runs while the filter is kept
        // waiting.
        notifyDataSetChanged();
    }

    public void clear()
    {
        synchronized (this)
        {
            filter.resetPrefix();
            // Clears the list objects in place; the filter only works on copies taken under the
            // same lock.
            items.clear();
            filteredItems.clear();
        }

        notifyDataSetChanged();
    }

    public void filterItems(CharSequence query)
    {
        // android.widget.Filter runs performFiltering on a worker thread and later delivers the
        // result to publishResults.
        filter.filter(query);
    }

} // class HistoryAdapter
