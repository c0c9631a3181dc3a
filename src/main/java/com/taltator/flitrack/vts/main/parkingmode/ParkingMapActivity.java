package com.taltator.flitrack.vts.main.parkingmode;
public class ParkingMapActivity extends androidx.appcompat.app.AppCompatActivity {  }
