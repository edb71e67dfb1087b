/*
 * Opens a bookmark's url when its row is clicked, then hides the bookmarks panel and the soft
 * keyboard. The url is compared with IntentUtils.INTRO_VIDEO_URL so that one entry goes to
 * openIntroVideo instead of the tab.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.View;

import valnonix.apps.vd.model.BookmarkRecord;
import valnonix.apps.vd.util.IntentUtils;
import valnonix.apps.vd.util.KeyboardUtils;

/**
 * History/Bookmark url item click listener.
 */
final class UrlClickListener implements View.OnClickListener
{

    private final BookmarksPanel owner;
    /**
     * Bound at construction, so each row needs its own listener instance.
     */
    private BookmarkRecord item;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public UrlClickListener(final BookmarksPanel o, final BookmarkRecord i)
    {
        owner = o;
        item = i;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // OnClickListener implementation.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(final View view)
    {
        // The intro video bookmark is opened through its own handler.
        if (IntentUtils.INTRO_VIDEO_URL.equals(item.getUrl()))
        {
            IntentUtils.openIntroVideo(owner.activity);
        }
        else
        {
            owner.tab.openUrl(item.getUrl());
        }

        // Runs in both branches, after the url has been handed off.
        owner.hide();

        // Hide the keyboard.
        KeyboardUtils.hide(view);
    }

} // class UrlClickListener
