package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.AutoCorrectItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Saved logins offered under the user name field of the login screen. The filter keeps the logins
 * whose user name starts with the typed text; a picked row puts its user name into the field.
 */
public class AutoCorrectAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private final ArrayList<AutoCorrectItem> items = new ArrayList<>();
    private ArrayList<AutoCorrectItem> shownItems = new ArrayList<>();

    public AutoCorrectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<AutoCorrectItem> list) {
        items.clear();
        items.addAll(list);
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_auto_correct, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_auto_user_name)).setText(shownItems.get(position).getUserName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<AutoCorrectItem> found = new ArrayList<>();
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ENGLISH);
                for (AutoCorrectItem item : items) {
                    if (item.getUserName().toLowerCase(Locale.ENGLISH).startsWith(query))
                        found.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = (ArrayList<AutoCorrectItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((AutoCorrectItem) resultValue).getUserName();
            }
        };
    }
}
