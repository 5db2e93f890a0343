package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

/**
 * Data class: logs with equal timestamp, time, count and rssi compare equal.
 */
data class BleLog (
    val timestamp: Long,
    val time: Int,
    val count: Int,
    val rssi: Int
)
