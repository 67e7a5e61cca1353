/*
 * Builds the broadcast PendingIntent that the geofencing client fires, and turns each delivery
 * back into a geofencing event. Errors are only logged and recorded, while transitions go to
 * GeofenceManager.processGeofenceRegions.
 */
package com.belravel.nba.mobile.geofence;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.location.GeofencingEvent;
import com.belravel.common.android.util.DLog;

/**
 * Receives the system's geofence transitions for the fences {@link GeofenceManager} registered and
 * hands them to it.
 */
public class GeofenceReceiver extends BroadcastReceiver {

    private static final int REQUEST_CODE = 4711;

    /** The intent the system geofencing client fires on a transition. */
    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, GeofenceReceiver.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must declare its mutability; it is mutable so that the
        // system can add the event's data to the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // The fixed request code and FLAG_UPDATE_CURRENT make every call return the same
        // PendingIntent.
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // A broadcast that carries no geofencing event is ignored.
        if (event == null) return;
        if (event.hasError()) {
            DLog.v(GeofenceManager.TAG, "Geofencing error " + event.getErrorCode());
            GeofenceManager.addEvent(context, "Geofencing error " + event.getErrorCode());
            return;
        }
        GeofenceManager.processGeofenceRegions(context, event);
    }
}
