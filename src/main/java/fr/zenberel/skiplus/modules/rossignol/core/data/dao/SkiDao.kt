/*
 * Manages stored skis through synchronous reads, observed reads, and a replace that leaves exactly
 * one ski.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski

@Dao
interface SkiDao {

    @Query("SELECT * FROM ski")
    fun getAll(): List<Ski>

    @Query("SELECT * FROM ski")
    fun getAllLiveData(): LiveData<List<Ski>>

    /**
     * Returns null when no ski has this id.
     */
    @Query("SELECT * FROM ski WHERE id = :id")
    fun getSki(id: String): Ski?

    @Insert
    fun insert(ski: Ski)

    @Delete
    fun delete(ski: Ski)

    @Query("DELETE FROM ski")
    fun deleteAll()

    /**
     * The transaction makes delete and insert atomic: if insert fails, the deletion rolls back,
     * and observers never see the empty table.
     */
    @Transaction
    fun replace(ski: Ski) {
        // Deleting first keeps the new ski as the only row.
        deleteAll()
        insert(ski)
    }
}
