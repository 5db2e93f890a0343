package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Play services location, which needs the Play services app: the fused provider hands
 * on to Android's own LocationManager.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
