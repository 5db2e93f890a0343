/*
 * Lets the embedded web page start, stop and query location tracking and fetch the signed-in user
 * id, with each reply sent back through callCallback. To start, it checks the service state, then
 * the geolocation permission, then whether GPS is on. Next a SkiPlusManager synchronises user
 * data, and only its success launches TrackingService_. Status and token queries run that same
 * synchronisation on the UI thread with listener objects that receive the context, this interface
 * and the current state.
 */
package fr.zenberel.modules.skiplus

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.webkit.JavascriptInterface

import androidx.appcompat.app.AlertDialog

import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.location.LocationManager
import fr.zenberel.modules.common.location.LocationManager_
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.ui.BaseWebViewFragment
import fr.zenberel.modules.skiplus.core.SkiPlusManager
import fr.zenberel.skiplus.modules.core.FloatingTimerDelegate
import fr.zenberel.skiplus.modules.tracking.core.worker.TrackingSyncWorker
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_

class SkiPlusJavascriptInterface(webViewFragment: BaseWebViewFragment,
                                 moduleType: ModuleType) :
    BaseJavascriptInterface(webViewFragment, moduleType) {

    /**
     * Resolved once at construction through requireContext, so the fragment must be attached when
     * the interface is created.
     */
    private val locationManager: LocationManager = LocationManager_.getInstance_(webViewFragment.requireContext())

    @JavascriptInterface
    fun startTracking() {
        // With a detached fragment there is no context, so nothing happens and the page gets no
        // reply.
        webViewFragment.context?.let {

            // If the service already runs, the page is told tracking is true at once, skipping
            // permission and sign-in.
            if (TrackingService.isTrackingServiceRunning(it)) {
                callCallback(TrackingStatus(true))

            } else {

                // The permission result picks the branch: granted goes on to the GPS check,
                // refused replies false.
                webViewFragment.requestGeolocationPermissions("skiplus") { _, granted, _ ->

                    if (granted) {

                        // Permission alone does not start tracking; with GPS off the user is shown
                        // the settings prompt instead.
                        if (locationManager.isGpsActivated) {
                            innerStartTracking(it)
                        } else {
                            askGPS(it)
                        }

                    } else {
                        callStartTrackingCallback(false)
                    }
                }
            }
        }
    }

    /**
     * Only Cancel replies false here; the settings button opens the system location settings and
     * sends no reply.
     */
    private fun askGPS(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(webViewFragment.getString(R.string.tracking_fragment_invalid_gps_title))
            .setMessage(webViewFragment.getString(R.string.explanation_location_message))
            .setPositiveButton(webViewFragment.getString(R.string.tracking_fragment_go_to_settings)){ _, _ ->
                val gpsOptionsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                webViewFragment.startActivity(gpsOptionsIntent)
            }.setNegativeButton(android.R.string.cancel) {
                dialog, _ ->
                callStartTrackingCallback(false)
                dialog.dismiss()
            }.show()
    }

    private fun innerStartTracking(context : Context) {

        // Starting the service depends on user data synchronising; a cancelled or failed
        // synchronisation both reply false.
        val manager = SkiPlusManager(context, true, object: SkiPlusManager.OnAuthListener {

            override fun onSucceed() {
                webViewFragment.context?.let {
                    // The floating timer is attached to the current activity before the service
                    // starts.
                    FloatingTimerDelegate.getInstance().attach(webViewFragment.activity, webViewFragment.sourceId)
                    val intent = Intent(it, TrackingService_::class.java)
                    // The sync worker class travels in the intent for the service to read.
                    intent.putExtra(TrackingService.SYNC_WORKER_EXTRA, TrackingSyncWorker::class.java)
                    context.startService(intent)
                    callStartTrackingCallback(true)
                }
            }

            override fun onCanceled() {
                callStartTrackingCallback(false)
            }

            override fun onFailed() {
                callStartTrackingCallback(false)
            }
        })

        manager.synchroniseUserData()
    }

    /**
     * Every start outcome is reported under the "startTracking" name, while the already-running
     * reply uses the unnamed overload.
     */
    private fun callStartTrackingCallback(isRunning : Boolean) {
        callCallback("startTracking", TrackingStatus(isRunning))
    }

    @JavascriptInterface
    fun stopTracking() {
        webViewFragment.context?.let {
            if (!TrackingService.isTrackingServiceRunning(it)) {
                callCallback(TrackingStatus(false))
            } else {
                // The service's shared instance is cleared before the stop intent is sent.
                TrackingService.deleteInstance()
                TrackingService_.intent(it).stop()

                // Both branches end by telling the page tracking is false.
                callCallback(TrackingStatus(false))
            }
        }
    }

    @JavascriptInterface
    fun getTracking() {
        webViewFragment.context?.let { context ->
            val isRunning = TrackingService.isTrackingServiceRunning(context)
            // The running state is read before synchronisation starts and is handed to the
            // listener.
            val manager = SkiPlusManager(context, true,
                GetTrackingAuthListener(context, this, isRunning))

            // The page calls on a thread of its own; the sign-in may show dialogs, so it runs on
            // the UI thread.
            webViewFragment.runOnUiThread { manager.synchroniseUserData() }
        }
    }

    @JavascriptInterface
    fun getToken() {
        webViewFragment.context?.let { context ->
            val userId = UserHelper.getCurrentUserId(context)
            // An id of 0 means no signed-in user: any other id is returned at once, otherwise the
            // sign-in sync runs on the UI thread.
            if(userId != 0){
                callCallback("getToken", UserInfo(userId))
            }else {
                val manager = SkiPlusManager(context, true,  GetTokenAuthListener(context, this, userId))
                webViewFragment.runOnUiThread { manager.synchroniseUserData() }
            }

        }
    }

    // -- Inner JsonClass

    open class TrackingStatus(val tracking : Boolean)
    /**
     * Without stats, the reply carries an empty list.
     */
    class TrackingStatusAndStats(tracking: Boolean, val stats : List<DayTracking> = emptyList()): TrackingStatus(tracking)

    open class UserInfo(val userId: Int? = null)

    /**
     * Only date is required; every figure defaults to zero.
     */
    class DayTracking(val date : String, val maxAltitude : Double = 0.0,
                      val maxSpeed : Double = 0.0, val distance : Double = 0.0,
                      val elevation : Double = 0.0, val duration : Int = 0,
                      val resortId : Int = 0)

}
