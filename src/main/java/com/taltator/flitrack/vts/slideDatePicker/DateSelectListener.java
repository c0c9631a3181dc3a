package com.taltator.flitrack.vts.slideDatePicker;

import java.util.Date;

/**
 * Told the date (and time) the user confirmed in a SlideDatePicker.
 */
public interface DateSelectListener {

    void onDateSelected(Date date);
}
