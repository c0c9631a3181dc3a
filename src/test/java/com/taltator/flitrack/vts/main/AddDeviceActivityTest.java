/*
 * Opens the add-device screen from the GPS device list as admin, fills its form, and checks what
 * the server and the list hold after saving. open stores the main activity and the device list in
 * fields, so a test can compare the list before and after. It also waits for the list's rows and
 * for the company spinner's choices before returning. pickBranch and fill set the form the way a
 * user would, including a device model chosen from its drop-down. serverDevices counts the devices
 * the server returns for user 1.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.matrix.vts.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a GPS device from the GPS device list's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest extends AppHarness.ServerTest {
    /**
     * Set by open; tests read it only after calling open.
     */
    private MainActivity main;
    private ListView devices;

    /** The add screen as the GPS device list's button opens it (admin), once its choices have loaded. */
    private AddDeviceActivity open() {
        main = main("admin", "admin123");
        openDrawerItem(main, main.getString(R.string.GPS_DEVICE));
        devices = await(() -> main.findViewById(R.id.lv_gps_device), 5_000);
        // The add button is pressed only once the list has rows, so the count taken before saving
        // is the loaded one.
        idleUntil(() -> devices.getAdapter().getCount() > 0, 10_000);
        main.findViewById(R.id.btn_add_device).performClick();
        AddDeviceActivity add = opened(main, AddDeviceActivity.class);
        // A count above two means the server's companies are in the spinner after the two leading
        // entries, the second of which is "Add new".
        idleUntil(() -> ((Spinner) add.findViewById(R.id.sp_company)).getCount() > 2, 10_000);
        return add;
    }

    /** Picks the first listed company and its first branch. */
    private static void pickBranch(AddDeviceActivity add) {
        ((Spinner) add.findViewById(R.id.sp_company)).setSelection(2);
        // Position 2 of the company spinner is the first company after the two leading entries.
        // Choosing it loads that company's branches, and position 2 of the branch spinner is again
        // the first real branch.
        Spinner branch = add.findViewById(R.id.sp_branch);
        idleUntil(() -> branch.getCount() > 2, 10_000);
        branch.setSelection(2);
    }

    /** Fills the rest of the form as a user does: vehicle, SIM, IMEI and a device model picked from its list. */
    private static void fill(AddDeviceActivity add, String vehicleNumber) {
        ((EditText) add.findViewById(R.id.ed_vehicle_number)).setText(vehicleNumber);
        ((EditText) add.findViewById(R.id.ed_vehicle_name)).setText("Test van");
        ((Spinner) add.findViewById(R.id.sp_vehicle_model)).setSelection(1);
        ((EditText) add.findViewById(R.id.ed_sim_number)).setText("9810000099");
        ((EditText) add.findViewById(R.id.ed_imei)).setText("123456789012345");
        AutoCompleteTextView model = add.findViewById(R.id.act_device_model);
        model.setText("FMB");
        // Showing the drop-down and settling lets the filter for "FMB" run, so the first
        // suggestion can be selected and completed as a tap would.
        model.showDropDown();
        settle(300);
        model.setListSelection(0);
        model.performCompletion();
        // Settles after the completion so that whatever follows the chosen model has run before
        // saving.
        settle(1_000);
    }

    private int serverDevices() throws Exception {
        return ask(server, "action", "getGpsDeviceData", "userId", "1").getAsJsonArray("data").size();
    }

    @Test
    public void savedDeviceShowsInTheGpsDeviceList() throws Exception {
        AddDeviceActivity add = open();
        int before = devices.getAdapter().getCount();
        pickBranch(add);
        fill(add, "DL09ZZ0001");
        add.findViewById(R.id.btn_save).performClick();
        // The screen finishes only after the save, so this wait bounds the server's reply.
        idleUntil(add::isFinishing, 10_000);
        assertEquals(add.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The result is handed back to MainActivity as the finished screen would hand it, so the
        // list reloads from the server.
        shadowOf(main).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        idleUntil(() -> devices.getAdapter().getCount() == before + 1, 10_000);
        assertEquals(serverDevices(), devices.getAdapter().getCount());
        // The new device is expected as the row right after the old ones, at index before.
        List<String> added = rows(devices).get(before);
        assertEquals("DL09ZZ0001", added.get(0));
        // The row's texts must include the IMEI typed and the full name of the model picked from
        // "FMB".
        assertTrue(added.toString(), added.containsAll(List.of("IMEI: 123456789012345", "Device model: Teltonika FMB920")));
    }

    @Test
    public void deviceOfANewCompanyIsSavedWithItsNewBranch() throws Exception {
        AddDeviceActivity add = open();
        int before = serverDevices();
        ((Spinner) add.findViewById(R.id.sp_company)).setSelection(1); // "Add new"
        ((EditText) add.findViewById(R.id.ed_company)).setText("Ring Road Movers");
        Spinner branch = add.findViewById(R.id.sp_branch);
        // A new company has no branches, so the branch spinner keeps only its two leading entries,
        // and position 1 means a new branch typed below.
        idleUntil(() -> branch.getCount() == 2, 5_000);
        branch.setSelection(1); // "Add new"
        ((EditText) add.findViewById(R.id.ed_branch)).setText("Okhla depot");
        fill(add, "DL09ZZ0002");
        add.findViewById(R.id.btn_save).performClick();
        idleUntil(add::isFinishing, 10_000);
        // One device was added on the server, and the new company is among those the server now
        // lists.
        assertEquals(before + 1, serverDevices());
        assertTrue(ask(server, "action", "getCompany", "userId", "1").toString().contains("Ring Road Movers"));
    }

    @Test
    public void missingVehicleNumberIsAskedForAndNothingIsSaved() throws Exception {
        AddDeviceActivity add = open();
        int before = serverDevices();
        pickBranch(add);
        fill(add, "");
        add.findViewById(R.id.btn_save).performClick();
        // The missing number is reported on screen, the screen stays open, and the server's device
        // count does not change.
        idleUntil(() -> texts(add).contains(add.getString(R.string.enter_vehicle_number)), 10_000);
        assertFalse(add.isFinishing());
        assertEquals(before, serverDevices());
    }
}
