/*
 * Runs a foreground service that sends the device location to the friends repository until an end
 * date, a tap on the notification's stop action, or removal of the app's task. onStartCommand
 * reads the end date, shows the ongoing notification, requests fused location updates on the main
 * looper and schedules stopSelf for the end date on a main-thread handler. Each location result
 * becomes a UserLocation that is sent through MyFriendsRepository. onDestroy undoes all three
 * steps. The client, repository and handler are set in onCreate, which runs before onStartCommand
 * uses them.
 */
package fr.zenberel.skiplus.modules.myfriends.core.services

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.model.item.Module
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.common.utils.NotificationUtils
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation
import fr.zenberel.skiplus.modules.myfriends.core.rest.MyFriendsRepository
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

class ShareLocationService : Service() {

    companion object {
        /**
         * Key of an extra that must hold a Joda DateTime. onStartCommand casts it without a null
         * check, so an intent that lacks it throws.
         */
        const val EXTRA_END_DATE = "EXTRA_END_DATE"
        /**
         * Every start passes this same id to startForeground, so each start replaces the one
         * notification.
         */
        const val NOTIFICATION_ID = 123
    }

    private val binder = LocalBinder()
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var myFriendsRepository: MyFriendsRepository
    private lateinit var handler: Handler

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Has no members, so a bound client gets a handle but nothing to call on it.
     */
    inner class LocalBinder : Binder()

    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(application)
        myFriendsRepository = MyFriendsRepository(application)
        handler = Handler(Looper.getMainLooper())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Under START_STICKY the system may restart the service with a null intent. That restart
        // shows no notification and starts no tracking.
        if (intent != null) {
            val endDate = intent.getSerializableExtra(EXTRA_END_DATE) as DateTime
            val notificationMessage = getString(
                R.string.lp_sp_myfriends_share_location_notification_message,
                DateUtils.formatShortTime(endDate)
            )
            startForeground(notificationMessage)
            // The stop below is delayed by the end date minus now. An end date of 14:30 seen at
            // 14:00 gives 1,800,000 ms. An end date already past gives a negative delay, and the
            // handler runs it at once.
            startTrackingLocation()
            // Stop sharing once the end date is reached
            handler.postDelayed(
                { stopSelf() },
                endDate.millis - DateTime.now().millis
            )
        }
        return START_STICKY
    }

    override fun onDestroy() {
        stopTrackingLocation()
        // The end-date stop of this run must not stop a later one.
        handler.removeCallbacksAndMessages(null)
        // true removes the notification as well as the foreground state.
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Swiping the app away from recents also ends sharing.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        stopSelf()
    }

    private fun startForeground(notificationMessage: String) {
        val stopIntent = Intent(this, StopServiceReceiver::class.java)
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
        val pendingIntentFlags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE
            else 0
        val pendingStopIntent: PendingIntent =
            PendingIntent.getBroadcast(this, 0, stopIntent, pendingIntentFlags)

        val myFriendsIntent = Intent()
        // The activity is named by a class-name string, so renaming it is not caught at compile
        // time.
        myFriendsIntent.setClassName(this, "fr.zenberel.app.MainActivity_")
        val modules = Config.getInstance().getSources(ModuleType.SKI_PLUS)
        // Only the first SKI_PLUS source, if there is one, is passed as baseItem. With none, the
        // activity opens without that extra.
        modules.firstOrNull()?.let {
            myFriendsIntent.putExtra("baseItem", Module(it.id.toInt()))
        }
        myFriendsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_CANCEL_CURRENT replaces any earlier activity PendingIntent with request code 0.
        // From API 31 the mutability flag must also be given.
        val activityPendingIntentFlags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_CANCEL_CURRENT

        val activityPendingIntent =
            PendingIntent.getActivity(this, 0, myFriendsIntent, activityPendingIntentFlags)

        val notification: Notification =
            NotificationCompat.Builder(this, NotificationUtils.FOREGROUND_CHANNEL_ID).apply {
                setContentTitle(notificationMessage)
                setSmallIcon(R.drawable.sp_trackingcore_notification_tracking)
                priority = NotificationCompat.PRIORITY_DEFAULT
                // Icon 0 gives a text-only action, and tapping it broadcasts to
                // StopServiceReceiver.
                addAction(
                    0,
                    getString(R.string.lp_sp_myfriends_share_location_notification_stop),
                    pendingStopIntent
                )
                setContentIntent(activityPendingIntent)
            }.build()
        // Calls Service's two-argument startForeground, not the one-argument helper it sits in.
        startForeground(NOTIFICATION_ID, notification)
    }

    private fun startTrackingLocation() {
        val locationRequest = LocationRequest.create().apply {
            // Asks for a fix about every 30,000 ms at high accuracy.
            interval = TimeUnit.SECONDS.toMillis(30)
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    private fun stopTrackingLocation() {
        // Removal only matches if it gets the same callback instance that was passed to
        // requestLocationUpdates.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Kept as a property so that the request and the removal share one instance.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Only the latest location in a result is sent. Any earlier locations in the same
            // batch are dropped.
            val userLocation = UserLocation(
                locationResult.lastLocation.latitude,
                locationResult.lastLocation.longitude,
                locationResult.lastLocation.altitude,
                DateTime(locationResult.lastLocation.time)
            )
            sendUserLocation(userLocation)
        }
    }

    private fun sendUserLocation(userLocation: UserLocation) {
        myFriendsRepository.sendUserLocation(userLocation)
    }

    class StopServiceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Stopping the service runs onDestroy, which ends tracking, the timer and the
            // notification.
            context.stopService(Intent(context, ShareLocationService::class.java))
        }
    }
}
