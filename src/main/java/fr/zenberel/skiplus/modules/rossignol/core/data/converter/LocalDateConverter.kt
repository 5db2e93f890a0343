/*
 * Converts between Joda LocalDate and its ISO text for Room, mapping null to null both ways; ISO
 * dates sort as text in date order.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.converter

import androidx.room.TypeConverter
import org.joda.time.LocalDate

class LocalDateConverter {

    @TypeConverter
    fun dateFromString(value: String?): LocalDate? {
        return value?.let(LocalDate::parse)
    }

    @TypeConverter
    fun dateToTimestamp(date: LocalDate?): String? {
        return date?.toString()
    }
}
