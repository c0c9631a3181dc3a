/*
 * Assigns the port row view's seven view fields from its inflated children by id, checking each
 * view's type, and nulls them all on unbind. A missing id or a wrong view type makes the
 * constructor throw with the field name in the message. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

public class DigitalPortListView_ViewBinding implements Unbinder {
  private DigitalPortListView target;

  /**
   * source is the view handed to ButterKnife.bind, which for the row view is the one returned by
   * View.inflate.
   */
  public DigitalPortListView_ViewBinding(DigitalPortListView target, View source) {
    this.target = target;

    target.tvPortName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvPortName'", AppCompatTextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.tvOpenDuration = Utils.findRequiredViewAsType(source, R.id.tv_open_duration, "field 'tvOpenDuration'", TextView.class);
    target.tvCloseDuration = Utils.findRequiredViewAsType(source, R.id.tv_close_duration, "field 'tvCloseDuration'", TextView.class);
    target.ivPort = Utils.findRequiredViewAsType(source, R.id.iv_port, "field 'ivPort'", ImageView.class);
  }

  @Override
  public void unbind() {
    DigitalPortListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPortName = null;
    target.imgArrow = null;
    target.tvOpen = null;
    target.tvClose = null;
    target.tvOpenDuration = null;
    target.tvCloseDuration = null;
    target.ivPort = null;
  }
}
