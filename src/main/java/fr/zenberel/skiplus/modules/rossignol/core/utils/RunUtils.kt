/*
 * Turns analysed ski runs into summary figures. It computes averages weighted by each run's
 * altitude drop per distance, a 0..1 progress within a level read from per-level quartile tables,
 * and a day-over-day progression flag. mergeDownhillsAndRuns ties these together: it groups runs
 * by downhill time window, takes the weighted level and score of each group, places the score in
 * that level's table to build a DownhillDetails, and flags the highest-scoring one. concatRuns
 * separately merges two LiveData streams of runs into one list sorted by start time.
 */
package fr.zenberel.skiplus.modules.rossignol.core.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import fr.zenberel.skiplus.modules.rossignol.core.data.model.DownhillDetails
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Progression
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Day
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Downhill
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run

import kotlin.math.roundToInt

import org.joda.time.DateTime
import org.joda.time.LocalDateTime

object RunUtils {

    /**
     * Each level has consecutive ranges whose shared boundaries mark quartiles, so the first start
     * and last end bound the level. The progress functions divide by 4, which assumes four ranges
     * per level.
     */
    private val scoreQuantilesPerLevel: Map<Level, List<ClosedRange<Float>>> = mapOf(
        Level.BEGINNER to listOf(
            3.8f..7.7f,
            7.7f..10.8f,
            10.8f..12.6f,
            12.6f..21.7f,
        ),
        Level.INTERMEDIATE to listOf(
            12.1f..25.0f,
            25.0f..33.6f,
            33.6f..49.1f,
            49.1f..225.9f,
        ),
        Level.ADVANCED to listOf(
            48.6f..89.9f,
            89.9f..113.1f,
            113.1f..153.4f,
            153.4f..406.3f,
        ),
        Level.EXPERT to listOf(
            155.1f..278.1f,
            278.1f..357.3f,
            357.3f..423.9f,
            423.9f..1047.9f,
        )
    )

    private val powerQuantilesPerLevel: Map<Level, List<ClosedRange<Float>>> = mapOf(
        Level.BEGINNER to listOf(
            13.1f..22.2f,
            22.2f..24.9f,
            24.9f..26.3f,
            26.3f..33.6f,
        ),
        Level.INTERMEDIATE to listOf(
            20.9f..29.3f,
            29.3f..33.4f,
            33.4f..38.7f,
            38.7f..58.6f,
        ),
        Level.ADVANCED to listOf(
            31.9f..44.2f,
            44.2f..50.8f,
            50.8f..61.4f,
            61.4f..142.3f,
        ),
        Level.EXPERT to listOf(
            48.5f..61.7f,
            61.7f..70.5f,
            70.5f..80.2f,
            80.2f..193.6f,
        )
    )

    private val commitmentQuantilesPerLevel: Map<Level, List<ClosedRange<Float>>> = mapOf(
        Level.BEGINNER to listOf(
            2.2f..3.4f,
            3.4f..4.3f,
            4.3f..5.0f,
            5.0f..7.4f,
        ),
        Level.INTERMEDIATE to listOf(
            3.0f..5.3f,
            5.3f..6.1f,
            6.1f..7.4f,
            7.4f..12.4f,
        ),
        Level.ADVANCED to listOf(
            6.0f..7.4f,
            7.4f..8.9f,
            8.9f..10.3f,
            10.3f..14.4f,
        ),
        Level.EXPERT to listOf(
            8.5f..12.3f,
            12.3f..13.3f,
            13.3f..14.6f,
            14.6f..18.7f,
        )
    )

    /**
     * Pace ranges go from high to low values, so a lower pace falls in a later quartile; these
     * tables are read by getProgressInQuantilesDesc.
     */
    private val paceQuantilesPerLevel: Map<Level, List<ClosedRange<Float>>> = mapOf(
        Level.BEGINNER to listOf(
            11.2f..17.6f,
            10.0f..11.2f,
            9.1f..10.0f,
            3.7f..9.1f,
        ),
        Level.INTERMEDIATE to listOf(
            7.5f..11.0f,
            6.0f..7.5f,
            4.9f..6.0f,
            2.1f..4.9f,
        ),
        Level.ADVANCED to listOf(
            5.3f..7.2f,
            3.7f..5.3f,
            2.8f..3.7f,
            1.8f..2.8f,
        ),
        Level.EXPERT to listOf(
            3.6f..4.9f,
            3.0f..3.6f,
            2.0f..3.0f,
            1.6f..2.0f,
        )
    )

