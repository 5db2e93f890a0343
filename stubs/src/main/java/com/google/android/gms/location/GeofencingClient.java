package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Play services' geofencing, which needs the Play services app: it follows Android's
 * GPS provider and, when a fix crosses a geofence's circle, sends the pending intent with the
 * transition (read back by GeofencingEvent.fromIntent).
 */
public class GeofencingClient {

    private static final List<Geofence> geofences = new ArrayList<>();
    private static final Set<String> inside = new HashSet<>();
    private static PendingIntent target;
    private static LocationListener listener;

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The geofences watched. */
    public static List<Geofence> getGeofences() {
        return geofences;
    }

    /** Throws SecurityException without a location permission, as the real client does. */
    @SuppressLint("MissingPermission")
    public void addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.geofences) {
            geofences.removeIf(watched -> watched.requestId.equals(geofence.requestId));
            geofences.add(geofence);
        }
        // Every watched geofence now reports to this intent, not only the added ones; Play
        // services keeps each geofence with the intent it came with.
        target = pendingIntent;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        listener = this::onLocation;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10_000L, 0f, listener, Looper.getMainLooper());
    }

    private void onLocation(Location location) {
        float[] distance = new float[1];
        for (Geofence geofence : geofences) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.latitude, geofence.longitude, distance);
            boolean in = distance[0] < geofence.radius;
            // Only enter and exit are sent; Play services can also send a dwell transition, which
            // this never does.
            int transition = in == inside.contains(geofence.requestId) ? 0
                : in ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            if (in) {
                inside.add(geofence.requestId);
            } else {
                inside.remove(geofence.requestId);
            }
            if (transition != 0 && (geofence.transitionTypes & transition) != 0) {
                try {
                    target.send(context, 0, new Intent()
                        .putExtra(GeofencingEvent.TRANSITION_EXTRA, transition)
                        .putExtra(GeofencingEvent.REQUEST_ID_EXTRA, geofence.requestId));
                } catch (PendingIntent.CanceledException ignored) {
                }
            }
        }
    }
}
