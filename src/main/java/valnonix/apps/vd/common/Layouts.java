/*
 * Holds one shared layout parameters object that makes a child fill its parent in both directions.
 */
package valnonix.apps.vd.common;

import android.view.ViewGroup;

public final class Layouts {

	public static final ViewGroup.LayoutParams DEFAULT_PARAMS =
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private Layouts() {
	}
}
