/*
 * Stores BLE log entries and reads back those for one run, passing the run's start and end
 * timestamps as the bounds of a range query on the shared database's log table.
 */
package fr.zenberel.skiplus.modules.rossignol.core.repository

import android.content.Context
import fr.zenberel.skiplus.modules.rossignol.core.data.SkimeterDatabase
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.BleLog
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run

class BleLogRepository(context: Context) {

    private val database = SkimeterDatabase.getInstance(context)

    fun saveLog(log: BleLog) {
        database.bleLogDao().insert(log)
    }

    fun getLogOfRun(run: Run): List<BleLog> {
        return database.bleLogDao()
                .getAllBetween(run.startTimestamp, run.endTimestamp)
    }

}
