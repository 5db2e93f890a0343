/*
 * Keeps the ski sensor's runs as database rows plus one raw file per run. saveRun stores a run's
 * sensor data as a protobuf file and a not-analysed row. analyseRuns hands each valid run's file
 * to RunAnalyzer, and a success swaps the row for an analysed one, deletes the file and refreshes
 * that day's summary. A counter of pending analyses lets sendRuns wait for them before posting the
 * unsent analysed runs. The share functions write CSV text to the cache and open a chooser to send
 * it.
 */
package fr.zenberel.skiplus.modules.rossignol.core.repository

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.rossignol.core.data.SkimeterDatabase
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level
import fr.zenberel.skiplus.modules.rossignol.core.data.model.dto.RunDto
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.BleLog
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Day
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run
import fr.zenberel.skiplus.modules.rossignol.core.datamanager.GpsManager
import fr.zenberel.skiplus.modules.rossignol.core.datamanager.GyroscopeManager
import fr.zenberel.skiplus.modules.rossignol.core.datamanager.SkiSensorManager
import fr.zenberel.skiplus.modules.rossignol.core.remote.RunAnalyzer
import fr.zenberel.skiplus.modules.rossignol.core.remote.StoreRunService
import fr.zenberel.skiplus.modules.rossignol.core.utils.RunUtils
import okhttp3.ResponseBody
import org.joda.time.LocalDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import skimeter.Skimeter
import java.io.File

/**
 * The ski sensor's runs: saved from the sensors with their raw data, analysed by the analysis
 * service (which also makes the day's summary), sent to the partner's server, shared as files.
 */
class RunRepository(private val context: Context) {

    private val database = SkimeterDatabase.getInstance(context)
    private val runDao = database.runDao()

    /**
     * The run of a sensor window, keyed by its first packet so that each save of a growing run
     * replaces the one before; a run is valid once the sensor counted a turn during it.
     */
    fun saveRun(
        skiId: String,
        locations: List<GpsManager.Location>,
        measures: List<GyroscopeManager.Measure>,
        firstData: SkiSensorManager.SkiData,
        lastData: SkiSensorManager.SkiData
    ) {
        // The request holds the sensor packets, GPS points and gyroscope measures, and analyseRun
        // later sends this stored file as it is.
        val request = Skimeter.AnalyseRequest.newBuilder()
            .setSkiId(skiId)
            .setFirstData(firstData.toProto())
            .setLastData(lastData.toProto())
            .addAllLocations(locations.map {
                Skimeter.Location.newBuilder().setTimestamp(it.timestamp).setLatitude(it.latitude)
                    .setLongitude(it.longitude).setSpeed(it.speed).setAltitude(it.altitude).build()
            })
            .addAllMeasures(measures.map {
                Skimeter.GyroscopeMeasure.newBuilder().setTimestamp(it.timestamp).setY(it.y).setZ(it.z).build()
            })
            .build()
        // The file is named by the first packet's timestamp, the same value used as the row id,
        // which is how analyseRun finds it. mkdirs creates rossignol/runs on first use.
        rawData(firstData.timestamp).apply {
            parentFile?.mkdirs()
            writeBytes(request.toByteArray())
        }
        // isValid needs the sensor count to have grown and at least one GPS point. For example,
        // counts 10 then 12 with points is valid, while 10 then 10 is not. With no points, both
        // altitudes fall back to 0 and the distance is 0.
        runDao.insert(
            Run.NotAnalysed(
                id = firstData.timestamp,
                startTimestamp = firstData.timestamp,
                endTimestamp = lastData.timestamp,
                skiId = skiId,
                distance = distance(locations),
                startAltitude = locations.firstOrNull()?.altitude?.toFloat() ?: 0f,
                endAltitude = locations.lastOrNull()?.altitude?.toFloat() ?: 0f,
                isValid = lastData.count > firstData.count && locations.isNotEmpty()
            )
        )
    }

    /**
     * An analysed run also refreshes the summary of the day it started on. A not-analysed run is
     * only stored.
     */
    fun saveRun(run: Run) {
        when (run) {
            is Run.NotAnalysed -> runDao.insert(run)
            is Run.Analysed -> {
                runDao.insert(run)
                updateDay(LocalDate(run.startTimestamp))
            }
        }
    }

