/*
 * Edits an ordered list of port labels. setPortInfo splits the text into the list, and the drag
 * handle asks OnStartDragListener to start a drag. The drag helper reports each move through
 * onRowMoved, and getPortInfo joins the list back into text in its new order.
 */
package com.taltator.flitrack.vts.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.widgets.draghelper.ItemMoveCallback;
import com.taltator.flitrack.vts.widgets.draghelper.OnStartDragListener;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The ports of the port settings dialog in the order the user keeps them. The port info is the
 * comma-separated port labels in that order (e.g. "Ignition,AC,Door,GPS"); touching a row's handle
 * starts a drag that moves the port.
 */
public class PortSettingAdapter extends RecyclerView.Adapter<PortSettingAdapter.ViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    private final Context context;
    private final OnStartDragListener dragListener;
    private final ArrayList<String> ports = new ArrayList<>();

    public PortSettingAdapter(Context context, OnStartDragListener dragListener) {
        this.context = context;
        this.dragListener = dragListener;
    }

    public void setPortInfo(String portInfo) {
        ports.clear();
        if (portInfo != null) {
            // Blank pieces are dropped and the rest are trimmed, so " AC, ,Door," becomes AC and
            // Door, and getPortInfo then gives "AC,Door".
            for (String port : portInfo.split(",")) {
                if (!port.trim().isEmpty()) ports.add(port.trim());
            }
        }
        notifyDataSetChanged();
    }

    public String getPortInfo() {
        return TextUtils.join(",", ports);
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            // Adjacent swaps carry the moved port to its target and shift the ones between by one
            // place, matching notifyItemMoved. Moving 0 to 2 in A,B,C,D gives B,A,C,D and then
            // B,C,A,D.
            for (int i = fromPosition; i < toPosition; i++) Collections.swap(ports, i, i + 1);
        } else {
            for (int i = fromPosition; i > toPosition; i--) Collections.swap(ports, i, i - 1);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attach set to false takes its layout params but leaves adding the
        // view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_port_setting, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvPortName.setText(ports.get(position));
        holder.imgDrag.setOnTouchListener((v, event) -> {
            // The drag starts on the first touch of the handle rather than on a long press.
            // Returning false leaves the touch event unconsumed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) dragListener.onStartDrag(holder);
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return ports.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvPortName;
        final ImageView imgDrag;

        ViewHolder(View itemView) {
            super(itemView);
            tvPortName = itemView.findViewById(R.id.tv_port_name);
            imgDrag = itemView.findViewById(R.id.img_drag_port);
        }
    }
}
