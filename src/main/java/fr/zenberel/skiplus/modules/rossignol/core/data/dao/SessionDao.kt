/*
 * Tracks sessions and observes the most recent one by start time.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Session

@Dao
interface SessionDao {

    /**
     * Emits null when the table is empty; ties on startTimestamp leave the chosen row unspecified.
     */
    @Query("SELECT * FROM session ORDER BY startTimestamp DESC LIMIT 1")
    fun getCurrent(): LiveData<Session?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(session: Session)
}
