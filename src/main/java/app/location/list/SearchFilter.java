package app.location.list;

import android.widget.Filter;

import com.lannorix.util.PlacesApiClient;

class SearchFilter extends Filter {
    final SuggestionAdapter adapter;

    SearchFilter(SuggestionAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Runs on the filter's worker thread, so the blocking places lookup stays off the UI thread.
     * It also replaces adapter.suggestions directly.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A null constraint leaves the count at 0, so publishResults invalidates the list.
        if (constraint != null) {
            adapter.suggestions = PlacesApiClient.searchPlaces(constraint.toString());
            // Assign the data to the FilterResults
            filterResults.values = adapter.suggestions;
            filterResults.count = adapter.suggestions.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
