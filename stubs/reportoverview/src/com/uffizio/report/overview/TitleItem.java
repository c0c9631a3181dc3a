// Small replacement for com.uffizio.report.overview (not served by any registry), written for this app.
package com.uffizio.report.overview;

import com.uffizio.report.overview.adapter.OverviewTableAdapter;

/**
 * One column of an overview table: its header title and how a row item gives its cell text.
 */
public class TitleItem<T> {

    private final String title;
    private final OverviewTableAdapter.ColumnGetter<T> getter;

    public TitleItem(String title, OverviewTableAdapter.ColumnGetter<T> getter) {
        this.title = title;
        this.getter = getter;
    }

    public String getTitle() {
        return title;
    }

    /** The cell text of this column for the item ("" when the getter gives null). */
    public String getValue(T item) {
        String value = getter.get(item);
        return value == null ? "" : value;
    }
}
