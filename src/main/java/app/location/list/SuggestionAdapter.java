/*
 * Offers place-name suggestions for typed text: its filter fetches them into suggestions, which
 * the count and items are read from.
 */
package app.location.list;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class SuggestionAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Null until the first filtering result is published.
     */
    ArrayList<String> suggestions;

    public SuggestionAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        // 0 until the first filtering has given a suggestion list.
        if (suggestions == null)
            return 0;
        return suggestions.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call.
        return new SearchFilter(this);
    }

    @Override
    public String getItem(int position) {
        if (suggestions == null)
            return "";
        if (suggestions.size() == 0) {
            return "";
        }
        return suggestions.get(position);

    }
}
