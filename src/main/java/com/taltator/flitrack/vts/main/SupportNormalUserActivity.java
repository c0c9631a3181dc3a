package com.taltator.flitrack.vts.main;
public class SupportNormalUserActivity extends androidx.appcompat.app.AppCompatActivity {  }
