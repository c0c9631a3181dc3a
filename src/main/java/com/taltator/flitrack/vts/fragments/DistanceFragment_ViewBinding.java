package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

/**
 * Copies views found in the layout into the fragment's fields, and clears them again on unbind().
 */
public class DistanceFragment_ViewBinding implements Unbinder {
    private DistanceFragment target;

    public DistanceFragment_ViewBinding(DistanceFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        DistanceFragment target = this.target;
        // A second unbind() throws, because the target is dropped on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, which any callback arriving later must
        // allow for.
        target.recyclerView = null;
        target.tvNoData = null;
        target.progressBar = null;
    }
}
