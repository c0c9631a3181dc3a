package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.AppHarness;
import com.taltator.matrix.vts.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The permissions screen opened from the Settings row: each runtime permission's state, and asking for one. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest extends AppHarness.ServerTest {
    /** Taps Allow on a row and answers the system's question; returns what was asked for. */
    private static List<String> allow(PermissionActivity screen, RecyclerView list, int row, int answer) {
        layOutAllRows(list);
        list.getChildAt(row).findViewById(R.id.btn_permission_allow).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(screen.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(2, asked, new int[]{answer});
        return Arrays.asList(asked);
    }

    @Test
    public void showsEachPermissionsStateAndAllowAsksForIt() {
        // the login allowed the two permissions it asks for
        SettingActivity settings = settings("admin", "admin123");
        settings.findViewById(R.id.panelPermission).performClick();
        PermissionActivity screen = opened(settings, PermissionActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_permission);
        List<List<String>> rows = rows(list);
        assertEquals(List.of("Read phone state", "Granted"), rows.get(0));
        assertEquals(List.of("Access fine location", "Granted"), rows.get(1));
        assertEquals(List.of("Access coarse location", "Not granted", "Allow"), rows.get(2));
        assertEquals(List.of("Call phone", "Not granted", "Allow"), rows.get(3));

        assertEquals(List.of(Manifest.permission.CALL_PHONE), allow(screen, list, 3, PackageManager.PERMISSION_GRANTED));
        assertEquals(List.of("Call phone", "Granted"), rows(list).get(3));
        // refused: the row stays as it was and the user is told where to allow it
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION), allow(screen, list, 2, PackageManager.PERMISSION_DENIED));
        assertEquals(screen.getString(R.string.permission_application), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Access coarse location", "Not granted", "Allow"), rows(list).get(2));
    }
}
