package com.taltator.flitrack.vts.adapters;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search of a row list: keeps the rows that match the query and hands them to show. The query
 * is the search text in lower case, trimmed when the filter is made with trim, "" when there is none.
 */
abstract class RowFilter<T> extends Filter {

    private final boolean trim;

    RowFilter(boolean trim) {
        this.trim = trim;
    }

    /**
     * Every row of the list, the ones searched.
     */
    protected abstract List<T> rows();

    protected abstract boolean matches(T row, String query);

    /**
     * Shows the rows kept (on the main thread).
     */
    protected abstract void show(ArrayList<T> rows);

    protected String query(CharSequence constraint) {
        if (constraint == null) {
            return "";
        }
        String text = trim ? constraint.toString().trim() : constraint.toString();
        return text.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Whether value contains the query, ignoring case; a missing value does not.
     */
    static boolean contains(String value, String query) {
        return value != null && value.toLowerCase(Locale.ENGLISH).contains(query);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        String query = query(constraint);
        ArrayList<T> found = new ArrayList<>();
        for (T row : rows()) {
            if (matches(row, query)) {
                found.add(row);
            }
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        show((ArrayList<T>) results.values);
    }
}
