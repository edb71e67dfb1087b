/*
 * Maps the tapped position of a phone-number link dialog to dialing, texting, adding a contact or
 * copying, for positions 0 to 3; any other position does nothing. Every action except the copy
 * passes the whole URL on.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.IntentUtils;
import valnonix.apps.vd.util.PhoneUrlUtils;

/**
 * Phone number popup dialog listener.
 */
final class PhoneDialogClickListener extends BaseDialogListener
{

    private String url;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public PhoneDialogClickListener(final Activity activity, final String url)
    {
        super(activity);
        this.url = url;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // OnClickListener implementation.
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(final DialogInterface dialog, final int what)
    {
        switch (what)
        {
        case 0:
            IntentUtils.dial(activity, url);
            break;

        case 1:
            IntentUtils.sendSms(activity, url);
            break;

        case 2:
            // The URL goes in the second argument with the third left null, the reverse of
            // EmailDialogClickListener.
            IntentUtils.addContact(activity, url, null);
            break;

        case 3:
            // The copy strips the URL to the bare number before it reaches the clipboard.
            copyToClipboard(PhoneUrlUtils.extractNumber(url));
            break;
        }
    }

} // class PhoneDialogClickListener
