/*
 * Shared base for dialog click listeners: it holds the Activity given to the constructor and gives
 * subclasses a helper that puts plain text on the system clipboard through that Activity's
 * clipboard service.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Base for the webview popup dialog listeners.
 */
abstract class BaseDialogListener implements DialogInterface.OnClickListener
{

    /**
     * Set once by the constructor; copyToClipboard reaches the clipboard service through it, so it
     * must be non-null before that call.
     */
    protected Activity activity;

    // ///////////////////////////////////////////////////////////////////////////
    // Down to business.
    // ///////////////////////////////////////////////////////////////////////////

    public BaseDialogListener(final Activity a)
    {
        activity = a;
    }

    protected final void copyToClipboard(final String text)
    {
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("", text);
        // Replaces whatever the primary clip held before.
        clipboard.setPrimaryClip(clip);
    }

} // class BaseDialogListener
