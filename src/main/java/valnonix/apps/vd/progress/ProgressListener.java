package valnonix.apps.vd.progress;

/**
 * Told of a page's loading progress, from 0 to 100.
 */
public interface ProgressListener {
	void onProgressChanged(int progress);
}
