package com.taltator.flitrack.vts.main;

import android.view.View;

import com.taltator.matrix.vts.R;

/**
 * Support contact of a normal user, opened from the settings screen: the support name, e-mail and
 * mobile stored at login. A value of one character or none is left out, as the settings screen
 * counts it as missing; whether the details are shown to users is the admin's concern, not shown
 * here.
 */
public class SupportNormalUserActivity extends SupportContactActivity {

    @Override
    protected void showDetails() {
        showIfPresent(R.id.tv_support_name, R.string.support_name, getSession().getSupportName());
        showIfPresent(R.id.tv_support_email, R.string.support_email, getSession().getSupportEmail());
        showIfPresent(R.id.tv_support_mobile, R.string.support_mobile, getSession().getSupportMobile());
        findViewById(R.id.tv_support_shown).setVisibility(View.GONE);
    }

    private void showIfPresent(int viewId, int labelId, String value) {
        showRow(viewId, labelId, value).setVisibility(value.length() > 1 ? View.VISIBLE : View.GONE);
    }
}
