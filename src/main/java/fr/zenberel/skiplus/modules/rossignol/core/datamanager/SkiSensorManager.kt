/*
 * Scans Bluetooth LE advertisements for one ski's sensor and turns each matching packet into a
 * SkiData reading for the listener. start stores the wanted ski id and begins a low-latency scan
 * filtered on the sensor service UUID. The scan callback reads the raw advertisement bytes, keeps
 * only packets whose id field matches, and decodes two 16-bit values with a boot-relative
 * timestamp. stop ends the scan through the same callback object.
 */
package fr.zenberel.skiplus.modules.rossignol.core.datamanager

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import android.os.SystemClock

import androidx.core.content.ContextCompat

import fr.zenberel.skiplus.modules.rossignol.core.utils.toHexString

import java.util.UUID
import java.util.concurrent.TimeUnit

// Layout of the advertised scan record: ski id bytes, then two big-endian 16-bit measurements
private const val cAlpineSkiIdPosition = 4
private const val cAlpineSkiIdSize = 8
private const val cAlpineBleMeasurementPosition = 14
private const val cAlpineBleMeasurementSize = 4

class SkiSensorManager(
    val context: Context,
    val listener: OnDataListener
) {
    companion object {
        private val BINARY_SENSOR_SERVICE_UUID =
            UUID.fromString("0000183E-0000-1000-8000-00805F9B34FB")

        fun checkBleScanPermission(context: Context): Boolean {
            // BLUETOOTH_SCAN exists only from Android 12 (API S), so below that it counts as
            // granted; BLUETOOTH and BLUETOOTH_ADMIN are required on every version.
            val scanPermission =
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                        checkPermission(context, Manifest.permission.BLUETOOTH_SCAN))
            val permissionBle = checkPermission(context, Manifest.permission.BLUETOOTH)
            val permissionBleAdmin = checkPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
            return (permissionBle && permissionBleAdmin && scanPermission)
        }

        private fun checkPermission(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    private var bleAdapter: BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Boot time on the wall clock, used to turn the scan's nanoseconds-since-boot timestamps into
     * epoch milliseconds.
     */
    private val deviceStartTimestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime()
    /**
     * Set by start before scanning begins, so the callback always has a value to compare against.
     */
    private lateinit var skiId: String

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            result.scanRecord
                ?.bytes
                ?.takeIf { it.size >= cAlpineBleMeasurementPosition + cAlpineBleMeasurementSize }
                ?.slice(cAlpineSkiIdPosition..cAlpineSkiIdPosition + cAlpineSkiIdSize - 1)
                ?.toByteArray()?.toHexString()?.let { id ->
                    if (skiId != id) return@onScanResult
                }?.also {
                    listener.onNewData(
                        SkiData(
                            timestamp = deviceStartTimestamp + TimeUnit.NANOSECONDS.toMillis(result.timestampNanos),
                            count = ((result.scanRecord!!.bytes[cAlpineBleMeasurementPosition].toUByte().toInt() shl 8)
                                    or result.scanRecord!!.bytes[cAlpineBleMeasurementPosition + 1].toUByte()
                                .toInt()),
                            time = ((result.scanRecord!!.bytes[cAlpineBleMeasurementPosition + 2].toUByte().toInt() shl 8)
                                    or result.scanRecord!!.bytes[cAlpineBleMeasurementPosition + 3].toUByte()
                                .toInt())
                        ), result.rssi
                    )
                }
        }
    }

    @SuppressLint("MissingPermission")
    fun start(skiId: String) {
        // When permission is missing or Bluetooth is off, start returns without scanning or
        // storing the id.
        if (checkBleScanPermission(context) && isBleEnabled()) {
            this.skiId = skiId
            val filter = ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(BINARY_SENSOR_SERVICE_UUID))
                .build()
            val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
            // The scanner is null while Bluetooth is off, in which case no scan starts.
            bleAdapter.bluetoothLeScanner?.startScan(listOf(filter), settings, scanCallback)
        }
    }

    @SuppressLint("MissingPermission")
    fun stop() {
        if (checkBleScanPermission(context)) {
            // Stopping needs the same callback instance that started the scan.
            bleAdapter.bluetoothLeScanner?.stopScan(scanCallback)
        }
    }

    fun isBleEnabled(): Boolean = bleAdapter.isEnabled

    data class SkiData(
        val timestamp: Long,
        val count: Int,
        val time: Int
    )

    interface OnDataListener {
        fun onNewData(skiData: SkiData, rssi: Int)
    }
}
