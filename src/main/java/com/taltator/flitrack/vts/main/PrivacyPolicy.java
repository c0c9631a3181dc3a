package com.taltator.flitrack.vts.main;
public class PrivacyPolicy extends androidx.appcompat.app.AppCompatActivity {  }
