package valnonix.apps.vd.viewcontainer.internal.webbrowser;

/**
 * Listens for changes in history list and user selection.
 */
public interface HistoryListener
{
    void onUrlSelected(String url);

    void onItemsChanged();

    void onEmpty();
}
