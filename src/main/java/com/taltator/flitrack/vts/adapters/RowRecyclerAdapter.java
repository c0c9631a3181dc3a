package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over the rows in items, each row view inflated from one layout and held
 * by the holder the holder factory makes. Also reads the fields of server records (JsonObject rows).
 */
public abstract class RowRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    private final int layout;
    private final HolderFactory<VH> holders;
    protected ArrayList<T> items = new ArrayList<>();

    protected RowRecyclerAdapter(Context context, int layout, HolderFactory<VH> holders) {
        this.context = context;
        this.layout = layout;
        this.holders = holders;
    }

    public void setItems(List<T> list) {
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return holders.create(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected static String text(JsonObject record, String key) {
        return record.get(key).getAsString();
    }

    /**
     * A position as text: "place (lat, lon)", or the place alone when it has no coordinates.
     */
    protected static String place(JsonObject record, String prefix) {
        String lat = text(record, prefix + "LAT");
        String lon = text(record, prefix + "LON");
        String place = text(record, prefix + "LOCATION");
        return "--".equals(lat) ? place : place + " (" + lat + ", " + lon + ")";
    }
}
