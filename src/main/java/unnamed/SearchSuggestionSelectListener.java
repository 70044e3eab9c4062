/*
 * Forwards selection changes from an adapter view to a SearchView: the position of a selected item
 * is passed to the view's h method, and clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class SearchSuggestionSelectListener implements AdapterView.OnItemSelectedListener {

    public final SearchView searchView;

    public SearchSuggestionSelectListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        this.searchView.h(position);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
