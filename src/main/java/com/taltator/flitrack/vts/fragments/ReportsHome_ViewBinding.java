/*
 * Finds ReportsHome's six cards in the inflated layout and stores each one in a fragment field and
 * in a private view reference. Clicks on all six go to ReportsHome.onViewClicked. unbind nulls the
 * fragment's fields, then removes the listeners through the private references, which it still
 * holds at that point.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

public class ReportsHome_ViewBinding implements Unbinder {
  private ReportsHome target;

  /**
   * Private copies of the clickable views, so unbind can remove listeners after the fragment's
   * fields are set to null.
   */
  private View viewDistanceSummary;

  private View viewStoppageSummary;

  private View viewVehicleInfo;

  private View viewDriverInfo;

  private View viewAlertReport;

  private View viewPlaybackReport;

  /**
   * target is final because the anonymous listeners capture it and call onViewClicked with the
   * tapped view.
   */
  public ReportsHome_ViewBinding(final ReportsHome target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is missing, and castView fails if the view is not a CardView; the
    // messages name the field and the method.
    view = Utils.findRequiredView(source, R.id.cv_distance_summary, "field 'cvDistanceSummary' and method 'onViewClicked'");
    target.cvDistanceSummary = Utils.castView(view, R.id.cv_distance_summary, "field 'cvDistanceSummary'", CardView.class);
    viewDistanceSummary = view;
    // A DebouncingOnClickListener passes a quick double tap on once, so one tap starts one
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_stoppage_summary, "field 'cvStoppageSummary' and method 'onViewClicked'");
    target.cvStoppageSummary = Utils.castView(view, R.id.cv_stoppage_summary, "field 'cvStoppageSummary'", CardView.class);
    viewStoppageSummary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_vehicle_info, "field 'cvVehicleInfo' and method 'onViewClicked'");
    target.cvVehicleInfo = Utils.castView(view, R.id.cv_vehicle_info, "field 'cvVehicleInfo'", CardView.class);
    viewVehicleInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_driver_info, "field 'cvDriverInfo' and method 'onViewClicked'");
    target.cvDriverInfo = Utils.castView(view, R.id.cv_driver_info, "field 'cvDriverInfo'", CardView.class);
    viewDriverInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_alert_report, "field 'cvAlertReport' and method 'onViewClicked'");
    target.cvAlertReport = Utils.castView(view, R.id.cv_alert_report, "field 'cvAlertReport'", CardView.class);
    viewAlertReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound and clickable like the other cards, although ReportsHome hides it at first; a view set
    // to GONE receives no taps.
    view = Utils.findRequiredView(source, R.id.cv_playback_report, "field 'cvPlaybackReport' and method 'onViewClicked'");
    target.cvPlaybackReport = Utils.castView(view, R.id.cv_playback_report, "field 'cvPlaybackReport'", CardView.class);
    viewPlaybackReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Runs from ReportsHome.onDestroyView; a second call throws at the check below.
   */
  @Override
  public void unbind() {
    ReportsHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvDistanceSummary = null;
    target.cvStoppageSummary = null;
    target.cvVehicleInfo = null;
    target.cvDriverInfo = null;
    target.cvAlertReport = null;
    target.cvPlaybackReport = null;

    // Removing each listener drops the views' reference to the captured fragment.
    viewDistanceSummary.setOnClickListener(null);
    viewDistanceSummary = null;
    viewStoppageSummary.setOnClickListener(null);
    viewStoppageSummary = null;
    viewVehicleInfo.setOnClickListener(null);
    viewVehicleInfo = null;
    viewDriverInfo.setOnClickListener(null);
    viewDriverInfo = null;
    viewAlertReport.setOnClickListener(null);
    viewAlertReport = null;
    viewPlaybackReport.setOnClickListener(null);
    viewPlaybackReport = null;
  }
}
