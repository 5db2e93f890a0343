/*
 * Keeps the share code as a state that starts as Refreshing and is loaded as soon as the model
 * exists. It turns add-friend results and share-code failures into one-time statuses. Both go
 * through the repository, whose callbacks run on the UI thread, where LiveData values are set.
 */
package fr.zenberel.skiplus.modules.myfriends.core.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import fr.zenberel.skiplus.modules.myfriends.core.rest.MyFriendsRepository

/**
 * The user's share code, and adding a friend by their code.
 */
class ShareViewModel(application: Application) : AndroidViewModel(application) {

    sealed class ShareCodeState {
        class Data(val shareCode: String) : ShareCodeState()

        object Refreshing : ShareCodeState()
    }

    enum class Status { FRIEND_ADDED, ALREADY_FRIENDS_ERROR, UNKNOWN_CODE_ERROR, OWN_CODE_ERROR, UNKNOWN_ERROR }

    /** Gives each status once: a screen opened again does not get the last one. */
    private class StatusEvent : MutableLiveData<Status>() {
        /**
         * One flag is shared by all observers, so only the first observer that runs after a
         * setValue gets the status.
         */
        private var pending = false

        /**
         * A new observer still receives the current value from LiveData, but the wrapper drops it
         * once pending was cleared. Reopening a screen therefore shows no old status.
         */
        override fun observe(owner: LifecycleOwner, observer: Observer<in Status>) {
            super.observe(owner) { status ->
                if (pending) {
                    pending = false
                    observer.onChanged(status)
                }
            }
        }

        override fun setValue(value: Status?) {
            // The flag is set before super.setValue, because the wrapped observers run inside that
            // call.
            pending = true
            super.setValue(value)
        }
    }

    private val repository = MyFriendsRepository(application.applicationContext)
    private val _shareCodeState = MutableLiveData<ShareCodeState>(ShareCodeState.Refreshing)
    private val _shareEvent = StatusEvent()

    val shareCodeState: LiveData<ShareCodeState> = _shareCodeState
    val shareEvent: LiveData<Status> = _shareEvent

    init {
        loadShareCode(false)
    }

    fun refreshShareCode() {
        loadShareCode(true)
    }

    private fun loadShareCode(renew: Boolean) {
        // The previous state is captured before it is switched to Refreshing. If the request fails
        // after a code was shown, that code comes back with an UNKNOWN_ERROR status; if no code
        // was shown yet, the state stays Refreshing.
        val previous = _shareCodeState.value
        _shareCodeState.value = ShareCodeState.Refreshing
        repository.getShareCode(renew, { _shareCodeState.value = ShareCodeState.Data(it) }, {
            _shareEvent.value = Status.UNKNOWN_ERROR
            if (previous is ShareCodeState.Data) _shareCodeState.value = previous
        })
    }

    fun addFriend(code: String) {
        repository.addFriend(code) { status ->
            _shareEvent.value = when (status) {
                200 -> Status.FRIEND_ADDED
                409 -> Status.ALREADY_FRIENDS_ERROR
                404 -> Status.UNKNOWN_CODE_ERROR
                400 -> Status.OWN_CODE_ERROR
                else -> Status.UNKNOWN_ERROR
            }
        }
    }
}
