package com.taltator.flitrack.vts.main;
public class DistanceSummary extends androidx.appcompat.app.AppCompatActivity {  }
