/*
 * Replies to the page's getTracking request when the SkiPlus sign-in flow ends. The isRunning flag
 * given at construction goes into every reply. On success, the current user's statistics from the
 * tracking database are also turned into one DayTracking each.
 */
package fr.zenberel.modules.skiplus

import android.content.Context
import fr.zenberel.modules.skiplus.core.SkiPlusManager
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper
import java.util.Locale

/** Answers the page's getTracking: the tracking status, with the user's ski days once signed in. */
class GetTrackingAuthListener(
    private val context: Context,
    private val bridge: SkiPlusJavascriptInterface,
    private val isRunning: Boolean
) : SkiPlusManager.OnAuthListener {

    override fun onSucceed() {
        // Locale.ROOT keeps the digits Western whatever the device locale: year 2024, month 3, day
        // 7 gives "2024-03-07". A day without a station sends station id 0.
        val days = TrackingDBHelper.getInstance(context).getStatistics(UserHelper.getCurrentUserId(context)).map {
            SkiPlusJavascriptInterface.DayTracking(
                String.format(Locale.ROOT, "%04d-%02d-%02d", it.year, it.month, it.day),
                it.maxAltitude, it.maxSpeed.toDouble(), it.distance, it.denivele, it.duration, it.station?.id ?: 0
            )
        }
        bridge.callCallback("getTracking", SkiPlusJavascriptInterface.TrackingStatusAndStats(isRunning, days))
    }

    override fun onFailed() {
        bridge.callCallback("getTracking", SkiPlusJavascriptInterface.TrackingStatus(isRunning))
    }

    override fun onCanceled() {
        bridge.callCallback("getTracking", SkiPlusJavascriptInterface.TrackingStatus(isRunning))
    }
}
