/*
 * Dismiss callback that ignores the event, used when no caller needs to know.
 */
package valnonix.apps.vd.dialogs;

public class DefaultDismissCallback implements DismissCallback {

    @Override
    public void onDismissed() {
    }
}
