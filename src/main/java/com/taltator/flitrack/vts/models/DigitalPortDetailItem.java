package com.taltator.flitrack.vts.models;

/**
 * An event of a digital port, as the old port detail list held it.
 */
public class DigitalPortDetailItem {
}
