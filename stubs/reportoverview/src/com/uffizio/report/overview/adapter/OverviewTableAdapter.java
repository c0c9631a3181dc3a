// Small replacement for com.uffizio.report.overview (not served by any registry), written for this app.
package com.uffizio.report.overview.adapter;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.uffizio.report.overview.FixTableLayout;
import com.uffizio.report.overview.TitleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Feeds a FixTableLayout: one column per title item, one row per shown item. Column 0 is the
 * table's fixed first column; its header shows the first-column title and its cells come from
 * title item 0. The shown items are the data, narrowed by the filter and ordered by the last
 * sortBy. A subclass may override the titles, cells and clicks (getTitle, getCellText,
 * onHeaderClick, onRowClick); every change ends in notifyDataSetChanged, which rebuilds the table.
 */
public class OverviewTableAdapter<T> implements Filterable {

    /** Gives the text of one column for a row item. */
    public interface ColumnGetter<T> {
        String get(T item);
    }

    private final FixTableLayout tableLayout;
    private final List<TitleItem<T>> titleItems;
    private final String firstColumnTitle;
    private List<T> allItems;
    private List<T> items;
    private ColumnGetter<T>[] searchColumns;
    private Function3<Integer, Boolean, View, Unit> onSortListener;
    private Function2<Integer, T, Unit> onRowClickListener;
    private int sortColumn = -1;
    private boolean sortAscending;
    private Comparator<T> comparator;
    private Filter filter;

    public OverviewTableAdapter(FixTableLayout tableLayout, List<TitleItem<T>> titleItems, ArrayList<T> data,
                                String firstColumnTitle) {
        this.tableLayout = tableLayout;
        this.titleItems = titleItems;
        this.firstColumnTitle = firstColumnTitle;
        this.allItems = new ArrayList<>(data);
        this.items = new ArrayList<>(data);
        tableLayout.setAdapter(this);
    }

    public int getColumnCount() {
        return titleItems.size();
    }

    public String getTitle(int column) {
        return column == 0 ? firstColumnTitle : titleItems.get(column).getTitle();
    }

    public int getRowCount() {
        return items.size();
    }

    /** The item shown in the given row. */
    public T getItem(int row) {
        return items.get(row);
    }

    public String getCellText(T item, int column) {
        return titleItems.get(column).getValue(item);
    }

    /**
     * A header cell was tapped: tells the sort listener the column, whether the coming sortBy
     * of that column sorts ascending (a first tap does, a repeated tap turns the order) and the
     * cell.
     */
    public void onHeaderClick(int column, View headerView) {
        if (onSortListener != null) {
            onSortListener.invoke(column, column != sortColumn || !sortAscending, headerView);
        }
    }

    /** A row was tapped: tells the row click listener the row and its item. */
    public void onRowClick(int row, View rowView) {
        if (onRowClickListener != null) {
            onRowClickListener.invoke(row, getItem(row));
        }
    }

    public void setOnSortListener(Function3<Integer, Boolean, View, Unit> listener) {
        this.onSortListener = listener;
    }

    public void setOnRowClickListener(Function2<Integer, T, Unit> listener) {
        this.onRowClickListener = listener;
    }

    /** Columns the filter text is looked for in; without them every column is searched. */
    @SafeVarargs
    public final void setSearchColumns(ColumnGetter<T>... columns) {
        this.searchColumns = columns;
    }

    /**
     * Orders the rows by the comparator: ascending on the first sort of a column, then the other
     * way on each repeated sort of the same column.
     */
    public void sortBy(int column, Comparator<T> comparator) {
        sortAscending = column != sortColumn || !sortAscending;
        sortColumn = column;
        this.comparator = sortAscending ? comparator : Collections.reverseOrder(comparator);
        sortShown();
        notifyDataSetChanged();
    }

    /** Shows all of the data, unfiltered, in the current sort order. */
    public void setData(ArrayList<T> data) {
        allItems = new ArrayList<>(data);
        items = new ArrayList<>(allItems);
        sortShown();
        notifyDataSetChanged();
    }

    public void clearData() {
        allItems = new ArrayList<>();
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tableLayout.refresh();
    }

    /**
     * Keeps the items of the data in which any search column contains the text, ignoring case;
     * an empty text keeps all of them.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<T> source = allItems;
                    List<T> kept = new ArrayList<>();
                    String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ENGLISH);
                    for (T item : source) {
                        if (text.isEmpty() || matches(item, text)) {
                            kept.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = kept;
                    results.count = kept.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    items = (List<T>) results.values;
                    sortShown();
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    private boolean matches(T item, String text) {
        if (searchColumns != null && searchColumns.length > 0) {
            for (ColumnGetter<T> column : searchColumns) {
                String value = column.get(item);
                if (value != null && value.toLowerCase(Locale.ENGLISH).contains(text)) {
                    return true;
                }
            }
            return false;
        }
        for (int column = 0; column < getColumnCount(); column++) {
            if (getCellText(item, column).toLowerCase(Locale.ENGLISH).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void sortShown() {
        if (comparator != null) {
            Collections.sort(items, comparator);
        }
    }
}
