package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level
import org.joda.time.LocalDate

/**
 * Fields stay mutable and, as no data class, equality is by reference.
 */
class Day(var date: LocalDate,
          var averageScore: Float,
          var majorLevel: Level )
