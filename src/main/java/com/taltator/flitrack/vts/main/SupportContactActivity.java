package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.widget.TextView;

import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

/**
 * Support contact of a user of type 2 (reseller/admin), opened from the settings screen: the
 * support name, e-mail and mobile stored at login, and whether the login answer shows them to the
 * users (showSupportDetail). The e-mail and the mobile are links.
 */
public class SupportContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_contact);
        initToolbar();
        setToolbarTitle(getString(R.string.setting_support_contact));
        showDetails();
    }

    protected void showDetails() {
        showRow(R.id.tv_support_name, R.string.support_name, getSession().getSupportName());
        showRow(R.id.tv_support_email, R.string.support_email, getSession().getSupportEmail());
        showRow(R.id.tv_support_mobile, R.string.support_mobile, getSession().getSupportMobile());
        showRow(R.id.tv_support_shown, R.string.support_shown_to_users,
                getString(getSession().isShowSupportDetail() ? R.string.yes : R.string.no));
    }

    /**
     * "Label: value" in the row's text view.
     */
    protected TextView showRow(int viewId, int labelId, String value) {
        TextView row = findViewById(viewId);
        row.setText(getString(labelId) + ": " + value);
        return row;
    }
}
