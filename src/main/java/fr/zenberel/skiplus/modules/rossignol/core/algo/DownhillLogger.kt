/*
 * Turns a time-ordered stream of GPS fixes into downhill segments using two altitude states. While
 * no downhill is open it tracks the highest fix, and while one is open it tracks the lowest. The
 * listener hears of each downhill twice: when it opens, with only the start time given, and when
 * it closes, as a copy with the end time. stop() closes a downhill that is still open.
 */
package fr.zenberel.skiplus.modules.rossignol.core.algo

import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill
import fr.zenberel.skiplus.modules.rossignol.core.datamanager.GpsManager

class DownhillLogger(val listener: DownhillLoggerListener) {

    private var minAltRefPoint: ReferencePoint? = null
    private var maxAltRefPoint: ReferencePoint? = null

    private var currentDownhill: Downhill? = null

    // A downhill starts once the altitude drops MIN_ALTITUDE_TO_DOWN below the highest point seen,
    // and ends once it climbs MIN_ALTITUDE_TO_DOWN above the lowest point of the downhill.
    fun analyseLocation(location: GpsManager.Location) {
        // Local copies let the smart casts below hold on these mutable fields.
        val downhill = currentDownhill
        val maxRefPoint = maxAltRefPoint
        val minRefPoint = minAltRefPoint
        when {
            downhill == null -> {
                if (maxRefPoint == null) {
                    maxAltRefPoint = ReferencePoint(location.altitude, location.timestamp)
                } else {
                    when {
                        location.altitude > maxRefPoint.altitude -> {
                            maxAltRefPoint = ReferencePoint(location.altitude, location.timestamp)
                        }
                        // Example: with a peak of 2000, a fix at 1940 opens a downhill dated from
                        // the peak's timestamp, and fixes above 1940 but not above 2000 change
                        // nothing.
                        location.altitude <= (maxRefPoint.altitude - MIN_ALTITUDE_TO_DOWN) -> {
                            minAltRefPoint = ReferencePoint(location.altitude, location.timestamp)
                            val newDownhill = Downhill(startTimestamp = maxRefPoint.timestamp)
                            listener.onDownhillDetected(newDownhill)
                            currentDownhill = newDownhill
                        }
                    }
                }
            }
            // This always holds while a downhill is open, because opening one sets minAltRefPoint
            // before currentDownhill.
            minRefPoint != null -> {
                when {
                    location.altitude < minRefPoint.altitude -> {
                        minAltRefPoint = ReferencePoint(location.altitude, location.timestamp)
                    }
                    // Example: with a lowest point of 1500, a fix at 1560 closes the downhill at
                    // the lowest point's time. 1560 then becomes the new peak, so the next
                    // downhill needs a drop to 1500.
                    location.altitude >= (minRefPoint.altitude + MIN_ALTITUDE_TO_DOWN) -> {
                        maxAltRefPoint = ReferencePoint(location.altitude, location.timestamp)
                        val newDownhill = downhill.copy(endTimestamp = minRefPoint.timestamp)
                        listener.onDownhillDetected(newDownhill)
                        currentDownhill = null
                    }
                }
            }
        }
    }

    fun stop() {
        val currentDownhill = currentDownhill
        val minRefPoint = minAltRefPoint
        when {
            // With nothing open this does nothing and keeps the reference points; otherwise all
            // three are cleared, so the next fix reseeds the peak.
            currentDownhill != null && minRefPoint != null -> {
                val downhill = currentDownhill.copy(endTimestamp = minRefPoint.timestamp)
                listener.onDownhillDetected(downhill)
                this.currentDownhill = null
                minAltRefPoint = null
                maxAltRefPoint = null
            }
        }
    }

    data class ReferencePoint(val altitude: Double, val timestamp: Long)

    companion object {
        const val MIN_ALTITUDE_TO_DOWN = 60
    }
}
