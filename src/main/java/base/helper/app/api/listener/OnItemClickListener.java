package base.helper.app.api.listener;

import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;

/**
 * Tap on one port of a digital port summary row: the row's position in the adapter and the port.
 */
public interface OnItemClickListener {
    void onItemClick(int position, DigitalPortSummaryItem.Ports ports);
}
