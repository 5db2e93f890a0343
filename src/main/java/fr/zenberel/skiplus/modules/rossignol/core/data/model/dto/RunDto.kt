/*
 * Immutable holder for one run's ski id, start and end timestamps and measured values, marked for
 * Jackson serialization.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.model.dto

import com.fasterxml.jackson.databind.annotation.JsonSerialize

@JsonSerialize
class RunDto(
    val skiId: String,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val level: Int,
    val nbTurns: Int,
    val score: Float,
    val turnPeriod: Float,
    val power: Float,
    val medianSpeed: Float,
    val distance: Float
)
