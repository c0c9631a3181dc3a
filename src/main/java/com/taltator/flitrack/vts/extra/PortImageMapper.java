package com.taltator.flitrack.vts.extra;

import android.content.Context;

import com.taltator.matrix.vts.R;

/**
 * Picks the icon of a digital port by its number: drawable ic_port_<number>, or ic_port_default
 * for a number without its own icon.
 */
public class PortImageMapper {

    private final Context context;

    public PortImageMapper(Context context) {
        this.context = context;
    }

    public int getPortImage(String portNo) {
        int id = 0;
        if (portNo != null)
            id = context.getResources().getIdentifier("ic_port_" + portNo.trim(), "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.ic_port_default;
    }
}
