/*
 * Notified when a download dialog closes, whichever way it was closed.
 */
package valnonix.apps.vd.dialogs;

public interface DismissCallback {
    void onDismissed();
}
