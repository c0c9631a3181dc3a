package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import com.github.mikephil.charting.charts.PieChart;
import com.taltator.matrix.vts.R;

/**
 * Attaches the views of route_info_dashboard to the fragment's fields and sets their click
 * handlers. It keeps each clickable view so unbind can remove its listener.
 */
public class RoutInfoDashboard_ViewBinding implements Unbinder {
  private RoutInfoDashboard target;

  private View idleView;

  private View alertView;

  private View totalView;

  private View runningView;

  private View stopView;

  private View noDataView;

  public RoutInfoDashboard_ViewBinding(final RoutInfoDashboard target, View source) {
    this.target = target;

    View view;
    target.pieChart = c_2.c(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
    target.tvAlert = c_2.c(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
    target.tvRunning = c_2.c(source, R.id.tv_running, "field 'tvRunning'", TextView.class);
    // Each clickable group is stored in its own field so unbind can reach it. Five tiles route to
    // onViewClicked, which tells them apart by view id. The alert tile routes to onCLickAlert.
    view = c_2.a(source, R.id.vg_running, "field 'vgRunning' and method 'onViewClicked'");
    target.vgRunning = c_2.a(view, R.id.vg_running, "field 'vgRunning'", ViewGroup.class);
    runningView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvStop = c_2.c(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
    view = c_2.a(source, R.id.vg_stop, "field 'vgStop' and method 'onViewClicked'");
    target.vgStop = c_2.a(view, R.id.vg_stop, "field 'vgStop'", ViewGroup.class);
    stopView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvIdle = c_2.c(source, R.id.tv_idle, "field 'tvIdle'", TextView.class);
    view = c_2.a(source, R.id.vg_idle, "field 'vgIdle' and method 'onViewClicked'");
    target.vgIdle = c_2.a(view, R.id.vg_idle, "field 'vgIdle'", ViewGroup.class);
    idleView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNoData = c_2.c(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.tvTotal = c_2.c(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    view = c_2.a(source, R.id.vg_alert, "field 'vgAlert' and method 'onCLickAlert'");
    target.vgAlert = c_2.a(view, R.id.vg_alert, "field 'vgAlert'", ViewGroup.class);
    alertView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onCLickAlert(v);
      }
    });
    view = c_2.a(source, R.id.vg_no_data, "field 'vgNoData' and method 'onViewClicked'");
    target.vgNoData = c_2.a(view, R.id.vg_no_data, "field 'vgNoData'", ViewGroup.class);
    noDataView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    view = c_2.a(source, R.id.vg_total, "field 'vgTotal' and method 'onViewClicked'");
    target.vgTotal = c_2.a(view, R.id.vg_total, "field 'vgTotal'", ViewGroup.class);
    totalView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    target.swipeRefresh = c_2.c(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RoutInfoDashboard target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pieChart = null;
    target.tvAlert = null;
    target.tvRunning = null;
    target.vgRunning = null;
    target.tvStop = null;
    target.vgStop = null;
    target.tvIdle = null;
    target.vgIdle = null;
    target.tvNoData = null;
    target.tvTotal = null;
    target.vgAlert = null;
    target.vgNoData = null;
    target.vgTotal = null;
    target.swipeRefresh = null;

    // Each listener captures target, so removing the listeners stops the views from keeping the
    // fragment reachable.
    runningView.setOnClickListener(null);
    runningView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    idleView.setOnClickListener(null);
    idleView = null;
    alertView.setOnClickListener(null);
    alertView = null;
    noDataView.setOnClickListener(null);
    noDataView = null;
    totalView.setOnClickListener(null);
    totalView = null;
  }
}
