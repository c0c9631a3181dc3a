// Small replacement for com.uffizio.report.overview (not served by any registry), written for this app.
package com.uffizio.report.overview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.uffizio.report.overview.adapter.OverviewTableAdapter;

/**
 * A report table with a fixed first column. Its adapter's column 0 sits in a table on the left;
 * the other columns sit in a table that scrolls sideways, and both scroll up and down together.
 * Each table holds a header row and one row of single-line TextView cells per shown item, all
 * rows of the same height so that the two tables line up. Tapping a header cell or a row is
 * passed to the adapter.
 */
public class FixTableLayout extends FrameLayout {

    private static final int HEADER_COLOR = Color.parseColor("#1B9FCF");
    private static final int ROW_COLOR = Color.WHITE;
    private static final int ALTERNATE_ROW_COLOR = Color.parseColor("#EEF3F6");
    private static final int TEXT_COLOR = Color.parseColor("#212121");

    private final TableLayout fixedColumn;
    private final TableLayout body;
    private OverviewTableAdapter<?> adapter;

    public FixTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fixedColumn = new TableLayout(context);
        body = new TableLayout(context);
        HorizontalScrollView sideways = new HorizontalScrollView(context);
        sideways.addView(body);
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.addView(fixedColumn, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        columns.addView(sideways, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ScrollView vertical = new ScrollView(context);
        vertical.addView(columns, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called by the adapter it is given to; the table is built once the adapter is complete. */
    public void setAdapter(OverviewTableAdapter<?> adapter) {
        this.adapter = adapter;
        post(this::refresh);
    }

    /** Rebuilds the header and the rows from the adapter. */
    public void refresh() {
        fixedColumn.removeAllViews();
        body.removeAllViews();
        if (adapter != null) {
            build(adapter);
        }
    }

    private <T> void build(final OverviewTableAdapter<T> adapter) {
        int columns = adapter.getColumnCount();
        if (columns == 0) {
            return;
        }
        TableRow fixedHeader = new TableRow(getContext());
        TableRow bodyHeader = new TableRow(getContext());
        for (int column = 0; column < columns; column++) {
            final int index = column;
            TextView cell = cell(adapter.getTitle(column), dp(44), true);
            cell.setOnClickListener(v -> adapter.onHeaderClick(index, v));
            (column == 0 ? fixedHeader : bodyHeader).addView(cell);
        }
        fixedColumn.addView(fixedHeader);
        body.addView(bodyHeader);

        for (int row = 0; row < adapter.getRowCount(); row++) {
            final int index = row;
            T item = adapter.getItem(row);
            TableRow fixedRow = new TableRow(getContext());
            TableRow bodyRow = new TableRow(getContext());
            int background = row % 2 == 0 ? ROW_COLOR : ALTERNATE_ROW_COLOR;
            fixedRow.setBackgroundColor(background);
            bodyRow.setBackgroundColor(background);
            for (int column = 0; column < columns; column++) {
                (column == 0 ? fixedRow : bodyRow).addView(cell(adapter.getCellText(item, column), dp(40), false));
            }
            fixedRow.setOnClickListener(v -> adapter.onRowClick(index, v));
            bodyRow.setOnClickListener(v -> adapter.onRowClick(index, v));
            fixedColumn.addView(fixedRow);
            body.addView(bodyRow);
        }
    }

    private TextView cell(String text, int height, boolean header) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setMinWidth(dp(72));
        cell.setMaxWidth(dp(240));
        cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        cell.setPadding(dp(12), 0, dp(12), 0);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (header) {
            cell.setBackgroundColor(HEADER_COLOR);
            cell.setTextColor(Color.WHITE);
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            cell.setTextColor(TEXT_COLOR);
        }
        cell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, height));
        return cell;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
