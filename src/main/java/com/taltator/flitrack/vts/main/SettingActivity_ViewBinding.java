/*
 * Binds the settings screen's views into SettingActivity's fields, each looked up by id in the
 * given root and checked as required, and clears them again in unbind. The binding keeps the
 * activity only until unbind, which drops its reference before nulling the fields, so one binding
 * serves one bind and one unbind.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

/**
 * Fills the nine view fields of SettingActivity from its layout; the rows wire their own clicks in
 * onCreate. unbind sets the fields back to null.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run before this
    // constructor or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent from the root; the quoted field name only
    // labels that error. The four views bound without a type stay plain View.
    target.linePermission = Utils.findRequiredView(source, R.id.view_line_permission, "field 'linePermission'");
    target.lineSupportContact = Utils.findRequiredView(source, R.id.view_line_support_contact, "field 'lineSupportContact'");
    target.lineStartUp = Utils.findRequiredView(source, R.id.view_line_start_up, "field 'lineStartUp'");
    target.viewChangePwd = Utils.findRequiredView(source, R.id.view_change_pwd, "field 'viewChangePwd'");
    target.panelPermission = Utils.findRequiredViewAsType(source, R.id.panelPermission, "field 'panelPermission'", RelativeLayout.class);
    target.panelSupportContact = Utils.findRequiredViewAsType(source, R.id.panelSupportContact, "field 'panelSupportContact'", RelativeLayout.class);
    target.tvStartUp = Utils.findRequiredViewAsType(source, R.id.tvStartUp, "field 'tvStartUp'", RelativeLayout.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
    target.panelParking = Utils.findRequiredViewAsType(source, R.id.panel_parking, "field 'panelParking'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linePermission = null;
    target.lineSupportContact = null;
    target.lineStartUp = null;
    target.viewChangePwd = null;
    target.panelPermission = null;
    target.panelSupportContact = null;
    target.tvStartUp = null;
    target.tvAppVersion = null;
    target.panelParking = null;
  }
}
