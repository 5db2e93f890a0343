/*
 * Records ski runs for the first stored ski: onCreate checks for a ski, BLE scan permission,
 * enabled BLE and location permission, then opens a session and starts the ski sensor, gyroscope
 * and GPS managers. Gyroscope measures and GPS locations are buffered in lists, while ski sensor
 * packets set the bounds of the current run through firstSkiSensorData and lastSkiSensorData. A
 * drop in the packet count ends a run: it is saved, analysed, and the buffers are trimmed. During
 * a run it is saved again at intervals, and onDestroy saves the last run and closes the session.
 */
package fr.zenberel.skiplus.modules.rossignol.core

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.rossignol.core.algo.DownhillLogger
import fr.zenberel.skiplus.modules.rossignol.core.algo.DownhillLoggerListener
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.BleLog
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Session
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski
import fr.zenberel.skiplus.modules.rossignol.core.datamanager.GpsManager
import fr.zenberel.skiplus.modules.rossignol.core.datamanager.GyroscopeManager
import fr.zenberel.skiplus.modules.rossignol.core.datamanager.SkiSensorManager
import fr.zenberel.skiplus.modules.rossignol.core.repository.BleLogRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.DownhillRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.SessionRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.SkiRepository

import org.joda.time.DateTime

import java.util.concurrent.TimeUnit

