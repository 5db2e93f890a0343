/*
 * Receives each detected downhill twice: when it opens and when it closes.
 */
package fr.zenberel.skiplus.modules.rossignol.core.algo

import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill

interface DownhillLoggerListener {
    fun onDownhillDetected(downhill: Downhill)
}
