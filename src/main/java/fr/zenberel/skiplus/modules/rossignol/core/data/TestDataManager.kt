/*
 * Seeds the app's stores with demo data for manual testing. insertSki adds one fixed ski on its
 * own. insertTestData saves a fixed history of past runs, then schedules a live sequence of
 * downhills and runs that land over the next nine minutes or so, as if they were being recorded. A
 * boolean flag kept in Hawk lets the past runs be saved only once, while the live sequence is
 * scheduled again on every call. Live items are posted to a main-looper Handler at uptime offsets
 * equal to each item's distance from the current time, and every save is followed by a Toast so
 * the tester sees when it lands.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast

import com.orhanobut.hawk.Hawk

import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski
import fr.zenberel.skiplus.modules.rossignol.core.repository.DownhillRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.SkiRepository

import org.joda.time.DateTime

/**
 * Holds no mutable fields in memory; its only state is the Hawk flag, which outlives the process.
 */
object TestDataManager {

    /**
     * Key of the persisted flag; under any other key Hawk would find nothing stored, and the past
     * runs would be saved again.
     */
    private const val ALREADY_POPULATE_KEY = "ALREADY_POPULATE_KEY"

    /**
     * Read fresh from Hawk on every access, so it reflects the latest put. When nothing is stored
     * under the key it falls back to false, which is the state of a fresh install or a cleared
     * store.
     */
    private val isPopulate: Boolean
        get() = Hawk.get(ALREADY_POPULATE_KEY, false)

    /**
     * Called once at the very end of insertTestData, after the scheduling has been queued, whether
     * or not the past-run block ran in that call.
     */
    private fun markAsPopulate() {
        Hawk.put(ALREADY_POPULATE_KEY, true)
    }

    /**
     * Saves one test ski through SkiRepository and confirms it with a short Toast. Every call
     * passes the same id and field values, so what repeated calls leave in storage depends on how
     * setSki treats a ski that is already there.
     */
    fun insertSki(context: Context) {
        // A new repository is built on each call; nothing is kept between calls.
        val skiRepository = SkiRepository(context)
        skiRepository.setSki(Ski(id = "1324", name = "TestSki", size = 123, model = "TestSki", softwareVersion = "0.0", hardwareVersion = "0.0"))
        // The Toast is shown only after setSki has returned, so it follows the save rather than
        // announcing it.
        Toast.makeText(context, "Ski added", Toast.LENGTH_SHORT).show()
    }

