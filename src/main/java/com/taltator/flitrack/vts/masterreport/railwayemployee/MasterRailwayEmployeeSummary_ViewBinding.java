/*
 * Binds the views of a MasterRailwayEmployeeSummary by writing straight into its fields, so those
 * fields must not be private. The constructor takes the fragment and the root of its inflated
 * layout and fills sixteen fields in one pass. unbind, called once when the views go away, nulls
 * the same sixteen. Between the two calls the binding keeps the fragment in target, and that field
 * also marks whether unbind has already run.
 */
package com.taltator.flitrack.vts.masterreport.railwayemployee;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.FixTableLayout;

/**
 * Fills the date, search, filter panel and table views of MasterRailwayEmployeeSummary from the
 * inflated layout; unbind sets them back to null. Clicks are wired by the fragment itself.
 */
public class MasterRailwayEmployeeSummary_ViewBinding implements Unbinder {
    private MasterRailwayEmployeeSummary target;

    /**
     * Each lookup fails fast: ButterKnife's findRequiredViewAsType throws if the id is absent from
     * source or the view is not of the given class, and the quoted field text names that field in
     * the message. So a layout missing any of these sixteen ids cannot be bound at all.
     */
    public MasterRailwayEmployeeSummary_ViewBinding(MasterRailwayEmployeeSummary target, View source) {
        this.target = target;

        target.ivOverlay = Utils.findRequiredViewAsType(source, R.id.iv_overlay, "field 'ivOverlay'", ImageView.class);
        target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fix_table_Layout, "field 'fixTableLayout'", FixTableLayout.class);
        target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
        target.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
        target.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
        target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
        target.btnCompany = Utils.findRequiredViewAsType(source, R.id.btnCompany, "field 'btnCompany'", Button.class);
        target.btnBranch = Utils.findRequiredViewAsType(source, R.id.btnBranch, "field 'btnBranch'", Button.class);
        target.btnFuelConsumption = Utils.findRequiredViewAsType(source, R.id.btn_fuel_consumption, "field 'btnFuelConsumption'", Button.class);
        target.pbFilter = Utils.findRequiredViewAsType(source, R.id.pb_filter, "field 'pbFilter'", ProgressBar.class);
        target.lvCompany = Utils.findRequiredViewAsType(source, R.id.lvCompany, "field 'lvCompany'", ListView.class);
        target.lvBranch = Utils.findRequiredViewAsType(source, R.id.lvBranch, "field 'lvBranch'", ListView.class);
        target.lvFuelConsumption = Utils.findRequiredViewAsType(source, R.id.lvFuelConsumption, "field 'lvFuelConsumption'", ListView.class);
        // Typed as plain ViewGroup, so the layout may use any container for filter_panel and
        // layRailwaySummary.
        target.filterPanel = Utils.findRequiredViewAsType(source, R.id.filter_panel, "field 'filterPanel'", ViewGroup.class);
        target.btnFilterApply = Utils.findRequiredViewAsType(source, R.id.btnFilterApply, "field 'btnFilterApply'", Button.class);
        target.layRailwaySummary = Utils.findRequiredViewAsType(source, R.id.layRailwaySummary, "field 'layRailwaySummary'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        MasterRailwayEmployeeSummary target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding drops its hold on the fragment; the local copy
        // above still reaches the fragment for the nulling below.
        this.target = null;

        // After this, any code in the fragment that touches these views gets a
        // NullPointerException, so view access must stop once unbind is called.
        target.ivOverlay = null;
        target.fixTableLayout = null;
        target.edSearch = null;
        target.btnFromDate = null;
        target.btnToDate = null;
        target.btnApply = null;
        target.btnCompany = null;
        target.btnBranch = null;
        target.btnFuelConsumption = null;
        target.pbFilter = null;
        target.lvCompany = null;
        target.lvBranch = null;
        target.lvFuelConsumption = null;
        target.filterPanel = null;
        target.btnFilterApply = null;
        target.layRailwaySummary = null;
    }
}
