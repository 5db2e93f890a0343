/*
 * Pairs a Station with a bounding circle built from its shape points, for proximity tests,
 * opening-hour checks and geofence creation. The companion reads stations from the tracking
 * database and derives each circle. The center is the midpoint of the shape's latitude/longitude
 * extremes, and the radius is the distance from that center to the farthest shape point. Stations
 * whose shape has fewer than three points get no wrapper.
 */
package fr.zenberel.skiplus.modules.backgroundtracking.core.model

import android.content.Context
import android.location.Location
import fr.zenberel.modules.common.utils.LocationUtils
import fr.zenberel.skiplus.modules.backgroundtracking.core.geofence.StationGeofence
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper
import org.joda.time.LocalTime

data class StationWrapper(
    val station: Station,
    val centerLatitude: Double,
    val centerLongitude: Double,
    val radius: Float
) {

    // Returns true if the location is closer than "radius" to "centerLatitude, centerLongitude"
    fun isLocationInStationCircle(location: Location): Boolean {
       // Cheaper but coarser than the shape test: the circle covers every shape point. A point at
       // exactly the radius counts as outside because the comparison is strict.
       return LocationUtils.distance(
           location.latitude,
           location.longitude,
           centerLatitude,
           centerLongitude
       ) < radius
    }

    // Returns true if the location is inside the station's shape
    fun isLocationInStationShape(location: Location): Boolean {
        return station.isLocationInShape(location.latitude, location.longitude)
    }

    fun isOpen(time: LocalTime): Boolean {
       // Inclusive at both ends, so the open and close times themselves count as open.
       return station.openTime <= time && station.closeTime >= time
    }

    fun isBeforeOpen(time: LocalTime): Boolean {
        // Strict, so at exactly openTime this returns false while isOpen returns true.
        return time < station.openTime
    }

    fun toStationGeofence(): StationGeofence {
        // The geofence carries the station id and the derived circle, not the shape.
        return StationGeofence(station.id, centerLatitude, centerLongitude, radius)
    }

    companion object {
        /**
         * A null result drops the station silently in loadAllStationWrappers.
         */
        private fun generateFromStation(station: Station): StationWrapper? {
            val points = station.shape.toMutableList()
            if (points.size < 3) {
                return null
            }

            val lats = points.map { it.latitude }.sorted()
            val lngs = points.map { it.longitude }.sorted()
            val minLat = lats.first()
            val maxLat = lats.last()
            val minLng = lngs.first()
            val maxLng = lngs.last()

            // This is the bounding-box midpoint, not the centroid: latitudes 45.0 and 45.2 give
            // 45.1 however the points are spread.
            val centerLat = minLat + (maxLat - minLat) / 2
            val centerLng = minLng + (maxLng - minLng) / 2

            // Taking the maximum makes the radius reach the farthest shape point.
            var maxDistance = 0.0f
            points.forEach {
                val distance = LocationUtils.distance(centerLat, centerLng, it.latitude, it.longitude)
                if (distance > maxDistance) {
                    maxDistance = distance
                }
            }

            return StationWrapper(station, centerLatitude = centerLat, centerLongitude = centerLng, radius = maxDistance)
        }

        fun loadAllStationWrappers(context: Context): List<StationWrapper> {
            val dao = TrackingDBHelper.getInstance(context).stationDao
            return dao.queryForAll().mapNotNull { generateFromStation(it) }
        }

        fun loadStationWrapper(context: Context, stationId: Int): StationWrapper? {
            val station = TrackingDBHelper.getInstance(context).getStationWithId(stationId)?: return null
            return generateFromStation(station)
        }
    }
}
