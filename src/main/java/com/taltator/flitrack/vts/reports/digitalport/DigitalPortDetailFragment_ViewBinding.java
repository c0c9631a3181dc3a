/*
 * Assigns the fragment's RecyclerView field from the rv_digital_port_detail view and nulls it on
 * unbind. Unbinding runs only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

public class DigitalPortDetailFragment_ViewBinding implements Unbinder {
  private DigitalPortDetailFragment target;

  public DigitalPortDetailFragment_ViewBinding(DigitalPortDetailFragment target, View source) {
    this.target = target;

    target.rvDigitalPortDetail = Utils.findRequiredViewAsType(source, R.id.rv_digital_port_detail, "field 'rvDigitalPortDetail'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DigitalPortDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDigitalPortDetail = null;
  }
}
