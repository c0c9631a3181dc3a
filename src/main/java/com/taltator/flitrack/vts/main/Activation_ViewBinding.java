/*
 * Connects three Activation fields to their views when ButterKnife.bind runs in onCreate, and
 * clears them again in unbind.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

public class Activation_ViewBinding implements Unbinder {
  private Activation activity;

  public Activation_ViewBinding(Activation activity, View view) {
    this.activity = activity;

    // findRequiredViewAsType throws if the view is missing or has another type, and names the
    // field in the message.
    activity.panelServerName = Utils.findRequiredViewAsType(view, R.id.panel_server_name, "field 'panelServerName'", ViewGroup.class);
    activity.imgLogo = Utils.findRequiredViewAsType(view, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    activity.rgStartUp = Utils.findRequiredViewAsType(view, R.id.rgStartUp, "field 'rgStartUp'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    Activation target = this.activity;
    // A second unbind throws, because the first one clears the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.panelServerName = null;
    target.imgLogo = null;
    target.rgStartUp = null;
  }
}
