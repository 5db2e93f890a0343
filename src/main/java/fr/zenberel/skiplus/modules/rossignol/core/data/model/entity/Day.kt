/*
 * Room row keyed by a Joda LocalDate, so the day table holds one row per date; LocalDate and Level
 * columns need type converters.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level
import org.joda.time.LocalDate

@Entity(tableName = "day")
class Day(@PrimaryKey var date: LocalDate,
          var averageScore: Float,
          var majorLevel: Level )