class SkimeterService : Service(),
    GyroscopeManager.OnMeasureListener,
    GpsManager.OnLocationListener,
    SkiSensorManager.OnDataListener,
    DownhillLoggerListener {

    companion object {
        /**
         * Set in onCreate before any check and cleared in onDestroy, so it is non-null even for a
         * service that stopped itself early, until onDestroy runs.
         */
        var instance: SkimeterService? = null
            private set
        /**
         * Widens each run's window by 5000 ms on both sides when picking buffered locations and
         * measures.
         */
        private const val RUN_TIMESTAMP_OFFSET = 5 * 1000 // 5 sec en ms

        fun startService(context: Context) {
            context.startService(Intent(context, SkimeterService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, SkimeterService::class.java))
        }

        /**
         * Returns true only when at least one ski is stored and the scan permission is missing;
         * with no ski it returns false, since onCreate would stop anyway.
         */
        fun shouldRequestBluetoothScanPermission(context: Context): Boolean {
            return SkiRepository(context).getSkis().isNotEmpty() && !SkiSensorManager.checkBleScanPermission(context)
        }
    }

    private lateinit var gyroscopeManager: GyroscopeManager
    private lateinit var gpsManager: GpsManager
    private lateinit var skiSensorManager: SkiSensorManager
    private lateinit var downhillLogger: DownhillLogger

    private lateinit var sessionRepository: SessionRepository
    private lateinit var skiRepository: SkiRepository
    private lateinit var runRepository: RunRepository
    private lateinit var downhillRepository: DownhillRepository
    private lateinit var bleLogRepository: BleLogRepository

    private var gyroscopeMeasures: MutableList<GyroscopeManager.Measure> = mutableListOf()
    private var gpsLocations: MutableList<GpsManager.Location> = mutableListOf()
    private var session: Session? = null
    private var ski: Ski? = null

    private var firstSkiSensorData: SkiSensorManager.SkiData? = null
    private var lastSkiSensorData: SkiSensorManager.SkiData? = null

    private var lastSaveTimestamp: Long? = null

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        Logger.info("Start Skimeter service")

        super.onCreate()

        instance = this

        sessionRepository = SessionRepository(this)
        skiRepository = SkiRepository(this)
        runRepository = RunRepository(this)
        downhillRepository = DownhillRepository(this)
        bleLogRepository = BleLogRepository(this)

        ski = skiRepository.getSkis().firstOrNull()

        // The managers and logger are built before the checks below, because onDestroy stops them
        // unconditionally and would otherwise touch uninitialised lateinit fields after an early
        // stopSelf.
        gyroscopeManager = GyroscopeManager(this, this)
        gpsManager = GpsManager(this, this)
        skiSensorManager = SkiSensorManager(this, this)
        downhillLogger = DownhillLogger(this)
        // Each failed check returns before a session exists, so session stays null and onDestroy
        // saves no session.
        if (ski == null) {
            Logger.warn("No ski")
            stopSelf()
            return
        }

        if (!SkiSensorManager.checkBleScanPermission(this)) {
            Logger.warn("Ble scan permission is not granted")
            stopSelf()
            return
        }

        if (!skiSensorManager.isBleEnabled()) {
            Logger.warn("Ble is not enabled")
            stopSelf()
            return
        }

        if (!gpsManager.checkLocationPermission()) {
            Logger.warn("Location permission is not granted")
            stopSelf()
            return
        }

        // Saved with a null end, which onDestroy fills in.
        val currentSession = Session(startTimestamp = DateTime.now().millis, endTimestamp = null).also {
            sessionRepository.saveSession(it)
        }

        session = currentSession

        // ski is non-null here because the null case returned above.
        skiSensorManager.start(ski!!.id)
        gyroscopeManager.start()
        gpsManager.start()
    }

    override fun onDestroy() {
        Logger.info("Stop Skimeter service")

        // Both bounds exist only once a packet has arrived; saveRun dereferences them with !!, so
        // it must not run before that.
        if (firstSkiSensorData != null && lastSkiSensorData != null) {
            saveRun()
        }

        gyroscopeManager.stop()
        gpsManager.stop()
        skiSensorManager.stop()
        downhillLogger.stop()

        gpsLocations.clear()
        gyroscopeMeasures.clear()

        session?.apply {
            endTimestamp = DateTime.now().millis
            sessionRepository.saveSession(this)
        }

        instance = null

        super.onDestroy()
    }

    override fun onNewMeasure(measure: GyroscopeManager.Measure) {
        gyroscopeMeasures.add(measure)
    }

    override fun onNewLocation(location: GpsManager.Location) {
        gpsLocations.add(location)
        downhillLogger.analyseLocation(location)
    }

    /**
     * The locals keep the previous run's bounds, so saveRun and analyseRun still see them after
     * the fields are replaced.
     */
    override fun onNewData(skiData: SkiSensorManager.SkiData, rssi: Int) {
        val firstSkiSensorData = firstSkiSensorData
        val lastSkiSensorData = lastSkiSensorData

        if (firstSkiSensorData != null && lastSkiSensorData != null) {
            // Test si c'est une nouvelle descente
            if (skiData.count < lastSkiSensorData.count) {
                // Saves the finished run while first and last still hold its bounds, before they
                // are replaced by the new run's packet. The finished run is analysed at once, so
                // its downhill shows in the live panel during the day.
                saveRun()
                // Uses the local copy, which is the finished run's start, not the new packet.
                runRepository.analyseRun(firstSkiSensorData.timestamp)

                this.firstSkiSensorData = skiData.copy()
                this.lastSkiSensorData = skiData.copy()

                // With null, the next in-run packet computes its delta from 0 and triggers a save
                // at once.
                lastSaveTimestamp = null

                // clean gpsLocations and gyroscopeMeasures
                gpsLocations = gpsLocations
                    .filter { it.timestamp > this.firstSkiSensorData!!.timestamp - RUN_TIMESTAMP_OFFSET }
                    .toMutableList()
                // Keeps only entries newer than the new start minus 5000 ms, so the lists do not
                // grow across runs; with a start of 100000, entries at 95000 or earlier are
                // dropped.
                gyroscopeMeasures = gyroscopeMeasures
                    .filter { it.timestamp > this.firstSkiSensorData!!.timestamp - RUN_TIMESTAMP_OFFSET }
                    .toMutableList()
            } else {
                // The start stays fixed; only the end moves forward.
                this.lastSkiSensorData = skiData.copy()

                val now = System.currentTimeMillis()
                // toSeconds truncates, so 5999 ms gives 5, which is not over 5; a save needs at
                // least 6000 ms since the last one.
                val delta = now - (lastSaveTimestamp ?: 0L)

                // Save run every 5 seconds
                if (TimeUnit.MILLISECONDS.toSeconds(delta) > 5) {
                    saveRun()

                    lastSaveTimestamp = now
                }
            }
        } else {
            this.firstSkiSensorData = skiData.copy()
            this.lastSkiSensorData = skiData.copy()
        }

        // Every packet is logged, including the first of each run, with its count and signal
        // strength.
        bleLogRepository.saveLog(
            BleLog(
                timestamp = skiData.timestamp,
                time = skiData.time,
                count = skiData.count,
                rssi = rssi
            )
        )
    }

    /**
     * The logger is fed from onNewLocation, and its downhills are stored as they come, independent
     * of run bounds.
     */
    override fun onDownhillDetected(downhill: Downhill) {
        downhillRepository.saveDownhill(downhill)
    }

    /**
     * Requires both bounds and ski to be set, and can run many times for the same run:
     * periodically, at a run boundary and on destroy.
     */
    private fun saveRun() {
        // Inclusive range; with a first packet at 100000 and a last at 160000 it spans
        // 95000..165000.
        val timeRange = (firstSkiSensorData!!.timestamp - RUN_TIMESTAMP_OFFSET)..(lastSkiSensorData!!.timestamp + RUN_TIMESTAMP_OFFSET)

        val locations = gpsLocations.filter { it.timestamp in timeRange }
        val measures = gyroscopeMeasures.filter { it.timestamp in timeRange }

        val skiId = ski!!.id

        runRepository.saveRun(
            skiId = skiId,
            locations = locations,
            measures = measures,
            firstData = firstSkiSensorData!!,
            lastData = lastSkiSensorData!!
        )
    }
}
