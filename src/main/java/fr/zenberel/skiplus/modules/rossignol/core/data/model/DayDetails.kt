/*
 * Holds computed per-day figures for display: averages, a progression trend and the best run's
 * values in MaxRun.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.model

class DayDetails(
        val majorityLevel: Level,
        val averageScore: Float,
        val progression: Progression,
        val averagePower: Float,
        val averageCommitment: Float,
        val averagePace: Float,
        val maxRun: MaxRun
) {
    class MaxRun(
            val level: Level,
            val score: Float,
            val power: Float,
            val commitment: Float,
            val pace: Float
    )
}
