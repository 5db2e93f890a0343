/*
 * Runs a background sync of the user's ski tracking data: uploads statistics and their tracking
 * files, checks which badges the stored data now unlocks, uploads newly obtained badges, then
 * uploads statistics again. doWork fills the shared fields (REST service, notification manager,
 * speed and badge flags) before any sending starts, and every other method relies on those fields.
 * Upload outcomes are kept as isSent flags in the local database, so anything that fails stays
 * unsent and is retried on a later run. Errors are logged and swallowed, so the work always
 * reports success.
 */
package fr.zenberel.skiplus.modules.tracking.core.worker

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.utils.CollectionUtils
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.modules.common.utils.NotificationUtils
import fr.zenberel.skiplus.modules.tracking.R
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper
import fr.zenberel.skiplus.modules.trackingcore.core.model.User
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper

import java.io.IOException
import java.util.Date

/**
 *  Synchronize tracking data with the server.
 */
class TrackingSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * The broadcast action is built by appending BADGE_UNLOCKED_INTENT directly to the package
     * name with no separator, e.g. package "a.b" gives the action "a.bBADGE_UNLOCKED_INTENT".
     */
    companion object {
        @JvmField
        val BADGE_UNLOCKED_INTENT = "BADGE_UNLOCKED_INTENT"
    }

    //region ------------   Instance vars  -----------------------------------------------------------------------
    private var notificationManager: NotificationManager? = null
    /**
     * True when at least one SKI_PLUS source displays speed. When false, unlocking an "spd" badge
     * posts no notification, although the badge is still stored and uploaded.
     */
    private var shouldDisplaySpeed = false
    /**
     * Created in doWork. The send methods copy it into a local before use so the null check also
     * gives a smart cast.
     */
    private var trackingRestService: TrackingRestService? = null
    /**
     * Starts as true but is always overwritten in doWork. When false, badge evaluation, badge
     * upload and the second statistics pass are all skipped.
     */
    private var enableBadge = true
    //endregion

    //region ------------  Public Methods  ---------------------------------------------------------------------------

    override fun doWork(): Result {
        // These must be set before sendData. createNotificationForBadge dereferences
        // notificationManager with !! and would throw if it were still null.
        trackingRestService = TrackingRestService(applicationContext)
        notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Each configured SKI_PLUS source is wrapped so its flags can be read. With no sources
        // both any() calls return false, which turns off badges and speed notifications.
        val configurationList = Config.getInstance().getSources(ModuleType.SKI_PLUS).map {
            SkiPlusConfiguration(it)
        }
        shouldDisplaySpeed = configurationList.any { it.shouldDisplaySpeed() }
        // Badges are handled when any source shows the CHALLENGE category.
        enableBadge = configurationList.any { it.visibleCategories.contains(SkiPlusConfiguration.Category.CHALLENGE) }

        // Failures inside sendData are caught and logged, so this method never returns retry or
        // failure.
        sendData()

        return Result.success()
    }
    //endregion

    //region ------------   Private Methods  ---------------------------------------------------------------------------
    private fun sendData() {
        // First send statistics
        sendStatistics()

        // The order matters. Evaluation can mark statistics unsent and add badge points to them.
        // The badge upload and the second statistics pass then push those changes to the server in
        // the same run.
        if (enableBadge) {
            try {
                updateBadgesAndChallenges()
            } catch (throwable: Throwable) {
                // A failure while evaluating badges is logged and does not stop the badge upload
                // or the second statistics pass. Tracking files handled before the failure keep
                // their analyzed state.
                Logger.debug("", throwable)
            }

            sendBadges()

            // Then send statistics again after updating the badge data
            sendStatistics()
        }
    }

    /**
     * Send badges waiting to be synchronized.
     */
    private fun sendBadges() {
        // Each badge is uploaded separately. If one upload throws or returns false, that badge
        // keeps isSent false and the loop moves on to the next badge.
        val badges = TrackingDBHelper.getInstance(applicationContext).waitingBadgeList
        for (badge in badges) {
            val trackingRestService = this.trackingRestService
            if (trackingRestService != null) {
                try {
                    // The server receives the current user id, the badge id and the obtained time
                    // in epoch seconds, as set by obtainedBadge.
                    if (trackingRestService.sendBadge(
                            UserHelper.getCurrentUserId(applicationContext),
                            badge.id,
                            badge.dateObtained
                        )
                    ) {
                        // isSent is persisted only after the server reports success, so a crash
                        // between the send and this write means the badge is sent again on a later
                        // run.
                        badge.isSent = true
                        TrackingDBHelper.getInstance(applicationContext).updateBadge(badge)
                    }
                } catch (throwable: Throwable) {
                    Logger.warn("", throwable)
                }
            }
        }
    }

    /**
     * Send statistics with associated tracking data.
     */
    private fun sendStatistics() {
        // When there is no current user, nothing is sent and the method returns quietly.
        val currentUser: User =
            UserHelper.getCurrentUser(applicationContext)
                ?: return

        // Statistics with zero duration are skipped completely, including their tracking files.
        if (CollectionUtils.hasItems(currentUser.statistics)) {
            for (statistic in currentUser.statistics) {
                // Do not send statistic whose duration is 0
                if (statistic.duration == 0) {
                    continue
                }

                // Send tracking file (if any)
                for (trackingFile in statistic.trackings) {
                    // For each statistic, its tracking files are uploaded before the statistic
                    // itself. A failed file does not block the statistic upload.
                    if (!trackingFile.isSent) {
                        val trackingRestService = this.trackingRestService
                        if (trackingRestService != null) {
                            try {
                                // The file is reloaded from storage by its date and uploaded under
                                // the current user's id. Only an isOk response marks it sent.
                                if (trackingRestService.sendTracking(
                                        currentUser.id,
                                        TrackingFileHelper.readTrackingFile(
                                            applicationContext,
                                            trackingFile.date
                                        )
                                    ).isOk
                                ) {
                                    // The sent state is saved right away, so files already
                                    // uploaded are not sent again if a later upload in the loop
                                    // fails.
                                    trackingFile.isSent = true
                                    TrackingDBHelper.getInstance(applicationContext)
                                        .updateTrackingFile(trackingFile)
                                }
                            } catch (throwable: Throwable) {
                                Logger.warn("", throwable)
                            }
                        }
                    }
                }

                // Send statistic
                if (!statistic.isSent) {
                    val trackingRestService = this.trackingRestService
                    if (trackingRestService != null) {
                        try {
                            // obtainedBadge can reset this flag to false, which makes the second
                            // pass in sendData upload the statistic again with its new badge
                            // points.
                            if (trackingRestService.sendStatistic(statistic).isOk) {
                                statistic.isSent = true
                                TrackingDBHelper.getInstance(applicationContext)
                                    .updateStatistic(statistic)
                            }
                        } catch (throwable: Throwable) {
                            Logger.warn("", throwable)
                        }
                    }
                }
            }
        }
    }

    /**
     * Update badges and challenges.
     */
    @Throws(Exception::class)
    private fun updateBadgesAndChallenges() {
        // Both lists are loaded once. Cumulative criteria ("alt", "spd", "deniv_t", "dist_t",
        // "down", "days") compare against the same accrued totals for every tracking file. The
        // per-day criteria ("deniv_j", "dist_j") use each file's own statistic.
        val listTrackingFile =
            TrackingDBHelper.getInstance(applicationContext).waitingTrackingFile

        val conditionStatistic =
            TrackingDBHelper.getInstance(applicationContext).accruedStatistic

        // Epoch seconds, the same unit as badge.from and badge.to.
        val nowSeconds = Date().time / 1000

        for (trackingFile in listTrackingFile) {
            val statistic = trackingFile.statistic

            // Evaluate for badges
            val badges =
                TrackingDBHelper.getInstance(applicationContext).badgeList
            // Badges are evaluated against one tracking file at a time. Already obtained badges
            // are skipped, so a badge fires at most once per database state.
            for (badge in badges) {
                if (badge.isObtained) {
                    continue
                }
                // A badge is active when both bounds are set and now lies between them, or when
                // both are 0 (no limit). Example: from=1000, to=2000, now=1500 is active. from=0,
                // to=2000 is skipped, because only one bound is set.
                if (!((badge.from != 0L
                            && badge.to != 0L
                            && badge.from <= nowSeconds
                            && nowSeconds <= badge.to)
                            || badge.from == 0L && badge.to == 0L)
                ) {
                    continue
                }
                // criteriaValue is parsed as a float and the badge is won when it is less than or
                // equal to the measured value. Example: "alt" with "3000" and a maxAltitude of
                // 3100 unlocks the badge. An unknown criteriaType matches no branch and never
                // unlocks anything.
                when (badge.criteriaType) {
                    "alt" -> {
                        if (badge.criteriaValue!!.toFloat() <= conditionStatistic.maxAltitude) {
                            obtainedBadge(
                                statistic,
                                badge
                            ) // the person has obtained the badge.
                        }
                    }
                    "spd" -> {
                        if (badge.criteriaValue!!.toFloat() <= conditionStatistic.maxSpeed) {
                            obtainedBadge(
                                statistic,
                                badge
                            ) // the person has obtained the badge.
                        }
                    }
                    "deniv_t" -> {
                        if (badge.criteriaValue!!.toFloat() <= conditionStatistic.totalDenivele) {
                            obtainedBadge(
                                statistic,
                                badge
                            ) // the person has obtained the badge.
                        }
                    }
                    "deniv_j" -> {
                        if (badge.criteriaValue!!.toFloat() <= statistic.denivele) {
                            obtainedBadge(
                                statistic,
                                badge
                            ) // the person has obtained the badge.
                        }
                    }
                    "dist_t" -> {
                        if (badge.criteriaValue!!.toFloat() <= conditionStatistic.totalDistance) {
                            obtainedBadge(
                                statistic,
                                badge
                            ) // the person has obtained the badge.
                        }
                    }
                    "dist_j" -> {
                        if (badge.criteriaValue!!.toFloat() <= statistic.distance) {
                            obtainedBadge(
                                statistic,
                                badge
                            ) // the person has obtained the badge.
                        }
                    }
                    "down" -> {
                        if (badge.criteriaValue!!.toFloat() <= conditionStatistic.nbDown) {
                            obtainedBadge(
                                statistic,
                                badge
                            ) // the person has obtained the badge.
                        }
                    }
                    "days" -> {
                        // A station-bound "days" badge needs the statistic to belong to the same
                        // station and counts ski days at that station only. A badge with no
                        // station uses the total nbDays.
                        if (badge.station != null) {
                            if (statistic.station != null && statistic.station!!.id == badge.station.id) {
                                if (badge.criteriaValue!!.toFloat() <= TrackingDBHelper.getInstance(
                                        applicationContext
                                    ).getNbSkiDaysInStation(statistic.station)
                                ) {
                                    obtainedBadge(
                                        statistic,
                                        badge
                                    ) // the person has obtained the badge.
                                }
                            }
                        }
                        if (badge.station == null) {
                            if (badge.criteriaValue!!.toFloat() <= conditionStatistic.nbDays) {
                                obtainedBadge(
                                    statistic,
                                    badge
                                ) // the person has obtained the badge.
                            }
                        }
                    }
                    "pos" -> {
                        // criteriaValue holds four numbers split on single spaces: minLat minLng
                        // maxLat maxLng. Example: "45.0 6.0 45.5 6.5" unlocks the badge for a
                        // track point at 45.2, 6.3. With fewer than four parts, or with no
                        // readable file, nothing happens.
                        if (statistic.station != null && badge.station != null && statistic.station!!.id == badge.station.id) {
                            val criteriaValue = badge.criteriaValue
                            val bounds = criteriaValue!!.split(" ")
                            try {
                                val tracking = TrackingFileHelper.readTrackingFile(
                                    applicationContext,
                                    trackingFile.date
                                )
                                if (tracking != null && bounds.size >= 4) {
                                    val minLatitude = bounds[0].toDouble()
                                    val minLongitude = bounds[1].toDouble()
                                    val maxLatitude = bounds[2].toDouble()
                                    val maxLongitude = bounds[3].toDouble()
                                    for (position in tracking.track) {
                                        if (minLatitude <= position.lat
                                            && position.lat <= maxLatitude
                                            && minLongitude <= position.lng
                                            && position.lng <= maxLongitude
                                        ) {
                                            obtainedBadge(
                                                statistic,
                                                badge
                                            ) // the person has obtained the badge.
                                            // Stopping at the first point inside the box keeps the
                                            // badge from being awarded more than once for the same
                                            // track.
                                            break
                                        }
                                    }
                                }
                            } catch (e: IOException) {
                                // Only IOException is handled here. A malformed number in the
                                // bounds throws out of the method and is caught by sendData.
                                e.printStackTrace()
                            }
                        }
                    }
                    "alt_p" -> {
                        // The "_p" variants compare against totals accrued between the badge's own
                        // from and to times, not against the all-time totals.
                        val periodStatistic =
                            TrackingDBHelper.getInstance(applicationContext)
                                .getAccruedStatistic(badge.from, badge.to)
                        if (badge.criteriaValue!!.toFloat() <= periodStatistic.maxAltitude) {
                            obtainedBadge(statistic, badge) // person has obtained the badge
                        }
                    }
                    "spd_p" -> {
                        val periodStatistic =
                            TrackingDBHelper.getInstance(applicationContext)
                                .getAccruedStatistic(badge.from, badge.to)
                        if (badge.criteriaValue!!.toFloat() <= periodStatistic.maxSpeed) {
                            obtainedBadge(statistic, badge) // person has obtained the badge
                        }
                    }
                    "deniv_t_p" -> {
                        val periodStatistic =
                            TrackingDBHelper.getInstance(applicationContext)
                                .getAccruedStatistic(badge.from, badge.to)
                        if (badge.criteriaValue!!.toFloat() <= periodStatistic.totalDenivele) {
                            obtainedBadge(statistic, badge) // person has obtained the badge
                        }
                    }
                    "dist_t_p" -> {
                        val periodStatistic =
                            TrackingDBHelper.getInstance(applicationContext)
                                .getAccruedStatistic(badge.from, badge.to)
                        if (badge.criteriaValue!!.toFloat() <= periodStatistic.totalDistance) {
                            obtainedBadge(statistic, badge) // person has obtained the badge
                        }
                    }
                    "down_p" -> {
                        val periodStatistic =
                            TrackingDBHelper.getInstance(applicationContext)
                                .getAccruedStatistic(badge.from, badge.to)
                        if (badge.criteriaValue!!.toFloat() <= periodStatistic.nbDown) {
                            obtainedBadge(statistic, badge) // person has obtained the badge
                        }
                    }
                    "days_p" -> {
                        val periodStatistic =
                            TrackingDBHelper.getInstance(applicationContext)
                                .getAccruedStatistic(badge.from, badge.to)
                        if (badge.criteriaValue!!.toFloat() <= periodStatistic.nbDays) {
                            obtainedBadge(statistic, badge) // person has obtained the badge
                        }
                    }
                }
            }
            // The file is marked analyzed whether or not it unlocked any badge, and this is saved
            // right away, file by file.
            trackingFile.isAnalyzed = true
            TrackingDBHelper.getInstance(applicationContext).updateTrackingFile(trackingFile)
        }

        // Percentages are recomputed once more after all files. obtainedBadge also recomputes them
        // after each unlock, so notifications show current progress.
        TrackingDBHelper.getInstance(applicationContext).computePercentage()
    }


    private fun obtainedBadge(statistic: Statistic, badge: Badge) {
        // The unlock time is stored in epoch seconds, and isSent=false queues the badge for
        // sendBadges.
        badge.dateObtained = Date().time / 1000
        badge.isObtained = true
        badge.isSent = false // to send to server
        TrackingDBHelper.getInstance(applicationContext).updateBadge(badge)

        // The badge's points are added to the statistic, and the statistic is marked unsent so the
        // server receives the new total.
        statistic.pointsBadges = statistic.pointsBadges + badge.points
        statistic.isSent = false // to send to server
        TrackingDBHelper.getInstance(applicationContext).updateStatistic(statistic)
        TrackingDBHelper.getInstance(applicationContext).computePercentage()

        val listBadgeChallenge =
            TrackingDBHelper.getInstance(applicationContext).searchBadgeChallengeWithIdBadge(badge.id)

        // A notification is posted only when the badge belongs to at least one challenge, and only
        // the first linked challenge is used for the text.
        if (listBadgeChallenge.size > 0) {
            val firstBadgesChallenge = listBadgeChallenge[0]
            // Progress is capped for display: a percentage of 130 is shown as 100.
            val percentageDone = TrackingDBHelper.getInstance(applicationContext)
                .getPercentage(firstBadgesChallenge.challenge.id).toInt()
            val message = applicationContext.resources.getString(
                R.string.TRACKING_SYNC_SERVICE_FIRST_BADGE_DESCRIPTION,
                badge.name,
                if (percentageDone > 100) 100 else percentageDone,
                firstBadgesChallenge.challenge.name
            )
            // A speed badge notifies only when some source displays speed. Badges of any other
            // type always notify.
            if (shouldDisplaySpeed || "spd" != badge.criteriaType) {
                createNotificationForBadge(
                    badge.id,
                    firstBadgesChallenge.challenge.name + applicationContext.resources.getString(
                        R.string.TRACKING_SYNC_SERVICE_FIRST_BADGE_TITLE
                    ), message
                )
            }
        }
    }

    /**
     * Display a notification when a user has unlock a badge
     * @param id of the badge unlocked
     * @param title of the notification
     * @param message of the description
     */
    private fun createNotificationForBadge(
        id: Int,
        title: String,
        message: String
    ) {

        // The notification goes on the foreground channel from NotificationUtils and closes when
        // tapped.
        val notification = NotificationCompat.Builder(applicationContext, NotificationUtils.FOREGROUND_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.sp_tracking_notification_badge)
            .setAutoCancel(true)
            .build()
        // The badge id is the notification id, so a second notification for the same badge
        // replaces the first. A broadcast follows so in-app listeners can react to the unlock.
        notificationManager!!.notify(id, notification)
        applicationContext.sendBroadcast(Intent("${applicationContext.packageName}$BADGE_UNLOCKED_INTENT"))
    }
    //endregion

}
