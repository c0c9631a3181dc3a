package com.taltator.flitrack.vts.widgets.draghelper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user touches a row's drag handle, so that the row's drag can start.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
