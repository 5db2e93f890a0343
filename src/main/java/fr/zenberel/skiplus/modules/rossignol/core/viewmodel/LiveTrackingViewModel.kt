/*
 * Publishes the downhills of whichever session is current, merged with the analysed runs, as one
 * LiveData list that follows session changes. getCurrentSessionDownhills observes the current
 * session with no lifecycle owner. On each emission it swaps the MediatorLiveData's sources for
 * fresh downhill and run queries, and either source re-emitting triggers a new merge. Every
 * observer registered this way is kept in sessionObservers so that onCleared can detach it.
 */
package fr.zenberel.skiplus.modules.rossignol.core.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import fr.zenberel.skiplus.modules.rossignol.core.data.model.DownhillDetails
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Session
import fr.zenberel.skiplus.modules.rossignol.core.repository.DownhillRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository
import fr.zenberel.skiplus.modules.rossignol.core.repository.SessionRepository
import fr.zenberel.skiplus.modules.rossignol.core.utils.RunUtils

class LiveTrackingViewModel(application: Application) : AndroidViewModel(application) {

    private val sessionRepository = SessionRepository(application)
    internal val downhillRepository = DownhillRepository(application)
    internal val runRepository = RunRepository(application)

    /** The current session's observers, each with what it observes, removed in onCleared. */
    private val sessionObservers = mutableListOf<Pair<LiveData<Session?>, Observer<Session?>>>()

    fun getCurrentSessionDownhills(): LiveData<List<DownhillDetails>> {
        val result = MediatorLiveData<List<DownhillDetails>>()
        // The LiveData currently attached to result, kept so the next session emission can detach
        // them before attaching the new session's sources.
        var sources = listOf<LiveData<*>>()

        // Each session emission creates new downhill and run sources, in place of the previous
        // session's. A null session publishes an empty list, so the previous session's downhills
        // are not left on screen.
        val currentSessionData = sessionRepository.getCurrentSession()
        val observer = Observer<Session?> { currentSession ->
            sources.forEach { result.removeSource(it) }
            sources = emptyList()
            currentSession ?: run {
                result.value = emptyList()
                return@Observer
            }

            // Only downhills after the session's start timestamp belong to it.
            val downhills = downhillRepository.getDownhillsAfter(currentSession.startTimestamp)
            val runs = runRepository.getAnalysedRuns()
            sources = listOf(downhills, runs)

            // Each source merges its fresh value with the other source's last cached value, which
            // is null until that source has emitted.
            result.addSource(downhills) {
                result.value = RunUtils.mergeDownhillsAndRuns(it, runs.value)
            }
            result.addSource(runs) {
                result.value = RunUtils.mergeDownhillsAndRuns(downhills.value, it)
            }
        }
        // observeForever keeps the observer until onCleared removes it, and every call to this
        // method registers one more observer.
        currentSessionData.observeForever(observer)
        sessionObservers.add(currentSessionData to observer)

        return result
    }

    override fun onCleared() {
        super.onCleared()
        sessionObservers.forEach { (session, observer) -> session.removeObserver(observer) }
    }

}
