package com.google.android.gms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play services' GeofencingEvent: the transition a geofencing intent carries.
 */
public final class GeofencingEvent {

    static final String TRANSITION_EXTRA = "geofence.transition";
    static final String REQUEST_ID_EXTRA = "geofence.requestId";

    private final int transition;
    private final List<Geofence> geofences;

    private GeofencingEvent(int transition, List<Geofence> geofences) {
        this.transition = transition;
        this.geofences = geofences;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        String requestId = intent.getStringExtra(REQUEST_ID_EXTRA);
        // At most one triggering geofence, holding only a request id; Play services can report
        // several per event.
        return new GeofencingEvent(intent.getIntExtra(TRANSITION_EXTRA, -1), requestId == null ? Collections.emptyList()
            : Collections.singletonList(new Geofence.Builder().setRequestId(requestId).build()));
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return geofences;
    }
}
