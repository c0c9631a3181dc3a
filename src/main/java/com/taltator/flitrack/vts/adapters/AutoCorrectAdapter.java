package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.AutoCorrectItem;
import com.taltator.matrix.vts.R;

import java.util.Locale;

/**
 * Saved logins offered under the user name field of the login screen. The filter keeps the logins
 * whose user name starts with the typed text; a picked row puts its user name into the field.
 */
public class AutoCorrectAdapter extends SearchListAdapter<AutoCorrectItem, TextView> {

    public AutoCorrectAdapter(Context context) {
        super(context, R.layout.row_auto_correct, view -> view.findViewById(R.id.tv_auto_user_name), false);
    }

    @Override
    protected void bind(TextView userName, AutoCorrectItem item) {
        userName.setText(item.getUserName());
    }

    @Override
    protected boolean matches(AutoCorrectItem item, String query) {
        return item.getUserName().toLowerCase(Locale.ENGLISH).startsWith(query);
    }

    @Override
    protected Filter newFilter() {
        return new Search() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((AutoCorrectItem) resultValue).getUserName();
            }
        };
    }
}
