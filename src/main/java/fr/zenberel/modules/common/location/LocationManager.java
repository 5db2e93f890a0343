/*
 * A singleton that, only once fine location permission is granted, subscribes to fused location
 * updates at high accuracy and keeps the latest fix. connectLocationClient starts the updates and
 * disconnectLocationClient stops them; both use the one shared callback, so the removal matches
 * the request. Whether GPS is on is read separately, from the system location service.
 */
package fr.zenberel.modules.common.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The app's location client: while connected, and when allowed, it follows the fused provider.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationManager {

    /**
     * Ten seconds between the requested updates.
     */
    private static final long UPDATE_INTERVAL_MS = 10_000L;

    @RootContext
    Context context;

    private FusedLocationProviderClient locationClient;
    private Location lastLocation;

    /**
     * A single callback instance serves both the request and the removal, because the fused client
     * removes updates by the callback object it was given.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            lastLocation = result.getLastLocation();
        }
    };

    public void connectLocationClient() {
        // Without the permission it returns without creating a client, so a later disconnect does
        // nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest request = LocationRequest.create()
            .setInterval(UPDATE_INTERVAL_MS)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Passing the main looper delivers the results on the UI thread.
        locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    public void disconnectLocationClient() {
        // The null check makes disconnecting a no-op when the client was never connected or is
        // already disconnected.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationClient = null;
        }
    }

    public boolean isGpsActivated() {
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A null system service gives false; only the GPS provider is checked, so network location
        // alone counts as off.
        return manager != null && manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }
}
