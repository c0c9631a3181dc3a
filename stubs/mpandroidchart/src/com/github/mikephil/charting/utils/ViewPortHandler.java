// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The part of a chart view that holds the chart itself (the view less its padding and legend).
 */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
