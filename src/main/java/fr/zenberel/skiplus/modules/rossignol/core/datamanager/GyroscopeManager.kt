/*
 * Relays gyroscope readings to a listener as Measure values that keep only the y and z rotation
 * rates plus an epoch-millisecond timestamp. start registers the single event listener if the
 * device has a gyroscope, and stop unregisters it.
 */
package fr.zenberel.skiplus.modules.rossignol.core.datamanager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock

import java.util.concurrent.TimeUnit

class GyroscopeManager(
    val context: Context,
    val listener: OnMeasureListener
) {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

    /**
     * Wall-clock time of boot, fixed at construction: 5,000,000 ms now minus 2,000,000 ms since
     * boot gives 3,000,000, so an event stamped 4,000,000,000 ns maps to 3,004,000.
     */
    private val deviceStartTimestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    private val sensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            listener.onNewMeasure(
                Measure(
                    deviceStartTimestamp + TimeUnit.NANOSECONDS.toMillis(event.timestamp),
                    event.values[1],
                    event.values[2],
                )
            )
        }
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    fun start() {
        // Without a gyroscope sensor, start does nothing.
        gyroscopeSensor?.let {
            sensorManager.registerListener(
                sensorEventListener,
                it,
                SENSOR_UPDATE_INTERVAL
            )
        }
    }
    fun stop() {
        sensorManager.unregisterListener(sensorEventListener)
    }

    data class Measure(
        val timestamp: Long,
        val y: Float,
        val z: Float,
    )

    interface OnMeasureListener{
        fun onNewMeasure(measure: Measure)
    }
    companion object {
        /**
         * Passed to registerListener as a sampling period in microseconds, so 10,000 µs between
         * events, which the system takes as a hint.
         */
        private const val SENSOR_UPDATE_INTERVAL = 1000 * 10 /* 100hz */
    }
}
