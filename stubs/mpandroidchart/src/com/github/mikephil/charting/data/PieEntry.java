// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.data;

/**
 * One slice of a pie: its value and an optional label (shown in the legend and on the slice). The
 * object a caller passes along is not kept: nothing here reads it back.
 */
public class PieEntry {

    private final float value;
    private final String label;

    public PieEntry(float value, Object data) {
        this(value, null, data);
    }

    public PieEntry(float value, String label, Object data) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
