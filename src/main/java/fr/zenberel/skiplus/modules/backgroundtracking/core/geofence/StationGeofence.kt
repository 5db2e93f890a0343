package fr.zenberel.skiplus.modules.backgroundtracking.core.geofence

/** The circle around a station that background tracking watches. */
data class StationGeofence(
    val stationId: Int,
    val latitude: Double,
    val longitude: Double,
    val radius: Float
)
