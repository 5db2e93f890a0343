/*
 * Stores downhills and exposes them as LiveData lists filtered by start time, re-emitted whenever
 * the downhill table changes.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill

@Dao
interface DownhillDao {

    /**
     * Downhills started at or after the timestamp, newest first.
     */
    @Query("SELECT * FROM downhill WHERE startTimestamp >= :timestamp ORDER BY startTimestamp DESC")
    fun getAllAfter(timestamp: Long): LiveData<List<Downhill>>

    /**
     * Both bounds are inclusive and there is no ORDER BY, so callers must not rely on the row
     * order.
     */
    @Query("SELECT * FROM downhill WHERE startTimestamp >= :startTimestamp AND startTimestamp <= :endTimestamp")
    fun getAllBetween(startTimestamp: Long, endTimestamp: Long): LiveData<List<Downhill>>

    /**
     * Re-inserting a downhill with an existing key replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(downhill: Downhill)
}
