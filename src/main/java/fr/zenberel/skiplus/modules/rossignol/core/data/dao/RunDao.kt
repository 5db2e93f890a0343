package fr.zenberel.skiplus.modules.rossignol.core.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run

@Dao
interface RunDao {

    /**
     * Inclusive bounds; analysed and not-analysed runs live in separate tables.
     */
    @Query("SELECT * FROM run_analysed WHERE startedAtTimestamp >= :start AND startedAtTimestamp <= :end")
    fun getAnalysedRunsBetween(start: Long, end: Long): LiveData<List<Run.Analysed>>

    @Query("SELECT * FROM run_analysed")
    fun getAnalysedRuns(): LiveData<List<Run.Analysed>>

    /**
     * Rows still marked sent = 0. Returns a plain list, so the call blocks its thread.
     */
    @Query("SELECT * FROM run_analysed WHERE sent = 0")
    fun getRunToSend(): List<Run.Analysed>

    @Query("SELECT * FROM run_not_analysed WHERE startedAtTimestamp >= :start AND startedAtTimestamp <= :end")
    fun getNotAnalysedRunsBetween(start: Long, end: Long): LiveData<List<Run.NotAnalysed>>

    @Query("SELECT * FROM run_not_analysed")
    fun getNotAnalysedRuns(): LiveData<List<Run.NotAnalysed>>

    @Insert
    fun insert(run: Run.Analysed)

    @Insert
    fun insert(run: Run.NotAnalysed)

    /**
     * Matches on runSessionId, so every analysed run of that session is removed.
     */
    @Query("DELETE FROM run_analysed WHERE runSessionId = :timestamp")
    fun deleteAnalysedRun(timestamp: Long)

    /**
     * Removes by row id from the not-analysed table only.
     */
    @Query("DELETE FROM run_not_analysed WHERE id = :runId")
    fun deleteNotAnalysedRun(runId: Long)
}
