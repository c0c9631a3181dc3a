package com.taltator.flitrack.vts.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.taltator.matrix.vts.R;

/**
 * A small "Loading" dialog with a spinner, shown while a request runs. The user cannot cancel
 * it; the screen dismisses it when the answer comes.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_loading_dialog);
    }
}
