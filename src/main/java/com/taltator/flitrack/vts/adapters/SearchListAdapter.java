package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row list with a search (getFilter): all holds every row, items the rows the last search kept.
 * A row stays when matches(row, query) holds.
 */
public abstract class SearchListAdapter<T, H> extends RowListAdapter<T, H> implements Filterable {

    private final boolean trimQuery;
    private ArrayList<T> all = new ArrayList<>();
    private Filter filter;

    protected SearchListAdapter(Context context, int layout, HolderFactory<H> holders, boolean trimQuery) {
        super(context, layout, holders);
        this.trimQuery = trimQuery;
    }

    /**
     * Shows every row of list.
     */
    @Override
    public void setItems(List<T> list) {
        all = new ArrayList<>(list);
        super.setItems(list);
    }

    public void clearItems() {
        setItems(new ArrayList<>());
    }

    protected abstract boolean matches(T row, String query);

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = newFilter();
        }
        return filter;
    }

    /**
     * The search of this list; a subclass may return a Search that does more.
     */
    protected Filter newFilter() {
        return new Search();
    }

    /**
     * Keeps the rows of all that match and shows them.
     */
    protected class Search extends RowFilter<T> {

        protected Search() {
            super(trimQuery);
        }

        @Override
        protected List<T> rows() {
            return all;
        }

        @Override
        protected boolean matches(T row, String query) {
            return SearchListAdapter.this.matches(row, query);
        }

        @Override
        protected void show(ArrayList<T> rows) {
            items = rows;
            notifyDataSetChanged();
        }
    }
}
