package com.taltator.flitrack.vts.extra;

import android.app.Activity;
import android.view.View;

/**
 * View helpers; the same as the matching AppUtils ones.
 */
public class ViewUtils {

    public static void hideKeyboard(Activity activity, View view) {
        AppUtils.hideKeyboard(activity, view);
    }
}
