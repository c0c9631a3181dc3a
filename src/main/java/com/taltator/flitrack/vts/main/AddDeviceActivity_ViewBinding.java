/*
 * Looks up every view AddDeviceActivity needs inside a root view and stores each in the activity's
 * fields. It attaches the listeners that pass touches, clicks and check changes on to the
 * activity's handlers. The seven views that carry a listener are also kept in this object's own
 * fields, so unbind can detach exactly those listeners after it has cleared the activity's fields.
 * A required view that is absent, or of the wrong type, makes the constructor throw. unbind may be
 * called only once.
 */
package com.taltator.flitrack.vts.main;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.matrix.vts.R;

/**
 * Fills the view fields of AddDeviceActivity from add_device_activity and wires its handlers: the
 * licence box, Cancel, the expiry date field, the device model touch and the port sheet buttons.
 * unbind detaches the listeners and sets the fields back to null.
 */
public class AddDeviceActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private AddDeviceActivity target;

  /**
   * This field and the six below keep the views that got a listener, so unbind can still reach
   * them after the activity's fields are nulled.
   */
  private View viewActDeviceModel;

  private View viewBtnPort;

  private View viewBtnCancel;

  private View viewImgSelectPort;

  private View viewImgBlur;

  private View viewEdExpireDate;

  private View viewChVehicleLicence;

  /**
   * Searches the window's decor view, so the activity's content view must already be set when this
   * binding is created.
   */
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. target is final because the anonymous listeners
   * capture it and call the activity directly rather than through this.target.
   */
  public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
    this.target = target;

    // Reused for each view that both fills a field and gets a listener: the view is found once,
    // cast for the field, remembered for unbind, then wired.
    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.panelReseller = Utils.findRequiredViewAsType(source, R.id.panel_reseller, "field 'panelReseller'", ViewGroup.class);
    target.spReseller = Utils.findRequiredViewAsType(source, R.id.sp_reseller, "field 'spReseller'", AppCompatSpinner.class);
    target.panelCompany = Utils.findRequiredViewAsType(source, R.id.panel_company, "field 'panelCompany'", ViewGroup.class);
    target.spCompany = Utils.findRequiredViewAsType(source, R.id.sp_company, "field 'spCompany'", AppCompatSpinner.class);
    target.panelCompanyName = Utils.findRequiredViewAsType(source, R.id.panel_company_name, "field 'panelCompanyName'", ViewGroup.class);
    target.edCompany = Utils.findRequiredViewAsType(source, R.id.ed_company, "field 'edCompany'", PasswordEditText.class);
    target.spBranch = Utils.findRequiredViewAsType(source, R.id.sp_branch, "field 'spBranch'", AppCompatSpinner.class);
    target.panelBranchName = Utils.findRequiredViewAsType(source, R.id.panel_branch_name, "field 'panelBranchName'", ViewGroup.class);
    target.edBranch = Utils.findRequiredViewAsType(source, R.id.ed_branch, "field 'edBranch'", PasswordEditText.class);
    target.panelAddUser = Utils.findRequiredViewAsType(source, R.id.panel_add_user, "field 'panelAddUser'", ViewGroup.class);
    target.spUser = Utils.findRequiredViewAsType(source, R.id.sp_user, "field 'spUser'", AppCompatSpinner.class);
    target.edLoginId = Utils.findRequiredViewAsType(source, R.id.ed_login_id, "field 'edLoginId'", PasswordEditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'edPassword'", PasswordEditText.class);
    target.edReTypePassword = Utils.findRequiredViewAsType(source, R.id.ed_retype_password, "field 'edReTypePassword'", PasswordEditText.class);
    target.edMobileNumber = Utils.findRequiredViewAsType(source, R.id.ed_mobile_number, "field 'edMobileNumber'", AppCompatEditText.class);
    target.spTheme = Utils.findRequiredViewAsType(source, R.id.sp_theme, "field 'spTheme'", AppCompatSpinner.class);
    target.spUserGroup = Utils.findRequiredViewAsType(source, R.id.sp_user_group, "field 'spUserGroup'", AppCompatSpinner.class);
    target.edVehicleNumber = Utils.findRequiredViewAsType(source, R.id.ed_vehicle_number, "field 'edVehicleNumber'", PasswordEditText.class);
    target.edVehicleName = Utils.findRequiredViewAsType(source, R.id.ed_vehicle_name, "field 'edVehicleName'", PasswordEditText.class);
    target.spVehicleModel = Utils.findRequiredViewAsType(source, R.id.sp_vehicle_model, "field 'spVehicleModel'", AppCompatSpinner.class);
    target.edSimNumber = Utils.findRequiredViewAsType(source, R.id.ed_sim_number, "field 'edSimNumber'", AppCompatEditText.class);
    target.edImei = Utils.findRequiredViewAsType(source, R.id.ed_imei, "field 'edImei'", AppCompatEditText.class);
    // The device model field opens its dropdown on touch; the handler returns false so the touch
    // still places the cursor.
    view = Utils.findRequiredView(source, R.id.act_device_model, "field 'actDeviceModel' and method 'onTouchDeviceModel'");
    // castView checks the view already found against the field's type, so the lookup and the
    // listener work on the same view.
    target.actDeviceModel = Utils.castView(view, R.id.act_device_model, "field 'actDeviceModel'", AppCompatAutoCompleteTextView.class);
    viewActDeviceModel = view;
    // The value onTouchDeviceModel returns is handed back to the framework; true would consume the
    // touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchDeviceModel();
      }
    });
    // The port button, the overlay and the select-port image all call onClickPortSheet with their
    // own view, so the handler receives the view that was clicked.
    view = Utils.findRequiredView(source, R.id.btn_port_allocation, "field 'btnPort' and method 'onClickPortSheet'");
    target.btnPort = Utils.castView(view, R.id.btn_port_allocation, "field 'btnPort'", Button.class);
    viewBtnPort = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has finished
    // with the previous one, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPortSheet(v);
      }
    });
    // The handler name is used exactly as the activity declares it.
    view = Utils.findRequiredView(source, R.id.ch_vehicle_licence, "field 'chVehicleLicence' and method 'onChekedVehicleLicence'");
    target.chVehicleLicence = Utils.castView(view, R.id.ch_vehicle_licence, "field 'chVehicleLicence'", AppCompatCheckBox.class);
    viewChVehicleLicence = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p0 is the checkbox and p1 its new checked state.
        target.onChekedVehicleLicence(p0, p1);
      }
    });
    // Attaching the check listener above does not fire it, so the checkbox's starting state is not
    // reported to the activity through it.
    target.panelExpireDate = Utils.findRequiredViewAsType(source, R.id.panel_expire_date, "field 'panelExpireDate'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.ed_expire_date, "field 'edExpireDate' and method 'onClickExpireDate'");
    // The expiry date field is a PasswordEditText that reacts to clicks through onClickExpireDate.
    target.edExpireDate = Utils.castView(view, R.id.ed_expire_date, "field 'edExpireDate'", PasswordEditText.class);
    viewEdExpireDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickExpireDate(v);
      }
    });
    target.spTimeZone = Utils.findRequiredViewAsType(source, R.id.sp_time_zone, "field 'spTimeZone'", AppCompatSpinner.class);
    target.panelProject = Utils.findRequiredViewAsType(source, R.id.panel_project, "field 'panelProject'", LinearLayout.class);
    target.spProjectClassification = Utils.findRequiredViewAsType(source, R.id.sp_project_clasification, "field 'spProjectClassification'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other click handlers, onClickCancel is called without the clicked view.
        target.onClickCancel();
      }
    });
    // The overlay behind the port sheet and the sheet's own close image both close the sheet.
    view = Utils.findRequiredView(source, R.id.img_blur, "field 'imgBlur' and method 'onClickPortSheet'");
    target.imgBlur = Utils.castView(view, R.id.img_blur, "field 'imgBlur'", ImageView.class);
    viewImgBlur = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPortSheet(v);
      }
    });
    // tbPortAllocation is the toolbar of the port sheet; it is bound as a field only, with no
    // listener.
    target.tbPortAllocation = Utils.findRequiredViewAsType(source, R.id.tb_port_allocation, "field 'tbPortAllocation'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.img_select_port, "field 'imgSelectPort' and method 'onClickPortSheet'");
    target.imgSelectPort = Utils.castView(view, R.id.img_select_port, "field 'imgSelectPort'", ImageView.class);
    viewImgSelectPort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPortSheet(v);
      }
    });
    // This is the last lookup. If any earlier required view was missing, the constructor has
    // already thrown at that point.
    target.rvPortAllocation = Utils.findRequiredViewAsType(source, R.id.rv_port_allocation, "field 'rvPortAllocation'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local and this.target is cleared before the fields, so a repeated call
    // hits the guard below.
    AddDeviceActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views; code in the activity that
    // reads them afterwards gets null.
    target.toolbar = null;
    target.scrollView = null;
    target.panelReseller = null;
    target.spReseller = null;
    target.panelCompany = null;
    target.spCompany = null;
    target.panelCompanyName = null;
    target.edCompany = null;
    target.spBranch = null;
    target.panelBranchName = null;
    target.edBranch = null;
    target.panelAddUser = null;
    target.spUser = null;
    target.edLoginId = null;
    target.edPassword = null;
    target.edReTypePassword = null;
    target.edMobileNumber = null;
    target.spTheme = null;
    target.spUserGroup = null;
    target.edVehicleNumber = null;
    target.edVehicleName = null;
    target.spVehicleModel = null;
    target.edSimNumber = null;
    target.edImei = null;
    target.actDeviceModel = null;
    target.btnPort = null;
    target.chVehicleLicence = null;
    target.panelExpireDate = null;
    target.edExpireDate = null;
    target.spTimeZone = null;
    target.panelProject = null;
    target.spProjectClassification = null;
    target.btnCancel = null;
    target.imgBlur = null;
    target.tbPortAllocation = null;
    target.imgSelectPort = null;
    target.rvPortAllocation = null;

    // Listeners are removed through the saved views because the activity's fields are already
    // null. Removing them also drops the views' references to the activity that the anonymous
    // listeners captured.
    viewActDeviceModel.setOnTouchListener(null);
    viewActDeviceModel = null;
    viewBtnPort.setOnClickListener(null);
    viewBtnPort = null;
    ((CompoundButton) viewChVehicleLicence).setOnCheckedChangeListener(null);
    viewChVehicleLicence = null;
    viewEdExpireDate.setOnClickListener(null);
    viewEdExpireDate = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewImgBlur.setOnClickListener(null);
    viewImgBlur = null;
    viewImgSelectPort.setOnClickListener(null);
    viewImgSelectPort = null;
  }
}
