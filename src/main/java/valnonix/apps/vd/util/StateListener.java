/*
 * Callbacks for a start, a finish and boolean state changes.
 */
package valnonix.apps.vd.util;

public interface StateListener {

	void onStarted();

	void onFinished();

	void onStateChanged(boolean state);
}
