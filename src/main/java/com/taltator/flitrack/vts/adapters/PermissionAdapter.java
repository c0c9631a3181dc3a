package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runtime permissions, one row each: a readable name, granted or not (read at bind time), and an
 * "Allow" button while it is not granted.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {

    public interface PermissionListener {
        void requestPermission(String permission);
    }

    private final Context context;
    private final PermissionListener listener;
    private final ArrayList<String> items = new ArrayList<>();

    public PermissionAdapter(Context context, PermissionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<String> permissions) {
        items.clear();
        items.addAll(permissions);
        notifyDataSetChanged();
    }

    /**
     * "android.permission.READ_PHONE_STATE" -> "Read phone state".
     */
    static String label(String permission) {
        String name = permission.substring(permission.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase(Locale.US);
        return name.isEmpty() ? permission : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_permission, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String permission = items.get(position);
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        holder.tvName.setText(label(permission));
        holder.tvState.setText(granted ? R.string.permission_granted : R.string.permission_not_granted);
        holder.btnAllow.setVisibility(granted ? View.GONE : View.VISIBLE);
        holder.btnAllow.setOnClickListener(v -> listener.requestPermission(permission));
    }

    @Override
    public int getItemCount() {
        return items.size();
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
