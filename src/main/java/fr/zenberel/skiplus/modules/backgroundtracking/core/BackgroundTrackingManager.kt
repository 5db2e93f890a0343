/*
 * Registers one geofence per stored station with Play services location and handles the crossings
 * in a broadcast receiver. enableBackgroundTracking builds never-expiring enter and exit geofences
 * keyed by station id, all pointed at StationGeofenceReceiver. The receiver reloads the station
 * from that id, then starts or stops TrackingService_.
 */
package fr.zenberel.skiplus.modules.backgroundtracking.core

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import fr.zenberel.skiplus.modules.backgroundtracking.core.model.StationWrapper
import fr.zenberel.skiplus.modules.tracking.core.worker.TrackingSyncWorker
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_
import org.joda.time.LocalTime

/**
 * Tracks the ski day without the user: a geofence around each station of the store; entering a
 * station while its lifts are open starts the tracking service, leaving it stops the service.
 */
class BackgroundTrackingManager private constructor() {

    companion object {
        /**
         * The single shared instance; the private constructor allows no other.
         */
        val instance = BackgroundTrackingManager()
    }

    fun enableBackgroundTracking(context: Context) {
        val geofences = StationWrapper.loadAllStationWrappers(context).map { it.toStationGeofence() }
        // With no stations nothing is registered, because the geofencing request builder rejects
        // an empty list.
        if (geofences.isEmpty()) {
            return
        }
        val request = GeofencingRequest.Builder().addGeofences(geofences.map {
            Geofence.Builder()
                .setRequestId(it.stationId.toString())
                .setCircularRegion(it.latitude, it.longitude, it.radius)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build()
        }).build()
        val intent = Intent(context, StationGeofenceReceiver::class.java)
        // Request code 0 with the same intent gives back the same PendingIntent on each call.
        // FLAG_MUTABLE lets Play services add the event data that onReceive reads.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        LocationServices.getGeofencingClient(context).addGeofences(request, pendingIntent)
    }

    /** A station's geofence was crossed. */
    class StationGeofenceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val event = GeofencingEvent.fromIntent(intent)
            // Only the first triggering geofence is handled. Its request id is the station id set
            // above, parsed back to an Int, and a missing geofence or station ends here.
            val station = event.triggeringGeofences.firstOrNull()
                ?.let { StationWrapper.loadStationWrapper(context, it.requestId.toInt()) } ?: return
            val running = TrackingService.isTrackingServiceRunning(context)
            // Entering starts tracking only if it is not running and the station's hours include
            // the local time now. Leaving stops it only if it runs; any other case does nothing.
            if (event.geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER && !running && station.isOpen(LocalTime.now())) {
                context.startService(Intent(context, TrackingService_::class.java)
                    .putExtra(TrackingService.SYNC_WORKER_EXTRA, TrackingSyncWorker::class.java))
            } else if (event.geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT && running) {
                TrackingService.deleteInstance()
                TrackingService_.intent(context).stop()
            }
        }
    }
}
