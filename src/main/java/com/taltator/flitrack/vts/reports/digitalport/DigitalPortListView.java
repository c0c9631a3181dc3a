/*
 * A row view that inflates the port summary item layout into itself and shows one port's name,
 * icon, open and close counts and durations. setPortData fills every label from one Ports item.
 * Each count is appended in parentheses to the localized word, so a port opened 4 times shows the
 * open string followed by " (4)".
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.PortImageMapper;
import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;
import com.taltator.matrix.vts.R;

public class DigitalPortListView extends LinearLayout {
    AppCompatTextView tvPortName;
    ImageView imgArrow;
    TextView tvOpen;
    TextView tvClose;
    TextView tvOpenDuration;
    TextView tvCloseDuration;
    ImageView ivPort;

    private Context context;
    private PortImageMapper imageMapper;

    public DigitalPortListView(Context context) {
        super(context);
        this.context = context;
        // Passing this as the root attaches the layout's children to this view, so binding against
        // v finds them.
        View v = View.inflate(context, R.layout.lay_digital_port_summry_item, this);
        imageMapper = new PortImageMapper(this.context);
        ButterKnife.bind(this, v);

    }

    public void setPortData(DigitalPortSummaryItem.Ports item) {
        tvPortName.setText(item.getPort());
        tvClose.setText(context.getString(R.string.close).concat(" ("+item.getNoOfClose()+")"));
        tvOpen.setText(context.getString(R.string.open).concat(" ("+item.getNoOfOpen()+")"));
        // The image resource id comes from PortImageMapper, keyed on the port number.
        ivPort.setImageResource(imageMapper.getPortImage(item.getPortNo()));
        tvCloseDuration.setText(item.getCloseDuration());
        tvOpenDuration.setText(item.getOpenDuration());
    }
}
