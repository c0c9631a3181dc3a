// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.components;

/**
 * The chart's description text. This app only switches it off and never sets a text, so there is
 * nothing to draw either way.
 */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
