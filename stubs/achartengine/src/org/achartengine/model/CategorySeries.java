// Small replacement for AChartEngine (not served by any registry), written for this app.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of (category, value) pairs; a pie chart draws one slice per pair.
 */
public class CategorySeries {

    private final String title;
    private final List<String> categories = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
        this.title = title;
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

    public String getTitle() {
        return title;
    }
}
