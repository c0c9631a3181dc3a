package com.taltator.flitrack.vts.main;
public class PermissionActivity extends androidx.appcompat.app.AppCompatActivity {  }
