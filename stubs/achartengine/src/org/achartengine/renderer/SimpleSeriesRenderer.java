// Small replacement for AChartEngine (not served by any registry), written for this app.
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

/**
 * How one slice is drawn: its colour and the format of the value written on it.
 */
public class SimpleSeriesRenderer {

    private int color = Color.BLUE;
    private NumberFormat chartValuesFormat;

    public void setColor(int color) {
        this.color = color;
    }

    public void setChartValuesFormat(NumberFormat format) {
        this.chartValuesFormat = format;
    }

    public int getColor() {
        return color;
    }

    /** The value format, or null to write values as plain numbers. */
    public NumberFormat getChartValuesFormat() {
        return chartValuesFormat;
    }
}
