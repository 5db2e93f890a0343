/*
 * Keeps runs in two tables, analysed_run and not_analysed_run, with matching reads, inserts and
 * deletes for each. LiveData reads re-emit when their table changes. getRunToSend is the only
 * synchronous read, so it must run off the main thread.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run

@Dao
interface RunDao {

    /**
     * BETWEEN includes both ends, and the newest run comes first.
     */
    @Query("SELECT * FROM analysed_run WHERE startTimestamp BETWEEN :start AND :end order by startTimestamp desc")
    fun getAnalysedRunsBetween(start: Long, end: Long): LiveData<List<Run.Analysed>>

    @Query("select * from analysed_run")
    fun getAnalysedRuns(): LiveData<List<Run.Analysed>>

    /**
     * Only analysed runs not yet marked as sent that already carry a score.
     */
    @Query("select * from analysed_run where sendToServer = 0 AND score IS NOT NULL")
    fun getRunToSend(): List<Run.Analysed>

    @Query("SELECT * FROM not_analysed_run WHERE startTimestamp BETWEEN :start AND :end order by startTimestamp desc")
    fun getNotAnalysedRunsBetween(start: Long, end: Long): LiveData<List<Run.NotAnalysed>>

    @Query("select * from not_analysed_run")
    fun getNotAnalysedRuns(): LiveData<List<Run.NotAnalysed>>

    /**
     * The two insert overloads differ only by parameter type, so the run's subtype picks the
     * table.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(run: Run.Analysed)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(run: Run.NotAnalysed)

    /**
     * Matches on startTimestamp, so every analysed run starting at that time is removed.
     */
    @Query("delete from analysed_run where startTimestamp = :timestamp")
    fun deleteAnalysedRun(timestamp: Long)

    /**
     * Not-analysed runs are deleted by id, unlike analysed runs.
     */
    @Query("delete from not_analysed_run where id = :runId")
    fun deleteNotAnalysedRun(runId: Long)
}
