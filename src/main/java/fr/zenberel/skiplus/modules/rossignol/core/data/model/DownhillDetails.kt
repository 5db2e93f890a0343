/*
 * Carries one downhill's summary figures; isBest is the only mutable field.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.model

import org.joda.time.LocalTime

class DownhillDetails(
        val startTime: LocalTime,
        val majorityLevel: Level,
        val averageScore: Float,
        val minScore: Float,
        val maxScore: Float,
        val scoreProgress: Float,
        var isBest: Boolean
)
