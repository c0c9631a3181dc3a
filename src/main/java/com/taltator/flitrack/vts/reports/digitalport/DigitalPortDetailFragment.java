/*
 * A pager page that lists one day's port events in a vertical RecyclerView. onCreateView binds the
 * list, creates a fresh adapter and sets the layout manager. The activity later pushes rows
 * through setEvents, which replaces what the adapter holds, and onDestroyView releases the
 * bindings.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.DigitalPortDetailAdapter;
import com.taltator.flitrack.vts.models.DigitalPortDetailItem;
import com.taltator.flitrack.vts.models.DigitalPortDetailItemNew;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;

public class DigitalPortDetailFragment extends BaseFragment {
    RecyclerView rvDigitalPortDetail;
    private DigitalPortDetailAdapter adapter;
    private Unbinder unbinder;
    /**
     * Created empty in onCreateView and cleared in setEvents; the displayed rows are held by the
     * adapter.
     */
    private ArrayList<DigitalPortDetailItem> events;

    /**
     * Stores no arguments, so a page gets its content only through setEvents.
     */
    public static DigitalPortDetailFragment newInstance() {
        return new DigitalPortDetailFragment();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call rvDigitalPortDetail is null until the next onCreateView binds it again.
        unbinder.unbind();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_digital_port_detail, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        events = new ArrayList<>();
        // A new adapter is made on every view creation, so a recreated view starts empty until
        // setEvents runs again.
        adapter = new DigitalPortDetailAdapter(getActivity());
        rvDigitalPortDetail.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        rvDigitalPortDetail.setAdapter(adapter);
        return rootView;
    }

    /**
     * The adapter is created in onCreateView, so this must not be called before the view exists.
     * The activity posts its first call for this reason. New events replace the adapter's rows.
     */
    public void setEvents(ArrayList<DigitalPortDetailItemNew.Events> events) {
        // When the adapter is already empty, nothing is cleared and the new events are simply
        // added.
        if (adapter.getItemCount() > 0) {
            this.events.clear();
            adapter.clear();
        }

        adapter.addItems(events);

    }
}
