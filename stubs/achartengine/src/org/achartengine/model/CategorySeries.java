// Small replacement for AChartEngine (not served by any registry), written for this app.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of (category, value) pairs; a pie chart draws one slice per pair. The title is not drawn.
 */
public class CategorySeries {

    private final List<String> categories = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public String getCategory(int index) {
        return categories.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