    /**
     * Saves the past runs at most once per flag state, then schedules eight downhill saves and
     * nine run saves, the last about nine minutes out. It returns as soon as everything is posted.
     * Nothing waits for the scheduled saves; they stay queued on the main looper until their time
     * comes.
     */
    fun insertTestData(context: Context) {
        // Bound to the main looper whatever thread calls this, so every scheduled save and Toast
        // below runs on the main thread.
        val handler = Handler(Looper.getMainLooper())
        // Both repositories are created per call and captured by the posted Runnables, so they
        // stay reachable until the last post of this call has run.
        val runRepository = RunRepository(context)
        val downhillRepository = DownhillRepository(context)

        // Only this block depends on the flag. Example: on the first call the flag is false, so
        // runs 1 to 18 are saved. The flag is then set at the end, and a second call skips
        // straight to the live data.
        if (!isPopulate) {
            // Shown before any save, on the calling thread.
            Toast.makeText(context, "Add past run", Toast.LENGTH_SHORT).show()
            // Sixteen analysed runs (ids 1 to 16) and two not-analysed runs (ids 17 and 18), each
            // with fixed timestamps half an hour apart, are saved synchronously in list order.
            // saveRun is passed both subtypes through the same method reference, so it accepts
            // Run. The runs differ mainly in level, score, power, median speed and turn period;
            // numberOfTurns and all gyroscope fields are zero. A few vary elsewhere: id 12 ends at
            // altitude 1000 instead of 1500, id 15 has distance 1, and ids 17 and 18 share their
            // timestamps, with only 17 setting isValid.
            listOf(
                Run.Analysed(
                    id = 1,
                    startTimestamp = DateTime(2022, 8, 11, 12, 0).millis,
                    endTimestamp = DateTime(2022, 8, 11, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.BEGINNER,
                    score = 19.4f,
                    numberOfTurns = 0,
                    power = 6.5f,
                    speedMedian = 25f,
                    turnPeriod = 7.3f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 2,
                    startTimestamp = DateTime(2022, 8, 11, 14, 0).millis,
                    endTimestamp = DateTime(2022, 8, 11, 14, 30).millis,
                    skiId = "0000000000000000",
                    distance = 2265f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.INTERMEDIATE,
                    score = 20.1f,
                    numberOfTurns = 0,
                    power = 6.3f,
                    speedMedian = 27f,
                    turnPeriod = 7.1f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 3,
                    startTimestamp = DateTime(2022, 8, 11, 16, 0).millis,
                    endTimestamp = DateTime(2022, 8, 11, 16, 30).millis,
                    skiId = "0000000000000000",
                    distance = 2640f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.INTERMEDIATE,
                    score = 19.9f,
                    numberOfTurns = 0,
                    power = 6.5f,
                    speedMedian = 28f,
                    turnPeriod = 7.2f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 4,
                    startTimestamp = DateTime(2022, 8, 12, 12, 0).millis,
                    endTimestamp = DateTime(2022, 8, 12, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.INTERMEDIATE,
                    score = 22.0f,
                    numberOfTurns = 0,
                    power = 6.0f,
                    speedMedian = 37f,
                    turnPeriod = 7.6f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 5,
                    startTimestamp = DateTime(2022, 8, 19, 12, 0).millis,
                    endTimestamp = DateTime(2022, 8, 19, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.INTERMEDIATE,
                    score = 21.0f,
                    numberOfTurns = 0,
                    power = 6.0f,
                    speedMedian = 37f,
                    turnPeriod = 7.6f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 6,
                    startTimestamp = DateTime(2022, 8, 22, 12, 0).millis,
                    endTimestamp = DateTime(2022, 8, 22, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.INTERMEDIATE,
                    score = 20.0f,
                    numberOfTurns = 0,
                    power = 6.0f,
                    speedMedian = 37f,
                    turnPeriod = 7.6f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 7,
                    startTimestamp = DateTime(2022, 9, 7, 12, 0).millis,
                    endTimestamp = DateTime(2022, 9, 7, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.BEGINNER,
                    score = 19.4f,
                    numberOfTurns = 0,
                    power = 6.5f,
                    speedMedian = 25f,
                    turnPeriod = 7.3f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 8,
                    startTimestamp = DateTime(2022, 9, 12, 12, 0).millis,
                    endTimestamp = DateTime(2022, 9, 12, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.ADVANCED,
                    score = 80.0f,
                    numberOfTurns = 0,
                    power = 4.0f,
                    speedMedian = 44f,
                    turnPeriod = 10f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 9,
                    startTimestamp = DateTime(2022, 9, 15, 12, 0).millis,
                    endTimestamp = DateTime(2022, 9, 15, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.ADVANCED,
                    score = 160.0f,
                    numberOfTurns = 0,
                    power = 3.0f,
                    speedMedian = 55f,
                    turnPeriod = 12.5f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 10,
                    startTimestamp = DateTime(2022, 9, 15, 14, 0).millis,
                    endTimestamp = DateTime(2022, 9, 15, 14, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.EXPERT,
                    score = 200.0f,
                    numberOfTurns = 0,
                    power = 2.0f,
                    speedMedian = 60f,
                    turnPeriod = 13f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 11,
                    startTimestamp = DateTime(2022, 9, 19, 12, 0).millis,
                    endTimestamp = DateTime(2022, 9, 19, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124.1f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.INTERMEDIATE,
                    score = 60.0f,
                    numberOfTurns = 0,
                    power = 6.0f,
                    speedMedian = 37f,
                    turnPeriod = 7.6f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 12,
                    startTimestamp = DateTime(2022, 9, 19, 14, 0).millis,
                    endTimestamp = DateTime(2022, 9, 19, 14, 30).millis,
                    skiId = "0000000000000000",
                    distance = 2640f,
                    startAltitude = 1600f,
                    endAltitude = 1000f,
                    level = Level.ADVANCED,
                    score = 65.0f,
                    numberOfTurns = 0,
                    power = 6.0f,
                    speedMedian = 37f,
                    turnPeriod = 7.6f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 13,
                    startTimestamp = DateTime(2022, 9, 21, 12, 0).millis,
                    endTimestamp = DateTime(2022, 9, 21, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.BEGINNER,
                    score = 22.0f,
                    numberOfTurns = 0,
                    power = 3.5f,
                    speedMedian = 35f,
                    turnPeriod = 7.5f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 14,
                    startTimestamp = DateTime(2022, 9, 22, 12, 0).millis,
                    endTimestamp = DateTime(2022, 9, 22, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.BEGINNER,
                    score = 3.0f,
                    numberOfTurns = 0,
                    power = 19f,
                    speedMedian = 13f,
                    turnPeriod = 2f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 15,
                    startTimestamp = DateTime(2022, 9, 23, 12, 0).millis,
                    endTimestamp = DateTime(2022, 9, 23, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 1f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.BEGINNER,
                    score = 22.0f,
                    numberOfTurns = 0,
                    power = 3.5f,
                    speedMedian = 35f,
                    turnPeriod = 7.5f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.Analysed(
                    id = 16,
                    startTimestamp = DateTime(2022, 9, 23, 14, 0).millis,
                    endTimestamp = DateTime(2022, 9, 23, 14, 30).millis,
                    skiId = "0000000000000000",
                    distance = 3124f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    level = Level.BEGINNER,
                    score = 19.4f,
                    numberOfTurns = 0,
                    power = 10f,
                    speedMedian = 25f,
                    turnPeriod = 5f,
                    gyrYStd = 0f,
                    gyrYTurnPeak = 0f,
                    gyrZAbsMedian = 0f,
                    gyrZSkew = 0f,
                    gyrZStd = 0f,
                    gyrZq70 = 0f,
                    gyrZq85 = 0f
                ),
                Run.NotAnalysed(
                    id = 17,
                    startTimestamp = DateTime(2022, 9, 26, 12, 0).millis,
                    endTimestamp = DateTime(2022, 9, 26, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 1000f,
                    startAltitude = 1600f,
                    endAltitude = 1500f,
                    isValid = true
                ),
                Run.NotAnalysed(
                    id = 18,
                    startTimestamp = DateTime(2022, 9, 26, 12, 0).millis,
                    endTimestamp = DateTime(2022, 9, 26, 12, 30).millis,
                    skiId = "0000000000000000",
                    distance = 1000f,
                    startAltitude = 1600f,
                    endAltitude = 1500f
                )
            ).forEach(runRepository::saveRun)
        }

        // Read once. Every live timestamp below is built from it, so each item's distance from
        // nowTs is exactly the plusMinutes or plusSeconds offset written in its constructor.
        val now = DateTime.now()
        // Baseline on the uptime clock, the time base Handler.postAtTime uses; a post fires when
        // that clock reaches start plus its offset. The uptime clock does not advance in deep
        // sleep, so if the device sleeps the saves land later in wall time than their timestamps.
        val start = SystemClock.uptimeMillis()
        // Same instant as now.millis, held as a Long for the offset arithmetic in both loops.
        val nowTs = now.millis
        // Four pairs covering minutes 0 to 1, 2 to 3, 5 to 6 and 7 to 8. In each pair the first
        // entry has only a start, and the second has the same start plus an end: the same two
        // shapes DownhillLogger reports when a downhill opens and when it closes. Starts are
        // therefore posted at 0, 2, 5 and 7 minutes, and ends at 1, 3, 6 and 8 minutes.
        val downhills = listOf(
            Downhill(now.millis, null),
            Downhill(now.millis, now.plusMinutes(1).millis),
            Downhill(now.plusMinutes(2).millis, null),
            Downhill(now.plusMinutes(2).millis, now.plusMinutes(3).millis),
            Downhill(now.plusMinutes(5).millis, null),
            Downhill(now.plusMinutes(5).millis, now.plusMinutes(6).millis),
            Downhill(now.plusMinutes(7).millis, null),
            Downhill(now.plusMinutes(7).millis, now.plusMinutes(8).millis)
        )
        // Nine analysed runs, ids 19 to 27, each five seconds long and saved at its end: 5 s, 23
        // s, 48 s, 1 min 55 s, 2 min 55 s, 5 min 5 s, 5 min 55 s, 8 min 5 s and 9 min 5 s after
        // the call. Runs 19 to 21, 23, 24 and 25 end inside one of the downhill windows above; 22,
        // 26 and 27 end outside all of them. Their ids follow the past runs' 1 to 18, and every
        // call uses the same ids 19 to 27 again.
        val runs = listOf(
            Run.Analysed(
                id = 19,
                startTimestamp = now.millis,
                endTimestamp = now.plusSeconds(5).millis,
                skiId = "0000000000000000",
                distance = 3124f,
                startAltitude = 1600f,
                endAltitude = 1500f,
                level = Level.BEGINNER,
                score = 19.4f,
                numberOfTurns = 0,
                power = 6.5f,
                speedMedian = 25f,
                turnPeriod = 7.3f,
                gyrYStd = 0f,
                gyrYTurnPeak = 0f,
                gyrZAbsMedian = 0f,
                gyrZSkew = 0f,
                gyrZStd = 0f,
                gyrZq70 = 0f,
                gyrZq85 = 0f
            ),
            Run.Analysed(
                id = 20,
                startTimestamp = now.plusSeconds(18).millis,
                endTimestamp = now.plusSeconds(23).millis,
                skiId = "0000000000000000",
                distance = 2265f,
                startAltitude = 1600f,
                endAltitude = 1500f,
                level = Level.INTERMEDIATE,
                score = 20.1f,
                numberOfTurns = 0,
                power = 6.3f,
                speedMedian = 27f,
                turnPeriod = 7.1f,
                gyrYStd = 0f,
                gyrYTurnPeak = 0f,
                gyrZAbsMedian = 0f,
                gyrZSkew = 0f,
                gyrZStd = 0f,
                gyrZq70 = 0f,
                gyrZq85 = 0f
            ),
            Run.Analysed(
                id = 21,
                startTimestamp = now.plusSeconds(43).millis,
                endTimestamp = now.plusSeconds(48).millis,
                skiId = "0000000000000000",
                distance = 2640f,
                startAltitude = 1600f,
                endAltitude = 1500f,
                level = Level.INTERMEDIATE,
                score = 19.9f,
                numberOfTurns = 0,
                power = 6.5f,
                speedMedian = 28f,
                turnPeriod = 7.2f,
                gyrYStd = 0f,
                gyrYTurnPeak = 0f,
                gyrZAbsMedian = 0f,
                gyrZSkew = 0f,
                gyrZStd = 0f,
                gyrZq70 = 0f,
                gyrZq85 = 0f
            ),
            Run.Analysed(
                id = 22,
                startTimestamp = now.plusMinutes(1).plusSeconds(50).millis,
                endTimestamp = now.plusMinutes(1).plusSeconds(55).millis,
                skiId = "0000000000000000",
                distance = 3124f,
                startAltitude = 1600f,
                endAltitude = 1500f,
                level = Level.ADVANCED,
                score = 160.0f,
                numberOfTurns = 0,
                power = 3.0f,
                speedMedian = 55f,
                turnPeriod = 12.5f,
                gyrYStd = 0f,
                gyrYTurnPeak = 0f,
                gyrZAbsMedian = 0f,
                gyrZSkew = 0f,
                gyrZStd = 0f,
                gyrZq70 = 0f,
                gyrZq85 = 0f
            ),
            Run.Analysed(
                id = 23,
                startTimestamp = now.plusMinutes(2).plusSeconds(50).millis,
                endTimestamp = now.plusMinutes(2).plusSeconds(55).millis,
                skiId = "0000000000000000",
                distance = 3124f,
                startAltitude = 1600f,
                endAltitude = 1500f,
                level = Level.EXPERT,
                score = 200.0f,
                numberOfTurns = 0,
                power = 2.0f,
                speedMedian = 60f,
                turnPeriod = 13f,
                gyrYStd = 0f,
                gyrYTurnPeak = 0f,
                gyrZAbsMedian = 0f,
                gyrZSkew = 0f,
                gyrZStd = 0f,
                gyrZq70 = 0f,
                gyrZq85 = 0f
            ),
            Run.Analysed(
                id = 24,
                startTimestamp = now.plusMinutes(5).millis,
                endTimestamp = now.plusMinutes(5).plusSeconds(5).millis,
                skiId = "0000000000000000",
                distance = 2640f,
                startAltitude = 1600f,
                endAltitude = 1500f,
                level = Level.INTERMEDIATE,
                score = 60.0f,
                numberOfTurns = 0,
                power = 6.0f,
                speedMedian = 37f,
                turnPeriod = 7.6f,
                gyrYStd = 0f,
                gyrYTurnPeak = 0f,
                gyrZAbsMedian = 0f,
                gyrZSkew = 0f,
                gyrZStd = 0f,
                gyrZq70 = 0f,
                gyrZq85 = 0f
            ),
            Run.Analysed(
                id = 25,
                startTimestamp = now.plusMinutes(5).plusSeconds(50).millis,
                endTimestamp = now.plusMinutes(5).plusSeconds(55).millis,
                skiId = "0000000000000000",
                distance = 3124f,
                startAltitude = 1600f,
                endAltitude = 1500f,
                level = Level.ADVANCED,
                score = 65.0f,
                numberOfTurns = 0,
                power = 6.0f,
                speedMedian = 37f,
                turnPeriod = 7.6f,
                gyrYStd = 0f,
                gyrYTurnPeak = 0f,
                gyrZAbsMedian = 0f,
                gyrZSkew = 0f,
                gyrZStd = 0f,
                gyrZq70 = 0f,
                gyrZq85 = 0f
            ),
            Run.Analysed(
                id = 26,
                startTimestamp = now.plusMinutes(8).millis,
                endTimestamp = now.plusMinutes(8).plusSeconds(5).millis,
                skiId = "0000000000000000",
                distance = 3124f,
                startAltitude = 1600f,
                endAltitude = 1500f,
                level = Level.BEGINNER,
                score = 19.0f,
                numberOfTurns = 0,
                power = 3.5f,
                speedMedian = 35f,
                turnPeriod = 7.5f,
                gyrYStd = 0f,
                gyrYTurnPeak = 0f,
                gyrZAbsMedian = 0f,
                gyrZSkew = 0f,
                gyrZStd = 0f,
                gyrZq70 = 0f,
                gyrZq85 = 0f
            ),
            Run.Analysed(
                id = 27,
                startTimestamp = now.plusMinutes(9).millis,
                endTimestamp = now.plusMinutes(9).plusSeconds(5).millis,
                skiId = "0000000000000000",
                distance = 3124f,
                startAltitude = 1600f,
                endAltitude = 1500f,
                level = Level.BEGINNER,
                score = 19.1f,
                numberOfTurns = 0,
                power = 3.7f,
                speedMedian = 35f,
                turnPeriod = 7.8f,
                gyrYStd = 0f,
                gyrYTurnPeak = 0f,
                gyrZAbsMedian = 0f,
                gyrZSkew = 0f,
                gyrZStd = 0f,
                gyrZq70 = 0f,
                gyrZq85 = 0f
            )
        )

        // Each downhill is posted exactly once: for its end time when it has one, otherwise for
        // its start time.
        downhills.forEach {
            // Both values are assigned exactly once in either branch, which is what lets them be
            // val.
            val sleep: Long
            val message: String
            // The message follows the same test, so an entry posted at its end always shows
            // "downhill end".
            if (it.endTimestamp != null) {
                // Example: the entry ending at now plus 3 minutes gives a sleep of 180000 ms, so
                // it is saved about three minutes after start, with "downhill end".
                sleep = (it.endTimestamp!! - nowTs)
                message = "downhill end"
            } else {
                // Example: the entry starting at now plus 5 minutes with no end gives 300000 ms.
                // The one starting at now gives 0, so it runs as soon as the main looper gets to
                // it.
                sleep = (it.startTimestamp - nowTs)
                message = "downhill start"
            }
            // The Runnable captures this entry and its message. When the uptime clock reaches
            // start + sleep, it saves the entry and then shows the Toast, both on the main thread.
            // Nothing here keeps a handle on the posts or removes them, so each one fires as long
            // as the process is alive.
            handler.postAtTime(Runnable {
                downhillRepository.saveDownhill(it)
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }, start + sleep)
        }

        // Runs are never posted at their start, only once at their end.
        runs.forEach {
            // Example: run 22 ends at now plus 1 min 55 s, so sleep is 115000 ms.
            val sleep = (it.endTimestamp - nowTs)
            // Posted on the same handler and baseline as the downhills, so runs and downhills fire
            // interleaved in time order: run 21 at 48 s comes before the first downhill end at 1
            // minute.
            handler.postAtTime(Runnable {
                runRepository.saveRun(it)
                // level.id and score come from the captured run and are read when the post fires.
                Toast.makeText(context, "run end: lvl=${it.level.id}, score=${it.score}", Toast.LENGTH_SHORT).show()
            }, start + sleep)
        }

        // Runs on every call, after the posts have been queued but before most of them fire. From
        // here on the past-run block is skipped, while each later call queues the live sequence
        // again.
        markAsPopulate()
    }


}
