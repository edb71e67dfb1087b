/*
 * Holds no members and is final, so it cannot be subclassed.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

public final class BrowserConstants
{
}
