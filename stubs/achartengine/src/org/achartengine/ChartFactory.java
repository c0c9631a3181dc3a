// Small replacement for AChartEngine (not served by any registry), written for this app.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Builds chart views from a data series and its renderer.
 */
public class ChartFactory {

    private ChartFactory() {
    }

    /** A view drawing the series as a pie, one slice per item, coloured by the renderer. */
    public static PieChartView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
        return new PieChartView(context, series, renderer);
    }
}
