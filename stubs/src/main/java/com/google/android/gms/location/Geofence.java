package com.google.android.gms.location;

/**
 * Stand-in for Play services' Geofence: a circle to watch, named by its request id.
 */
public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final int transitionTypes;

    private Geofence(String requestId, double latitude, double longitude, float radius, int transitionTypes) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.transitionTypes = transitionTypes;
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /** Geofences here never expire. */
        public Builder setExpirationDuration(long durationMs) {
            return this;
        }

        public Geofence build() {
            // Nothing is checked, so a geofence without request id, region or transition types
            // still builds; Play services' build throws IllegalArgumentException then.
            return new Geofence(requestId, latitude, longitude, radius, transitionTypes);
        }
    }
}
