/*
 * StateListener that ignores every callback, for callers that need a listener but no reactions.
 */
package valnonix.apps.vd.util;

public final class NoOpStateListener implements StateListener {

	@Override
	public final void onStarted() {
	}

	@Override
	public final void onFinished() {
	}

	@Override
	public final void onStateChanged(boolean state) {
	}
}
