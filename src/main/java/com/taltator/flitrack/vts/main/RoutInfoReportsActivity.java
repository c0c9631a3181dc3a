package com.taltator.flitrack.vts.main;
public class RoutInfoReportsActivity extends androidx.appcompat.app.AppCompatActivity {  }
