/*
 * Models a ski run as a sealed type with two Room entity forms, each stored in its own table. The
 * not-analysed form holds only the recorded track data and a validity flag. The analysed form adds
 * computed metrics and a flag for sending to the server. Both override the shared fields declared
 * on the base, so code can read start, end, distance and altitude through Run without knowing
 * which form it has.
 */
package fr.zenberel.skiplus.modules.rossignol.core.data.model.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level

/**
 * Being sealed, a when over a Run is exhaustive with just the NotAnalysed and Analysed cases.
 */
sealed class Run(
    open val id: Long,
    open val startTimestamp: Long,
    open val endTimestamp: Long,
    open val skiId: String,
    open val distance: Float,
    open val startAltitude: Float,
    open val endAltitude: Float,
) {
    /**
     * id defaults to 0, which Room treats as unset for autoGenerate and replaces on insert;
     * isValid starts false.
     */
    @Entity(tableName = "not_analysed_run")
    data class NotAnalysed(
        @PrimaryKey(autoGenerate = true)
        override val id: Long = 0,
        override val startTimestamp: Long,
        override val endTimestamp: Long,
        override val skiId: String,
        override val distance: Float,
        override val startAltitude: Float,
        override val endAltitude: Float,
        val isValid: Boolean = false

    ): Run(id, startTimestamp, endTimestamp, skiId, distance, startAltitude, endAltitude)
    @Entity(tableName = "analysed_run")
    data class Analysed(
        @PrimaryKey(autoGenerate = true)
        override val id: Long = 0,
        override val startTimestamp: Long,
        override val endTimestamp: Long,
        override val skiId: String,
        override val distance: Float,
        override val startAltitude: Float,
        override val endAltitude: Float,
        var sendToServer: Boolean = false,
        var level: Level,
        var score: Float,
        var numberOfTurns: Int,
        var turnPeriod: Float,
        var power: Float,
        var speedMedian: Float,

        var gyrYStd: Float,
        var gyrYTurnPeak: Float,
        var gyrZAbsMedian: Float,
        var gyrZSkew: Float,
        var gyrZStd: Float,
        var gyrZq70: Float,
        var gyrZq85: Float,

    ): Run(id, startTimestamp, endTimestamp, skiId, distance, startAltitude, endAltitude) {

        /**
         * Rebuilt on every read, so it reflects the current values of the mutable metric fields,
         * in a fixed order; for example, a score of 3.5f yields the pair score and "3.5".
         */
        val features: List<Pair<String, String>>
            get() {
                return listOf(
                    Pair("level", level.toString()),
                    Pair("score", score.toString()),
                    Pair("numberOfTurns", numberOfTurns.toString()),
                    Pair("turnPeriod", turnPeriod.toString()),
                    Pair("power", power.toString()),
                    Pair("speedMedian", speedMedian.toString()),

                    Pair("gyrYStd", gyrYStd.toString()),
                    Pair("gyrYTurnPeak", gyrYTurnPeak.toString()),
                    Pair("gyrZAbsMedian", gyrZAbsMedian.toString()),
                    Pair("gyrZSkew", gyrZSkew.toString()),
                    Pair("gyrZStd", gyrZStd.toString()),
                    Pair("gyrZq70", gyrZq70.toString()),
                    Pair("gyrZq85", gyrZq85.toString()),
                )
            }
    }
}
