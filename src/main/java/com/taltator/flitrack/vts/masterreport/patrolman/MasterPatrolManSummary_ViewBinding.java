/*
 * Binds the Patrol Man report fragment's views into MasterPatrolManSummary's fields: the filter
 * panel with its company, branch, speed, trips and kms lists and buttons, its progress bar, and
 * the report table, date button and search box. Only a constructor taking a root view is given, so
 * the fragment passes its own inflated layout; unbind drops the fragment reference first and then
 * nulls every field.
 */
package com.taltator.flitrack.vts.masterreport.patrolman;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;
import com.uffizio.report.overview.FixTableLayout;

/**
 * Fills the filter panel and report views of MasterPatrolManSummary from the inflated layout;
 * unbind sets them back to null. Clicks are wired by the fragment itself.
 */
public class MasterPatrolManSummary_ViewBinding implements Unbinder {
    private MasterPatrolManSummary target;

    /**
     * Call once the layout is inflated; each lookup throws when its id is missing from source,
     * with the quoted field name labelling the error.
     */
    public MasterPatrolManSummary_ViewBinding(MasterPatrolManSummary target, View source) {
        this.target = target;

        // Each lookup also casts the found view to the class given, so a layout whose view has
        // another type fails here rather than later.
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
        target.ivOverlay = Utils.findRequiredViewAsType(source, R.id.iv_overlay, "field 'ivOverlay'", ImageView.class);
        target.panelFilter = Utils.findRequiredViewAsType(source, R.id.panelFilter, "field 'panelFilter'", ConstraintLayout.class);
        target.lvCompany = Utils.findRequiredViewAsType(source, R.id.lvCompany, "field 'lvCompany'", ListView.class);
        target.btnCompany = Utils.findRequiredViewAsType(source, R.id.btnCompany, "field 'btnCompany'", Button.class);
        target.lvBranch = Utils.findRequiredViewAsType(source, R.id.lvBranch, "field 'lvBranch'", ListView.class);
        target.btnBranch = Utils.findRequiredViewAsType(source, R.id.btnBranch, "field 'btnBranch'", Button.class);
        target.lvSpeed = Utils.findRequiredViewAsType(source, R.id.lvSpeed, "field 'lvSpeed'", ListView.class);
        target.btnSpeed = Utils.findRequiredViewAsType(source, R.id.btnSpeed, "field 'btnSpeed'", Button.class);
        target.lvTrips = Utils.findRequiredViewAsType(source, R.id.lvTrips, "field 'lvTrips'", ListView.class);
        target.btnTrips = Utils.findRequiredViewAsType(source, R.id.btnTrips, "field 'btnTrips'", Button.class);
        target.lvKms = Utils.findRequiredViewAsType(source, R.id.lvKms, "field 'lvKms'", ListView.class);
        target.btnKms = Utils.findRequiredViewAsType(source, R.id.btnKms, "field 'btnKms'", Button.class);
        target.pbFilter = Utils.findRequiredViewAsType(source, R.id.pbFilter, "field 'pbFilter'", ProgressBar.class);
        // The field is typed as a plain ViewGroup, so any group layout under this id fits.
        target.layPatrolMan = Utils.findRequiredViewAsType(source, R.id.fragment_alert_layout, "field 'layPatrolMan'", ViewGroup.class);
        // Only the table view is bound here; its adapter is created by the fragment, not by this
        // binding.
        target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.table_overview, "field 'fixTableLayout'", FixTableLayout.class);
        target.btnDate = Utils.findRequiredViewAsType(source, R.id.btnDate, "field 'btnDate'", Button.class);
        target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        // After unbind the fields are null, so the fragment must not touch them until a new
        // binding is made.
        MasterPatrolManSummary target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnDone = null;
        target.ivOverlay = null;
        target.panelFilter = null;
        target.lvCompany = null;
        target.btnCompany = null;
        target.lvBranch = null;
        target.btnBranch = null;
        target.lvSpeed = null;
        target.btnSpeed = null;
        target.lvTrips = null;
        target.btnTrips = null;
        target.lvKms = null;
        target.btnKms = null;
        target.pbFilter = null;
        target.layPatrolMan = null;
        target.fixTableLayout = null;
        target.btnDate = null;
        target.edSearch = null;
    }
}
