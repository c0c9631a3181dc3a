/*
 * Fills the view fields of a DigitalPortSummary from its inflated layout and clears them again.
 * The constructor looks up each view by id and casts it to the field's type. unbind nulls the same
 * fields, so the fragment holds no views after its view is gone.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

/**
 * Assigns the view fields of DigitalPortSummary from its layout by id. Each field must exist in the
 * layout under the id given.
 */
public class DigitalPortSummary_ViewBinding implements Unbinder {
  private DigitalPortSummary target;

  /**
   * findRequiredViewAsType throws when an id is missing from source or its view has another type,
   * so a layout that drops or retypes one of these ids fails here, at bind time.
   */
  public DigitalPortSummary_ViewBinding(DigitalPortSummary target, View source) {
    this.target = target;

    target.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
    target.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
    target.filterPanel = Utils.findRequiredViewAsType(source, R.id.filterPanel, "field 'filterPanel'", ViewGroup.class);
    target.ivOverlay = Utils.findRequiredViewAsType(source, R.id.iv_overlay, "field 'ivOverlay'", ImageView.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    target.rvDigitalPort = Utils.findRequiredViewAsType(source, R.id.rv_digital_port, "field 'rvDigitalPort'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  /**
   * Can run only once; a second call throws. Afterwards every bound field is null.
   */
  @Override
  public void unbind() {
    DigitalPortSummary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a second unbind finds null and throws.
    this.target = null;

    target.btnFromDate = null;
    target.btnToDate = null;
    target.btnApply = null;
    target.filterPanel = null;
    target.ivOverlay = null;
    target.edSearch = null;
    target.rvDigitalPort = null;
    target.tvNoData = null;
  }
}
