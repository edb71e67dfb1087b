/*
 * On touch down or up, gives the touched view focus if it lacks it, and returns false so the
 * WebView still handles the touch itself.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.MotionEvent;
import android.view.View;

final class WebViewTouchListener implements View.OnTouchListener
{

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent)
    {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            if (!view.hasFocus())
            {
                view.requestFocus();
            }
        }

        return false;
    }
}
