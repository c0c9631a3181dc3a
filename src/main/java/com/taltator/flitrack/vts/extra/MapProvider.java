package com.taltator.flitrack.vts.extra;

/**
 * The map renderer the user picked in Settings.
 */
public enum MapProvider {
    MAP_PROVIDER_GOOGLE,
    MAP_PROVIDER_OSM
}
