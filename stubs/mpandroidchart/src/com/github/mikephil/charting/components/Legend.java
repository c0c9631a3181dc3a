// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.components;

/**
 * The chart's legend: when enabled, a row of colour squares with the entry labels under the pie.
 */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
