package app.location.list;

import android.widget.Filter;

import com.lannorix.util.PlacesApiClient;

import java.util.ArrayList;

class SearchFilter extends Filter {
    final SuggestionAdapter adapter;

    SearchFilter(SuggestionAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Runs on the filter's worker thread, so the blocking places lookup stays off the UI thread.
     * The adapter's list is replaced only in publishResults, on the UI thread.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A null constraint leaves the count at 0, so publishResults invalidates the list.
        if (constraint != null) {
            ArrayList<String> suggestions = PlacesApiClient.searchPlaces(constraint.toString());
            // Assign the data to the FilterResults
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.suggestions = (ArrayList<String>) results.values;
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