    /** Analyses under way (the look-up of the runs counting as one); [sendRuns] waits for them. */
    private var analysing = 0
    /**
     * Set when sendRuns is called while analyses are pending. analysed() clears it and sends once
     * the count reaches zero.
     */
    private var sendWhenAnalysed = false

    /** Sends each valid run not analysed yet; each answer takes the run's place, analysed. */
    fun analyseAllRuns() = analyseRuns { true }

    /** Analyses the run that starts with the sensor packet of [runId], once the sensor finished it. */
    fun analyseRun(runId: Long) = analyseRuns { it.id == runId }

    /**
     * The increment before the query stands for the lookup itself. It is released only after every
     * matching run has been handed to analyseRun, so a waiting send cannot fire between two runs.
     * Runs that are not valid are skipped and stay not analysed.
     */
    private fun analyseRuns(filter: (Run.NotAnalysed) -> Boolean) {
        analysing++
        once(runDao.getNotAnalysedRuns()) { runs ->
            runs.filter { it.isValid && filter(it) }.forEach(::analyseRun)
            analysed()
        }
    }

    private fun analysed() {
        // Each call releases one count taken by analyseRuns or analyseRun. The release that brings
        // the count to zero runs the send requested meanwhile.
        if (--analysing == 0 && sendWhenAnalysed) {
            sendWhenAnalysed = false
            sendRuns()
        }
    }

    private fun analyseRun(run: Run.NotAnalysed) {
        // A run whose raw file is gone is skipped without taking a count, and its row stays not
        // analysed.
        val data = rawData(run.id).takeIf { it.exists() }?.readBytes() ?: return
        analysing++
        RunAnalyzer().analyseRun(data, object : RunAnalyzer.OnAnalyzeStatus {
            override fun onSucceed(level: Level, score: Float, numberOfTurns: Int, turnPeriod: Float, power: Float,
                                   speedMedian: Float, gyrYStd: Float, gyrYTurnPeak: Float, gyrZAbsMedian: Float,
                                   gyrZSkew: Float, gyrZStd: Float, gyrZq70: Float, gyrZq85: Float) {
                // The analysed row is stored before the not-analysed row and the file are removed,
                // so the run is never absent from both tables. This saveRun also refreshes the
                // day.
                saveRun(
                    Run.Analysed(
                        id = run.id, startTimestamp = run.startTimestamp, endTimestamp = run.endTimestamp,
                        skiId = run.skiId, distance = run.distance, startAltitude = run.startAltitude,
                        endAltitude = run.endAltitude, level = level, score = score, numberOfTurns = numberOfTurns,
                        turnPeriod = turnPeriod, power = power, speedMedian = speedMedian, gyrYStd = gyrYStd,
                        gyrYTurnPeak = gyrYTurnPeak, gyrZAbsMedian = gyrZAbsMedian, gyrZSkew = gyrZSkew,
                        gyrZStd = gyrZStd, gyrZq70 = gyrZq70, gyrZq85 = gyrZq85
                    )
                )
                runDao.deleteNotAnalysedRun(run.id)
                rawData(run.id).delete()
                analysed()
            }

            // A failure keeps the row and the file, so a later analyseAllRuns tries the run again.
            override fun onFailed() = analysed()
        })
    }

    /** The day's summary: the average score and major level of its analysed runs. */
    private fun updateDay(date: LocalDate) {
        // observeForever must be called on the main thread, hence the post. A day with no analysed
        // runs writes no summary.
        Handler(Looper.getMainLooper()).post {
            once(getAnalysedRunsOfDay(date)) { runs ->
                if (runs.isNotEmpty()) {
                    database.dayDao().insert(Day(date, RunUtils.computeAverageScore(runs), RunUtils.computeMajorLevel(runs)))
                }
            }
        }
    }

