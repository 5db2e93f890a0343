/*
 * Reads and writes day rows keyed by date, either observed through LiveData or read synchronously.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Day
import org.joda.time.LocalDate

@Dao
interface DayDao {
    /**
     * The LiveData emits null while no row has this date, and emits again when the day table
     * changes.
     */
    @Query("SELECT * FROM day WHERE date = :date LIMIT 1")
    fun getDay(date: LocalDate): LiveData<Day?>

    /**
     * Includes the given date itself, newest first, so the first element is the day itself if it
     * exists.
     */
    @Query("SELECT * FROM day WHERE date <= :date ORDER BY date DESC")
    fun getDaysBefore(date: LocalDate): List<Day>

    /**
     * A row with the same key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(day: Day)
}
