/*
 * Binds VehicleServiceInfo's view fields to views found in a source view, and hooks a TextWatcher
 * onto the search box that forwards each text change to target.onSearch. unbind undoes all of
 * this. Every lookup is required, so the source must contain each listed id; an absent view makes
 * the lookup throw with the field description given here. After unbind, the target's fields are
 * null, and a second unbind throws IllegalStateException.
 */
package com.taltator.flitrack.vts.reports;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

public class VehicleServiceInfo_ViewBinding implements Unbinder {
  private VehicleServiceInfo target;

  private View viewEdSearch;

  private TextWatcher viewEdSearchTextWatcher;

  public VehicleServiceInfo_ViewBinding(final VehicleServiceInfo target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The raw view is kept in viewEdSearch so that unbind can remove the same watcher instance
    // added here.
    view = Utils.findRequiredView(source, R.id.edSearch, "field 'edSearch' and method 'onSearch'");
    target.edSearch = Utils.castView(view, R.id.edSearch, "field 'edSearch'", EditText.class);
    viewEdSearch = view;
    viewEdSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged forwards to the target; the before and after callbacks do nothing.
        target.onSearch(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEdSearchTextWatcher);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.rvView = Utils.findRequiredViewAsType(source, R.id.rv_view, "field 'rvView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VehicleServiceInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first means any later unbind call fails the check above.
    this.target = null;

    target.progressBar = null;
    target.edSearch = null;
    target.tvNoData = null;
    target.rvView = null;
    target.swipeRefresh = null;

    ((TextView) viewEdSearch).removeTextChangedListener(viewEdSearchTextWatcher);
    viewEdSearchTextWatcher = null;
    viewEdSearch = null;
  }
}