    /**
     * Weight is altitude drop per unit of distance, for example 300 over 1500 gives 0.2. Zero
     * distance gives weight 0 instead of dividing by zero, and a run that ends higher than it
     * starts gets a negative weight.
     */
    fun weightDownhillByDistance(run: Run.Analysed): Float {
        return if (run.distance == 0f) 0f else (run.startAltitude - run.endAltitude) / run.distance
    }
    fun computeAverageScore(runs: List<Run.Analysed>) = computeAverage(runs, { it.score }, { weightDownhillByDistance(it) })
    fun computeAveragePower(runs: List<Run.Analysed>) = computeAverage(runs, { it.power }, { weightDownhillByDistance(it) })
    /**
     * Commitment is averaged from speedMedian and pace from turnPeriod, so callers must pass those
     * same fields to the matching progress functions.
     */
    fun computeAverageCommitment(runs: List<Run.Analysed>) = computeAverage(runs, { it.speedMedian }, { weightDownhillByDistance(it) })
    fun computeAveragePace(runs: List<Run.Analysed>) = computeAverage(runs, { it.turnPeriod }, { weightDownhillByDistance(it) })

    /**
     * Weighted mean sum(value*weight)/sum(weight): values 10 and 20 with weights 0.2 and 0.6 give
     * (2+12)/0.8 = 17.5. An empty list or a zero total weight returns 0.
     */
    private fun computeAverage(
        runs: List<Run.Analysed>,
        valueExtractor: (Run.Analysed) -> Float,
        weightExtractor: (Run.Analysed) -> Float,
    ): Float {
        if (runs.isEmpty()) return 0f
        var weightedSum = 0F
        var sumOfWeight = 0F
        runs.forEach {
            val weight = weightExtractor(it)
            weightedSum += (valueExtractor(it) * weight)
            sumOfWeight += weight
        }
        return if (sumOfWeight == 0f) 0f else weightedSum / sumOfWeight
    }

    /**
     * Level ids are averaged like any other value, then rounded with ties going up: ids 1 and 3
     * with weights 0.1 and 0.3 give 2.5, which rounds to 3. An empty list yields Level.fromId(0).
     */
    fun computeMajorLevel(runs: List<Run.Analysed>):Level {
        return computeAverage(runs, { it.level.id.toFloat() }, { weightDownhillByDistance(it)}).roundToInt().let { Level.fromId(it)}
    }

    /**
     * The !! throws if the table has no entry for the given level.
     */
    fun getScoreProgressInLevel(level: Level, score: Float) = getProgressInQuantiles(score, scoreQuantilesPerLevel[level]!!)
    private fun getScoreBounds(level: Level): Pair<Float, Float> = Pair(scoreQuantilesPerLevel[level]!!.first().start, scoreQuantilesPerLevel[level]!!.last().endInclusive)
    fun getPowerProgressInLevel(level: Level, power: Float) = getProgressInQuantiles(power, powerQuantilesPerLevel[level]!!)
    fun getCommitmentProgressInLevel(level: Level, commitment: Float) = getProgressInQuantiles(commitment, commitmentQuantilesPerLevel[level]!!)
    fun getPaceProgressInLevel(level: Level, pace: Float) = getProgressInQuantilesDesc(pace, paceQuantilesPerLevel[level]!!)

    /**
     * Example for BEGINNER score 11.7: it falls in the third range 10.8..12.6 (index 2), giving (2
     * + 0.9/1.8)/4 = 0.625. Shared boundaries match the earlier range first, which still gives a
     * continuous result, since the end of index 0 equals the start of index 1, both 0.25.
     */
    private fun getProgressInQuantiles(value: Float, quantiles: List<ClosedRange<Float>>): Float {
        if (value < quantiles.first().start) return 0f
        quantiles.forEachIndexed { index, quartile ->
            if (value in quartile) {
                return (index + (value - quartile.start) / (quartile.endInclusive - quartile.start)) / 4
            }
        }
        // Only reached when the value is above the last range's end.
        return 1f
    }

