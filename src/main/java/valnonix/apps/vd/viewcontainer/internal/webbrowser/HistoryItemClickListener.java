/*
 * Reports a clicked row's url to the adapter's HistoryListener, reading it from the url TextView
 * that the row's ViewHolder tag points to.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.View;

/**
 * History url item click listener.
 */
final class HistoryItemClickListener implements View.OnClickListener
{
    final HistoryAdapter adapter;

    HistoryItemClickListener(final HistoryAdapter a)
    {
        adapter = a;
    }

    @Override
    public void onClick(final View view)
    {
        final ViewHolder holder = (ViewHolder) view.getTag();
        final String url = holder.urlView.getText().toString();

        adapter.listener.onUrlSelected(url);
    }
}
