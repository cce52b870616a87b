/*
 * On close it empties the query with submit set, so listeners see the empty search, then drops
 * focus and returns true to replace the default close handling.
 */
package app.ui.screens;

import androidx.appcompat.widget.SearchView;

public class SearchCloseListener implements SearchView.OnCloseListener
{
    public final SearchView searchView;

    public SearchCloseListener(PerformanceDashboardActivity activity, SearchView searchView)
    {
        this.searchView = searchView;
    }

    @Override
    public boolean onClose()
    {
        searchView.setQuery("", true);
        searchView.clearFocus();
        return true;
    }
}
