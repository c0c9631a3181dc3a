// Small replacement for AChartEngine (not served by any registry), written for this app.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * How a whole pie is drawn: one SimpleSeriesRenderer per slice (in slice order) and the text
 * settings shared by the slice values, the category labels and the legend.
 */
public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private int labelsColor = Color.LTGRAY;
    private float labelsTextSize = 10f;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private boolean displayValues;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    /** Text size, in pixels, of the values, labels and legend. */
    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    /** Writes each slice's category next to the slice. */
    public void setShowLabels(boolean show) {
        this.showLabels = show;
    }

    /** Lists the categories with their colours under the pie. */
    public void setShowLegend(boolean show) {
        this.showLegend = show;
    }

    /** Writes each slice's value, in its renderer's format, on the slice. */
    public void setDisplayValues(boolean display) {
        this.displayValues = display;
    }

    /**
     * The pie view always fits the pie to its size and has no zoom gesture, which is what the
     * callers' false asks for.
     */
    public void setZoomEnabled(boolean enabled) {
    }

    /** The pie view has no pan gesture either (see setZoomEnabled). */
    public void setPanEnabled(boolean enabled) {
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }
}
