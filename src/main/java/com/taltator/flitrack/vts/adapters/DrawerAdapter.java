/*
 * Builds the drawer as a header row with the user's name followed by one row per drawer label,
 * told apart by view type from the position. Every position counts the header, so the label list
 * is read at position minus one, both in binding and in getItemTitle. A tap reports the row's
 * adapter position to the listener given at construction.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.models.DrawerItem;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

/**
 * Drawer list of MainActivity: the user's name on top, then one row per drawer label with its
 * icon. Positions handed to the listener count the name row, and getItemTitle takes the same
 * positions.
 */
public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 always gets TYPE_USER and every later position TYPE_ITEM; onCreateViewHolder
     * picks the layout from this value.
     */
    private static final int TYPE_USER = 0;
    private static final int TYPE_ITEM = 1;

    private final String userName;
    private final LayoutInflater inflater;
    /**
     * Called without a null check on each tap, so it must be non-null.
     */
    private final OnItemClickListener listener;
    private final ArrayList<DrawerItem> items = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public DrawerAdapter(String userName, Context context, OnItemClickListener listener) {
        this.userName = userName;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Copies the given labels into this adapter's own list, so later changes to the caller's list
     * do not reach the drawer.
     */
    public void setItems(ArrayList<DrawerItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Expects a position that counts the header, as the listener reports; position 0 would index
     * -1 and throw.
     */
    public String getItemTitle(int position) {
        return items.get(position - 1).getTitle();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_USER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra row is the user-name header.
        return items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_USER)
            return new UserHolder(inflater.inflate(R.layout.row_drawer_header, parent, false));
        return new ItemHolder(inflater.inflate(R.layout.row_drawer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header binds only the name; it gets no click listener.
        if (holder instanceof UserHolder) {
            ((UserHolder) holder).userText.setText(userName);
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        DrawerItem item = items.get(position - 1);
        itemHolder.titleText.setText(item.getTitle());
        itemHolder.iconImage.setImageResource(item.getIconRes());
        // The reported position includes the header, so the first label reports 1 and
        // getItemTitle(1) returns its title.
        itemHolder.itemView.setOnClickListener(v -> listener.onItemClick(itemHolder.getAdapterPosition()));
    }

    /**
     * Holder of the header row's name view.
     */
    static class UserHolder extends RecyclerView.ViewHolder {
        final TextView userText;

        UserHolder(View view) {
            super(view);
            userText = view.findViewById(R.id.tv_drawer_user);
        }
    }

    /**
     * Holder of a label row's icon and title views.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView iconImage;
        final TextView titleText;

        ItemHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.iv_drawer_icon);
            titleText = view.findViewById(R.id.tv_drawer_title);
        }
    }
}
