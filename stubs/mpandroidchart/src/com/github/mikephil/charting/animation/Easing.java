// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.animation;

/**
 * Names of the easing curves a chart animation can follow.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
