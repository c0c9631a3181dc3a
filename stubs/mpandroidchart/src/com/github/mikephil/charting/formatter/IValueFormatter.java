// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Turns the value drawn on a slice into its text.
 */
public interface IValueFormatter {

    /**
     * @param value        the value to write (a percentage when the chart uses percent values)
     * @param entry        the slice's entry
     * @param dataSetIndex index of the data set (always 0: a pie has one)
     * @param viewPortHandler the area the chart draws in (carries nothing here)
     */
    String getFormattedValue(float value, PieEntry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
