/*
 * Streams high-accuracy location fixes from the fused location provider to a listener, each
 * converted into the small Location value. start registers the shared callback on the caller's
 * looper, the callback forwards every fix, and stop unregisters that same callback instance.
 */
package fr.zenberel.skiplus.modules.rossignol.core.datamanager

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper

import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class GpsManager(
    val context: Context,
    val listener: OnLocationListener
) {
    private val locationClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Asks for a fix about every UPDATE_INTERVAL milliseconds, so roughly once per second.
     */
    private val locationRequest: LocationRequest = LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = UPDATE_INTERVAL
    }

    private var locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // One result can batch several fixes; each is forwarded separately, in the order
            // given.
            locationResult.locations.forEach {
                listener.onNewLocation(
                    Location(
                        it.time,
                        it.latitude,
                        it.longitude,
                        it.speed,
                        it.altitude
                    )
                )
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun start() {
        // Unless both location permissions are granted, the call does nothing and reports no
        // error.
        if (checkLocationPermission()) {
            locationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.myLooper()!!
            )
        }
    }

    fun stop() {
        // Removal matches by callback identity, so this cancels the request made in start with the
        // same object.
        locationClient.removeLocationUpdates(locationCallback)
    }

    fun checkLocationPermission() : Boolean {
        val coarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        return coarseLocationPermission == PackageManager.PERMISSION_GRANTED && fineLocationPermission == PackageManager.PERMISSION_GRANTED
    }


    data class Location(
        val timestamp: Long,
        val latitude: Double,
        val longitude: Double,
        val speed: Float,
        val altitude: Double
    )
    companion object {
        private const val UPDATE_INTERVAL = 1000L
    }

    interface OnLocationListener{
        fun onNewLocation(location: Location)
    }
}
