package fr.zenberel.skiplus.modules.rossignol.core.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import fr.zenberel.skiplus.modules.rossignol.core.data.model.DownhillDetails
import fr.zenberel.skiplus.modules.rossignol.core.repository.DownhillRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.SessionRepository
import fr.zenberel.skiplus.modules.rossignol.core.utils.RunUtils

class LiveTrackingViewModel(application: Application) : AndroidViewModel(application) {

    private val sessionRepository = SessionRepository(application)
    internal val downhillRepository = DownhillRepository(application)
    internal val runRepository = RunRepository(application)

    fun getCurrentSessionDownhills(): LiveData<List<DownhillDetails>> {
        val result = MediatorLiveData<List<DownhillDetails>>()

        // Each session emission creates new downhill and run sources. A null session publishes an
        // empty list, so the previous session's downhills are not left on screen.
        sessionRepository.getCurrentSession().observeForever { currentSession ->
            currentSession ?: run {
                result.value = emptyList()
                return@observeForever
            }

            val downhills = downhillRepository.getDownhillsAfter(currentSession.startTimestamp)
            val runs = runRepository.getAnalysedRuns()

            // Each source re-merges with the other's latest value. Before the other source first
            // emits, that value is still null.
            result.addSource(downhills) {
                result.value = RunUtils.mergeDownhillsAndRuns(it, runs.value)
            }
            result.addSource(runs) {
                result.value = RunUtils.mergeDownhillsAndRuns(downhills.value, it)
            }
        }

        return result
    }

}
