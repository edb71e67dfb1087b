package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of the history row views.
 */
final class ViewHolder
{
    public TextView urlView;
    public TextView titleView;
    public ImageView iconView;
}