    // Quantiles are ordered by decreasing values: the lower the value, the higher the progress
    private fun getProgressInQuantilesDesc(value: Float, quantiles: List<ClosedRange<Float>>): Float {
        // A pace slower than the top of the first range counts as no progress.
        if (value > quantiles.first().endInclusive) return 0f
        quantiles.forEachIndexed { index, quartile ->
            if (value in quartile) {
                // Example for BEGINNER pace 10.5 in 10.0..11.2 (index 1): (2 - 0.5/1.2)/4 ≈ 0.396.
                // A range's end maps to index/4 and its start to (index+1)/4.
                return ((index + 1) - (value - quartile.start) / (quartile.endInclusive - quartile.start)) / 4
            }
        }
        return 1f
    }

    /**
     * With no earlier days the result is UP. Otherwise the day is compared with the plain,
     * unweighted mean of earlier daily averages, and a tie gives DOWN.
     */
    fun getProgression(day: Day, previousDays: List<Day>): Progression {
        return if (previousDays.isEmpty()) {
            Progression.UP
        }
        else {
            val avg = previousDays.sumOf { it.averageScore.toDouble() } / previousDays.size
            if (avg < day.averageScore) Progression.UP else Progression.DOWN
        }
    }


    /**
     * A run matches if its start or its end lies inside the inclusive window. A downhill with no
     * end timestamp is treated as still open up to the current time.
     */
    private fun checkRunInDownhill(run: Run.Analysed, downhill: Downhill): Boolean {
        val runStart = run.startTimestamp
        val runEnd = run.endTimestamp
        val downhillStart = downhill.startTimestamp
        val downhillEnd = downhill.endTimestamp ?: DateTime.now().millis
        return (runEnd in downhillStart .. downhillEnd) || (runStart in downhillStart .. downhillEnd)
    }

    /**
     * A null list on either side gives an empty result. One run can be counted in several
     * downhills, and downhills that catch no run are left out.
     */
    fun mergeDownhillsAndRuns(downhills: List<Downhill>?, runs: List<Run.Analysed>?): List<DownhillDetails> {
        if (downhills == null || runs == null) return emptyList()

        val downhillWithRuns = mutableListOf<DownhillDetails>()

        downhills.forEach { downhill ->
            val takenRuns = runs.filter { run -> checkRunInDownhill(run, downhill) }

            val downhillDetails = takenRuns.takeIf { it.isNotEmpty() }?.let{
                val takenLevel = computeMajorLevel( takenRuns)
                val score = computeAverageScore( takenRuns)
                val progressInLevel = getScoreProgressInLevel(takenLevel, score)
                val (min, max) = getScoreBounds(takenLevel)

                // The start time is the time of day in the device's default time zone.
                val startTime = LocalDateTime(downhill.startTimestamp).toLocalTime()

                DownhillDetails(startTime, takenLevel, score, min, max, progressInLevel, false)
            }
            downhillDetails?.let { downhillWithRuns.add(it) }
        }

        // The best downhill is picked by average score. Flags are then set by comparing start time
        // of day, so any other downhill with the same start time is also flagged.
        val best = downhillWithRuns.maxByOrNull { it.averageScore }

        downhillWithRuns.forEach {
            it.isBest = it.startTime == best?.startTime
        }

        return downhillWithRuns
    }

    /**
     * Each callback rebuilds the whole list from the value just emitted plus the other source's
     * current value, treating that value as empty until it first emits. The result is re-sorted by
     * startTimestamp on every change.
     */
    fun concatRuns(notAnalysedRunsLiveData: LiveData<List<Run.NotAnalysed>>, analysedRunsLiveData: LiveData<List<Run.Analysed>>): LiveData<List<Run>> {
        val runsData = MediatorLiveData<List<Run>>()

        runsData.addSource(notAnalysedRunsLiveData) { notAnalysedRuns ->
            runsData.value = (notAnalysedRuns + (analysedRunsLiveData.value ?: emptyList()))
                .sortedBy { it.startTimestamp }
        }

        runsData.addSource(analysedRunsLiveData) { analysedRuns ->
            runsData.value = ((notAnalysedRunsLiveData.value ?: emptyList()) + analysedRuns)
                .sortedBy { it.startTimestamp }
        }

        return runsData
    }
}
