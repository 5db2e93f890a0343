package fr.zenberel.skiplus.modules.rossignol.core.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill

@Dao
interface DownhillDao {

    /**
     * Filters on last update, not start, so downhills changed at or after the timestamp are
     * included.
     */
    @Query("SELECT * FROM downhill WHERE updatedAtTimestamp >= :timestamp")
    fun getAllAfter(timestamp: Long): LiveData<List<Downhill>>

    /**
     * Inclusive range on start time.
     */
    @Query("SELECT * FROM downhill WHERE startedAtTimestamp >= :startTimestamp AND startedAtTimestamp <= :endTimestamp")
    fun getAllBetween(startTimestamp: Long, endTimestamp: Long): LiveData<List<Downhill>>

    @Insert
    fun insert(downhill: Downhill)
}
