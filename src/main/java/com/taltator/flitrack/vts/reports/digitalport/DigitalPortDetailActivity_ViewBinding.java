/*
 * Assigns the detail activity's six view fields from the views with matching ids in the source
 * view, and clears them again on unbind. Each lookup uses findRequiredViewAsType, which throws
 * with the field name in its message when the id is missing from the layout or its view has
 * another type.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.taltator.matrix.vts.R;

public class DigitalPortDetailActivity_ViewBinding implements Unbinder {
  private DigitalPortDetailActivity target;

  public DigitalPortDetailActivity_ViewBinding(DigitalPortDetailActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    target.tvPortName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvPortName'", TextView.class);
    target.tvTotalPortAlert = Utils.findRequiredViewAsType(source, R.id.tv_total_port_alert, "field 'tvTotalPortAlert'", TextView.class);
  }

  /**
   * Works only once: target is set to null first, so a second call throws IllegalStateException
   * and leaves the fields alone.
   */
  @Override
  public void unbind() {
    DigitalPortDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.tvFromDate = null;
    target.tvToDate = null;
    target.tvPortName = null;
    target.tvTotalPortAlert = null;
  }
}
