/*
 * Runs as a foreground service that receives balanced-accuracy location updates about once a
 * minute and, on each fix, measures the distance to every region of every configured geofence. A
 * geofence counts as inside when any of its regions contains the fix. Comparing that set with the
 * config's entered set gives the ids just entered and just left, which go to
 * GeofenceManager.processGeofences. Updates stop when the service is destroyed.
 */
package com.belravel.nba.mobile.geofence;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;
import com.belravel.nba.mobile.geofence.model.YCGeofence;

import java.util.HashSet;
import java.util.Set;

/**
 * Foreground service used when the geofence config allows it: follows the device's location and
 * works out itself which geofences the user entered or left, instead of registering system fences.
 */
public class YCGeofenceService extends Service {

    private static final String CHANNEL_ID = "geofence_service";
    private static final int NOTIFICATION_ID = 4712;
    private static final long UPDATE_INTERVAL_MILLIS = 60 * 1000;

    private FusedLocationProviderClient locationClient;

    /**
     * Only the newest fix of a delivered batch is checked, and a result without one is skipped.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult result) {
            Location location = result.getLastLocation();
            if (location != null) {
                onLocation(YCGeofenceService.this, location);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service moves to the foreground before anything else, with a notification on its
        // low-importance channel, because Android requires a started foreground service to call
        // startForeground promptly.
        startForeground(NOTIFICATION_ID, buildNotification());
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, UPDATE_INTERVAL_MILLIS).build();
        try {
            // Callbacks run on the main looper, so onLocation runs on the main thread.
            locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
            GeofenceManager.addEvent(this, "Geofence service following location");
        } catch (SecurityException e) {
            GeofenceManager.addEvent(this, "Geofence service has no location permission");
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after killing it, which runs this
        // method again and requests updates anew.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Compares the geofences containing [location] with the ones the user is inside. */
    static void onLocation(Context context, Location location) {
        GeofenceConfig config = GeofenceManager.getCurrentConfig(context);
        if (config == null) return;
        Set<String> inside = new HashSet<>();
        float[] distance = new float[1];
        for (YCGeofence geofence : config.getAllGeofences()) {
            for (YCGeofence.Region region : geofence.regions) {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), region.latitude, region.longitude, distance);
                // Location.distanceBetween writes metres into distance[0], so the radius is in
                // metres. The first region within range is enough, and the rest are skipped.
                if (distance[0] <= region.radius) {
                    inside.add(geofence.id);
                    break;
                }
            }
        }
        // Example: inside {A, B} and entered {B, C} give entered {A} and exited {C}; B is still
        // inside, so it is in neither set.
        Set<String> entered = new HashSet<>(inside);
        Set<String> exited = new HashSet<>();
        for (YCGeofence geofence : config.getEnteredGeofences()) {
            entered.remove(geofence.id);
            if (!inside.contains(geofence.id)) exited.add(geofence.id);
        }
        // Nothing is reported when both sets are empty, so an unchanged position causes no
        // processing.
        if (!entered.isEmpty() || !exited.isEmpty()) {
            GeofenceManager.processGeofences(context, entered, exited);
        }
    }

    private android.app.Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Location", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("Checking for nearby team locations")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
