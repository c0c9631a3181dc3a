/*
 * Lists runtime permission names and lets the user ask for each one. onBindViewHolder checks the
 * grant with ContextCompat and sets the label and state. The Allow button hands the permission
 * string to PermissionListener.requestPermission, which does the asking.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.matrix.vts.R;

import java.util.Locale;

/**
 * Runtime permissions, one row each: a readable name, granted or not (read at bind time), and an
 * "Allow" button while it is not granted.
 */
public class PermissionAdapter extends RowRecyclerAdapter<String, PermissionAdapter.ViewHolder> {

    public interface PermissionListener {
        void requestPermission(String permission);
    }

    private final PermissionListener listener;

    public PermissionAdapter(Context context, PermissionListener listener) {
        super(context, R.layout.item_permission, ViewHolder::new);
        this.listener = listener;
    }

    /**
     * "android.permission.READ_PHONE_STATE" -> "Read phone state".
     */
    static String label(String permission) {
        // Takes the text after the last dot, or the whole string if there is no dot, turns
        // underscores into spaces and lower-cases it. For example, android.permission.CAMERA gives
        // camera, which then becomes Camera.
        String name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase(Locale.US);
        // A name ending in a dot leaves nothing after it, so the raw permission string is shown
        // instead.
        return name.isEmpty() ? permission : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String permission = items.get(position);
        // The grant is read on every bind, so after the user answers a request the row shows the
        // new state only once it is bound again, for example after notifyDataSetChanged.
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        holder.tvName.setText(label(permission));
        holder.tvState.setText(granted ? R.string.permission_granted : R.string.permission_not_granted);
        holder.btnAllow.setVisibility(granted ? View.GONE : View.VISIBLE);
        holder.btnAllow.setOnClickListener(v -> listener.requestPermission(permission));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvState;
        final Button btnAllow;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_permission_name);
            tvState = view.findViewById(R.id.tv_permission_state);
            btnAllow = view.findViewById(R.id.btn_permission_allow);
        }
    }
}
