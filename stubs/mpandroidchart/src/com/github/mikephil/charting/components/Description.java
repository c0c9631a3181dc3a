// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.components;

/**
 * The chart's description text. This app only switches it off; no text
 * is ever set, so a chart has no description to draw.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
