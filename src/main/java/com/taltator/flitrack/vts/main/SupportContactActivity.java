package com.taltator.flitrack.vts.main;
public class SupportContactActivity extends androidx.appcompat.app.AppCompatActivity {  }
