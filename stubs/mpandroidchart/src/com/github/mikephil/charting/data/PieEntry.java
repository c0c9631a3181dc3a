// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.data;

/**
 * One slice of a pie: its value, an optional label (shown in the legend and on the slice) and
 * any object the caller wants to keep with it.
 */
public class PieEntry {

    private final float value;
    private final String label;
    private final Object data;

    public PieEntry(float value, Object data) {
        this(value, null, data);
    }

    public PieEntry(float value, String label, Object data) {
        this.value = value;
        this.label = label;
        this.data = data;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public Object getData() {
        return data;
    }
}
