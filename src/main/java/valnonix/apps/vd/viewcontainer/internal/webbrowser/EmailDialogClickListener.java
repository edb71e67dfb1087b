/*
 * Maps the tapped position of an e-mail link dialog to an action on one URL: position 0 composes a
 * message, 1 adds a contact and 2 copies the address. Any other position does nothing.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.DialogInterface;

import valnonix.apps.vd.util.EmailUrlUtils;
import valnonix.apps.vd.util.IntentUtils;

/**
 * URL popup dialog listener.
 */
final class EmailDialogClickListener extends BaseDialogListener
{

    private String url;

    // ///////////////////////////////////////////////////////////////////////////
    // Constructors.
    // ///////////////////////////////////////////////////////////////////////////

    public EmailDialogClickListener(final Activity activity, final String url)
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
            IntentUtils.sendEmail(activity, url);
            break;

        case 1:
            // The URL goes in the third argument, with the second left null;
            // PhoneDialogClickListener passes its URL in the second instead.
            IntentUtils.addContact(activity, null, url);
            break;

        case 2:
            // Only the copy entry strips the URL down to the address; the other entries pass the
            // whole URL on.
            copyToClipboard(EmailUrlUtils.extractAddress(url));
            break;
        }
    }

} // class EmailDialogClickListener
