package com.taltator.flitrack.vts.masteradapter;

/**
 * Marks a screen that shows a master report table. It asks for nothing: the table's header and
 * row taps reach the screen through the adapter's listeners.
 */
public interface TableCallback {
}
