// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.utils;

/**
 * The part of a chart view that holds the chart itself, as handed to value formatters. The app's
 * formatters do not read it, so it carries nothing.
 */
public class ViewPortHandler {
}
