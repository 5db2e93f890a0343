/*
 * Room access to BLE log rows: a synchronous range read and a plain insert, which throws if the
 * row conflicts with an existing one.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.BleLog

@Dao
interface BleLogDao {

    /**
     * Both bounds are inclusive.
     */
    @Query("SELECT * FROM bleLog WHERE timestamp >= :startTimestamp AND timestamp <= :endTimestamp")
    fun getAllBetween(startTimestamp: Long, endTimestamp: Long): List<BleLog>

    @Insert
    fun insert(log: BleLog)
}
