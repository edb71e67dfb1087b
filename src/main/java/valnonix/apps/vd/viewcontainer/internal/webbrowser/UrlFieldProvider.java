package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.widget.EditText;

/**
 * UrlFieldFactory builds a new field with its listeners attached on every call.
 */
public interface UrlFieldProvider
{
	/**
	 * Creates and configures edit text - create view, adds listener, etc.
	 *
	 * @return fully configured edit text
	 */
	EditText getEditText();
}
