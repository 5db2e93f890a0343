/*
 * Holds one timestamped position; the accuracy, speed and altitude fields are optional and default
 * to null.
 */
package fr.zenberel.skiplus.modules.backgroundtracking.core.model

data class TrackingLocation(
    val timestamp: Long,
    val latitude: Double,
    val longitude: Double,
    val horizontalAccuracy: Float? = null,
    val speed: Float? = null,
    val speedAccuracy: Float? = null,
    val altitude: Double? = null,
    val verticalAccuracy: Float? = null
)
