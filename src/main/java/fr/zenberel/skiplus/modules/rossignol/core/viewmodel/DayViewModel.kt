/*
 * Builds the data for one day's screen by combining observable downhills, analysed runs and the
 * stored day record into detail objects, and forwards share requests for runs and logs to the run
 * repository. Each combined stream is a MediatorLiveData that recomputes whenever either of its
 * two sources emits, pairing the fresh value with the other source's latest value. The day summary
 * is assembled by merge, which also reads earlier days straight from the database to measure
 * progression.
 */
package fr.zenberel.skiplus.modules.rossignol.core.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import fr.zenberel.skiplus.modules.rossignol.core.data.SkimeterDatabase
import fr.zenberel.skiplus.modules.rossignol.core.data.model.DayDetails
import fr.zenberel.skiplus.modules.rossignol.core.data.model.DownhillDetails
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Day
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run
import fr.zenberel.skiplus.modules.rossignol.core.repository.DownhillRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository
import fr.zenberel.skiplus.modules.rossignol.core.utils.RunUtils
import org.joda.time.LocalDate

class DayViewModel(application: Application) : AndroidViewModel(application) {

    private val downhillRepository = DownhillRepository(application)
    private val runRepository = RunRepository(application)

    /**
     * Used for the day table, read both as observable data and inside merge.
     */
    private val database = SkimeterDatabase.getInstance(application)

    fun getDownhillsDetails(date: LocalDate): LiveData<List<DownhillDetails>> {
        val downhillsLiveData = downhillRepository.getDownhillsOfDay(date)
        val runsLiveData = runRepository.getAnalysedRuns()
        val mediator = MediatorLiveData<List<DownhillDetails>>()

        mediator.addSource(downhillsLiveData) {
            // Until the runs source has emitted, its value is null, so the merge receives null
            // runs.
            mediator.value = RunUtils.mergeDownhillsAndRuns(it, runsLiveData.value)
        }
        mediator.addSource(runsLiveData) {
            mediator.value = RunUtils.mergeDownhillsAndRuns(downhillsLiveData.value, it)
        }

        return mediator
    }

    fun getDayDetails(date: LocalDate): LiveData<DayDetails?> {
        val dayLiveData = database.dayDao().getDay(date)
        val analysedRunsLiveData = runRepository.getAnalysedRunsOfDay(date)
        // Each call creates a new mediator, which emits null until the day exists and at least one
        // analysed run is present.
        val mediator = MediatorLiveData<DayDetails?>()
        mediator.addSource(dayLiveData) { mediator.value = merge(it, analysedRunsLiveData.value) }
        mediator.addSource(analysedRunsLiveData) { mediator.value = merge(dayLiveData.value, it) }
        return mediator
    }

    fun getRuns(date: LocalDate): LiveData<List<Run>> {
        return runRepository.getAllRunsOfDay(date)
    }

    fun shareRun(run: Run) {
        return runRepository.shareRun(run)
    }

    fun shareRunBleLog(run: Run) {
        return runRepository.shareRunBleLog(run)
    }

    fun shareDayBleLog(date: LocalDate) {
        return runRepository.shareDayBleLog(date)
    }

    internal fun merge(day: Day?, runs: List<Run.Analysed>?): DayDetails? {
        // A null day or no analysed runs yields null, which also guarantees that runs.first()
        // below has an element.
        if (day == null || runs.isNullOrEmpty()) return null
        val averageLevel = RunUtils.computeMajorLevel(runs)
        // Queried again each time either source emits, since merge runs inside both observers.
        val previousDays = database.dayDao().getDaysBefore(day.date)

        val progression = RunUtils.getProgression(day, previousDays)

        // First run with the highest score
        val maxScoreRun = runs.fold(runs.first()) { acc, run ->
            if (acc.score < run.score) run else acc
        }

        val averagePower = RunUtils.computeAveragePower(runs)
        val averageCommitment = RunUtils.computeAverageCommitment(runs)
        val averagePace = RunUtils.computeAveragePace(runs)

        // The average score comes from the stored day, while level, power, commitment and pace are
        // derived from the runs.
        return DayDetails(
                averageLevel,
                day.averageScore,
                progression,
                averagePower,
                averageCommitment,
                averagePace,
                DayDetails.MaxRun(
                        maxScoreRun.level,
                        maxScoreRun.score,
                        maxScoreRun.power,
                        maxScoreRun.speedMedian,
                        maxScoreRun.turnPeriod
                )
        )
    }

}
