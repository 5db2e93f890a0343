/*
 * Writes downhill records and exposes observable lists of them, either from a timestamp onward or
 * for one calendar day.
 */
package fr.zenberel.skiplus.modules.rossignol.core.repository

import android.content.Context
import androidx.lifecycle.LiveData
import fr.zenberel.skiplus.modules.rossignol.core.data.SkimeterDatabase
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill
import org.joda.time.LocalDate

class DownhillRepository(context: Context) {

    private val database = SkimeterDatabase.getInstance(context)

    fun saveDownhill(downhill: Downhill) {
        database.downhillDao().insert(downhill)
    }

    fun getDownhillsAfter(timestamp: Long): LiveData<List<Downhill>> {
        return database.downhillDao().getAllAfter(timestamp)
    }

    fun getDownhillsOfDay(date: LocalDate): LiveData<List<Downhill>> {
        // The end bound is the next day's start rather than min plus 24 hours, so a 23-hour DST
        // day is still covered exactly; both bounds go to the query as epoch millis.
        val min = date.toDateTimeAtStartOfDay()
        val max = date.plusDays(1).toDateTimeAtStartOfDay()

        return database.downhillDao().getAllBetween(min.millis, max.millis)
    }

}
