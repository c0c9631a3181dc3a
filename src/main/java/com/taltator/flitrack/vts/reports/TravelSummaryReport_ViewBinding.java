/*
 * Binds the report's branch button and branch list into the target's fields by looking each one up
 * by id in source; unbind clears them once.
 */
package com.taltator.flitrack.vts.reports;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

/**
 * Fills the branch button and branch list of TravelSummaryReport; unbind sets them back to null.
 */
public class TravelSummaryReport_ViewBinding implements Unbinder {
  private TravelSummaryReport target;

  public TravelSummaryReport_ViewBinding(TravelSummaryReport target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is of another
    // type; the quoted field text is used in that error.
    target.btnBranch = Utils.findRequiredViewAsType(source, R.id.btn_branch, "field 'btnBranch'", Button.class);
    target.lvBranch = Utils.findRequiredViewAsType(source, R.id.lv_branch, "field 'lvBranch'", ListView.class);
  }

  @Override
  public void unbind() {
    TravelSummaryReport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBranch = null;
    target.lvBranch = null;
  }
}