    /**
     * Posts the analysed runs not sent yet, and marks them sent once the server took them. While
     * runs are being analysed, it waits for them, so they go in the same post.
     */
    fun sendRuns() {
        if (analysing > 0) {
            sendWhenAnalysed = true
            return
        }
        val runs = runDao.getRunToSend()
        if (runs.isEmpty()) {
            return
        }
        StoreRunService.create().storeRuns(runs.map {
            RunDto(it.skiId, it.startTimestamp, it.endTimestamp, it.level.id, it.numberOfTurns, it.score,
                it.turnPeriod, it.power, it.speedMedian, it.distance)
        }).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only a successful HTTP answer marks the runs, each stored again with
                // sendToServer set. An error status or a network failure leaves them unsent, so
                // the next sendRuns posts them again.
                if (response.isSuccessful) {
                    runs.forEach {
                        it.sendToServer = true
                        runDao.insert(it)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.warn("Runs not sent", t)
            }
        })
    }

    fun getAnalysedRuns(): LiveData<List<Run.Analysed>> = runDao.getAnalysedRuns()

    fun getAnalysedRunsOfDay(date: LocalDate): LiveData<List<Run.Analysed>> =
        runDao.getAnalysedRunsBetween(start(date), end(date))

    /**
     * The day's not-analysed and analysed runs come from two queries, and RunUtils.concatRuns
     * merges them into one list.
     */
    fun getAllRunsOfDay(date: LocalDate): LiveData<List<Run>> =
        RunUtils.concatRuns(runDao.getNotAnalysedRunsBetween(start(date), end(date)), runDao.getAnalysedRunsBetween(start(date), end(date)))

    fun shareRun(run: Run) {
        // Only analysed runs add their feature pairs after the six common fields. Each pair
        // becomes one key;value line, for example distance;1520.0.
        val features = (run as? Run.Analysed)?.features.orEmpty()
        share("run_${run.startTimestamp}.csv", (listOf(
            "skiId" to run.skiId, "startTimestamp" to run.startTimestamp.toString(),
            "endTimestamp" to run.endTimestamp.toString(), "distance" to run.distance.toString(),
            "startAltitude" to run.startAltitude.toString(), "endAltitude" to run.endAltitude.toString()
        ) + features).joinToString("\n") { "${it.first};${it.second}" })
    }

    fun shareRunBleLog(run: Run) {
        share("ble_run_${run.startTimestamp}.csv", csv(BleLogRepository(context).getLogOfRun(run)))
    }

    fun shareDayBleLog(date: LocalDate) {
        share("ble_$date.csv", csv(database.bleLogDao().getAllBetween(start(date), end(date))))
    }

    private fun csv(logs: List<BleLog>) =
        (listOf("timestamp;time;count;rssi") + logs.map { "${it.timestamp};${it.time};${it.count};${it.rssi}" }).joinToString("\n")

    private fun share(name: String, content: String) {
        // Shared files go under cache/rossignol, and the next share of the same name overwrites
        // the file.
        val file = File(File(context.cacheDir, "rossignol"), name).apply {
            parentFile?.mkdirs()
            writeText(content)
        }
        // The authority must match a FileProvider declared for this app that covers this folder,
        // or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".rossignol.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("text/csv").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The read grant lets the chosen app open the file. FLAG_ACTIVITY_NEW_TASK lets the
        // chooser start from a context that is not an activity.
        context.startActivity(Intent.createChooser(send, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun rawData(runId: Long) = File(File(context.filesDir, "rossignol/runs"), "$runId.pb")

    private fun start(date: LocalDate) = date.toDateTimeAtStartOfDay().millis

    /**
     * This is the day's last millisecond, so queries using both bounds cover the whole day without
     * reaching the next one. Both bounds use Joda's default time zone.
     */
    private fun end(date: LocalDate) = date.plusDays(1).toDateTimeAtStartOfDay().millis - 1

    /**
     * The observer removes itself before running block, so block runs for the first delivered
     * value only.
     */
    private fun <T> once(data: LiveData<T>, block: (T) -> Unit) {
        data.observeForever(object : Observer<T> {
            override fun onChanged(value: T) {
                data.removeObserver(this)
                block(value)
            }
        })
    }

    private fun SkiSensorManager.SkiData.toProto() =
        Skimeter.SkiData.newBuilder().setTimestamp(timestamp).setCount(count).setTime(time).build()

    /**
     * Sums the straight distances in meters between consecutive points: A, B, C gives AB + BC, and
     * fewer than two points give 0. The one-slot array is reused for every pair.
     */
    private fun distance(locations: List<GpsManager.Location>): Float {
        val result = FloatArray(1)
        return locations.zipWithNext().sumOf { (a, b) ->
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
            result[0].toDouble()
        }.toFloat()
    }
}
