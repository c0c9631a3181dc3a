package com.taltator.flitrack.vts.main.parkingmode;
public class ParkingService extends android.app.Service { public android.os.IBinder onBind(android.content.Intent i){return null;} }
