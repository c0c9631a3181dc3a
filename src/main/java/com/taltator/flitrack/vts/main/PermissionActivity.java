package com.taltator.flitrack.vts.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.adapters.PermissionAdapter;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Permissions: the app's runtime permissions (BaseActivity.REQUIRED_PERMISSIONS first, then the
 * other dangerous ones of the manifest), each granted or not, with a button that asks for one
 * that is not. Opened from the settings screen.
 */
public class PermissionActivity extends BaseActivity implements PermissionAdapter.PermissionListener {
    private static final int REQUEST_CODE = 2;
    /**
     * The manifest's other dangerous permissions (POST_NOTIFICATIONS is one from Android 13 on).
     * Listed here, not read from the package manager, which knows no framework permission under
     * Robolectric.
     */
    private static final String[] OTHER_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE
    };

    private PermissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        initToolbar();
        setToolbarTitle(getString(R.string.setting_permission));
        adapter = new PermissionAdapter(this, this);
        RecyclerView rvPermission = findViewById(R.id.rv_permission);
        rvPermission.setLayoutManager(new LinearLayoutManager(this));
        rvPermission.setAdapter(adapter);
        adapter.setItems(getRuntimePermissions());
    }

    /**
     * The states are read again on return, since the user may have changed them in the system
     * settings meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    private ArrayList<String> getRuntimePermissions() {
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList(REQUIRED_PERMISSIONS));
        permissions.addAll(Arrays.asList(OTHER_PERMISSIONS));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        return permissions;
    }

    @Override
    public void requestPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            adapter.notifyDataSetChanged();
            // Refused (or refused for good): only the system settings can grant it now.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                showPermissionDeniedMessage();
        }
    }
}
