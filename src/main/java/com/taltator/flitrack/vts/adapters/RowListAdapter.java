package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list or spinner adapter over the rows in items, each row view inflated once from one layout.
 * The holder that the holder factory makes for a row view is kept as its tag and handed to bind.
 */
public abstract class RowListAdapter<T, H> extends BaseAdapter {

    protected final Context context;
    private final LayoutInflater inflater;
    private final int layout;
    private final HolderFactory<H> holders;
    protected ArrayList<T> items = new ArrayList<>();

    protected RowListAdapter(Context context, int layout, HolderFactory<H> holders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.holders = holders;
    }

    public void setItems(List<T> list) {
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, layout);
    }

    /**
     * The row at position, bound in convertView or in a new view from rowLayout.
     */
    @SuppressWarnings("unchecked")
    protected View row(int position, View convertView, ViewGroup parent, int rowLayout) {
        if (convertView == null) {
            convertView = inflater.inflate(rowLayout, parent, false);
            convertView.setTag(holders.create(convertView));
        }
        bind((H) convertView.getTag(), items.get(position));
        return convertView;
    }

    protected abstract void bind(H holder, T item);
}
