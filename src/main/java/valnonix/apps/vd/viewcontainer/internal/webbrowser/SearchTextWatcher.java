/*
 * Drives the history list from the search field: each text change either refreshes and filters the
 * history for the new text or hides the history once the field is empty.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Search text watcher.
 */
final class SearchTextWatcher implements TextWatcher
{

    private final BrowserViewContainer owner;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    SearchTextWatcher(final BrowserViewContainer o)
    {
        owner = o;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // TextWatcher implementation.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onTextChanged(final CharSequence query, final int start, final int before, final int count)
    {
        // Only onTextChanged acts; the before and after callbacks are left empty.
        if (query.length() > 0)
        {
            // Show the history window only if there's some text.
            owner.refreshHistory();
            // Refresh comes first on every change that leaves text, so each keystroke filters a
            // freshly loaded list.
            owner.filterHistory(query);
        }
        else
        {
            // if there's no text - hide the history.
            owner.hideHistory();
        }
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }
}
