package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView row list with a search (getFilter): all holds every row, items the rows the last
 * search kept. A row stays when matches(row, query) holds.
 */
public abstract class SearchRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RowRecyclerAdapter<T, VH> implements Filterable {

    protected ArrayList<T> all = new ArrayList<>();
    private final Filter filter;

    protected SearchRecyclerAdapter(Context context, int layout, HolderFactory<VH> holders, boolean trimQuery) {
        super(context, layout, holders);
        filter = new RowFilter<T>(trimQuery) {
            @Override
            protected List<T> rows() {
                return all;
            }

            @Override
            protected boolean matches(T row, String query) {
                return SearchRecyclerAdapter.this.matches(row, query);
            }

            @Override
            protected void show(ArrayList<T> rows) {
                items = rows;
                notifyDataSetChanged();
            }
        };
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
        return filter;
    }
}
