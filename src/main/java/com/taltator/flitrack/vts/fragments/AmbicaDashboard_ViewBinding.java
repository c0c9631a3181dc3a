/*
 * Binds vgDashboard to the view with id vg_dashboard when constructed, failing if that view is
 * absent or not a RelativeLayout. unbind nulls the field and drops the target, so a second unbind
 * throws IllegalStateException.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

public class AmbicaDashboard_ViewBinding implements Unbinder {
  private AmbicaDashboard target;

  public AmbicaDashboard_ViewBinding(AmbicaDashboard target, View source) {
    this.target = target;

    target.vgDashboard = Utils.findRequiredViewAsType(source, R.id.vg_dashboard, "field 'vgDashboard'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AmbicaDashboard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgDashboard = null;
  }
}
