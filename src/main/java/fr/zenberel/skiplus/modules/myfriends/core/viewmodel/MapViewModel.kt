/*
 * Backs a friends map screen by holding the user's own position, the friend list, the selected
 * friend and whether location sharing is running, all as LiveData set on the main thread. Creation
 * starts periodic GPS updates, loads friends and binds to ShareLocationService, and onCleared
 * undoes these three steps. Each successful friend load schedules the next one through a
 * main-looper Handler, using the expiration date the repository returns. Sharing is started and
 * stopped with startService and stopService, while the binding only reports whether the service is
 * running.
 */
package fr.zenberel.skiplus.modules.myfriends.core.viewmodel

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnTokenCanceledListener
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation
import fr.zenberel.skiplus.modules.myfriends.core.rest.MyFriendsRepository
import fr.zenberel.skiplus.modules.myfriends.core.services.ShareLocationService
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

class MapViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = MyFriendsRepository(application.applicationContext)

    private val fusedLocationClient = LocationServices
        .getFusedLocationProviderClient(application)

    val userLocationState = MutableLiveData<UserLocation?>(null)
    val friendsState = MutableLiveData(listOf<Friend>())
    val selectedFriendState = MutableLiveData<Friend?>(null)
    val locationSharingState = MutableLiveData<Boolean>()
    /**
     * Re-emits the list and the selection as one pair whenever either changes; friendsState is
     * created with an empty list, so the !! holds for the first emission.
     */
    val friendsAndSelectedState = MediatorLiveData<Pair<List<Friend>, Friend?>>().apply {
        addSource(friendsState) {
            value = Pair(friendsState.value!!, selectedFriendState.value)
        }
        addSource(selectedFriendState) {
            value = Pair(friendsState.value!!, selectedFriendState.value)
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val reloadRunnable = Runnable { loadMyFriendData() }

    var locationAskByUser = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            locationSharingState.value = true
        }

        // When the service connection is lost, sharing is shown as off and binding is retried, so
        // the state turns true again if the service comes back.
        override fun onServiceDisconnected(name: ComponentName) {
            locationSharingState.value = false
            bindShareLocationService()
        }
    }

    private var locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // lastLocation can be null; it is passed on unchanged and notifyLocation then clears
            // userLocationState.
            locationResult.lastLocation.let(::notifyLocation)
        }
    }

    init {
        Logger.info("init")
        // Stays false until onServiceConnected reports a running service.
        locationSharingState.value = false

        // loading data
        startUserTracking()
        loadMyFriendData()
        bindShareLocationService()
    }

    override fun onCleared() {
        Logger.info("onCleared")
        super.onCleared()
        // Removing the pending reload keeps a scheduled load from running after the ViewModel is
        // gone.
        handler.removeCallbacks(reloadRunnable)
        stopUserTracking()
        unbindShareLocationService()
    }

    fun forceLoadFriend() {
        // The forced load reschedules from its own expiration date if it succeeds.
        handler.removeCallbacks(reloadRunnable)
        loadMyFriendData(force = true)
    }

    private fun loadMyFriendData(force: Boolean = false) {
        // On success, the delay is the time left until expiration: a date 60 000 ms ahead gives a
        // one-minute wait, and a past date gives a negative delay, which the Handler runs as soon
        // as possible. Pending codes are then processed, and their callback forces another load.
        repository.getFriendsList(
            force,
            { myFriends, expirationDate ->
                // update data
                updateFriendsState(myFriends.friends)

                // next update
                postponeReload(expirationDate.millis - DateTime.now().millis)

                //  add pending friends
                repository.addFriendsWithPendingCodes { loadMyFriendData(force = true) }
            },
            {
                // This path schedules no new reload.
                updateFriendsState(emptyList())
            }
        )
    }

    private fun postponeReload(delay: Long) {
        // Removing first keeps at most one reload pending.
        handler.removeCallbacks(reloadRunnable)
        handler.postDelayed(reloadRunnable, delay)
    }

    fun removeFriend(friend: Friend) {
        repository.removeFriend(
            friend.id,
            onSuccess = { updateFriendsState(it.friends) }
        )
    }

    fun updateShare(friend: Friend, shareWith: Boolean) {
        repository.updateShare(
            friend.id,
            shareWith,
            onSuccess = { updateFriendsState(it.friends) }
        )
    }

    /**
     * Friends with a location come first, and each group is ordered by fullName; for example, Bob
     * (no location), Anna (no location) and Cara (located) become Cara, Anna, Bob.
     */
    private fun updateFriendsState(friends: List<Friend>) {
        // update friends
        friendsState.value = friends.sortedWith(Comparator { f1, f2 ->
            if (f1.location == null && f2.location != null) { 1 }
            else if (f1.location != null && f2.location == null) { -1 }
            else {
                f1.fullName.compareTo(f2.fullName)
            }
        })
    }

    fun selectFriend(friend: Friend) {
        // Selecting the friend who is already selected clears the selection, using Friend
        // equality.
        if (friend == selectedFriendState.value) {
            selectedFriendState.value = null
        } else {
            selectedFriendState.value = friend
        }
    }

    fun unselectFriend() {
        selectedFriendState.value = null
    }

    fun bindShareLocationService() {
        val serviceIntent = Intent(getApplication(), ShareLocationService::class.java)
        // Flag 0 means binding does not create the service, so the connection only arrives once
        // the service runs, for example after startSharingLocation.
        getApplication<Application>().bindService(serviceIntent, connection, 0)
    }

    private fun unbindShareLocationService() {
        getApplication<Application>().unbindService(connection)
    }

    fun startSharingLocation(hours: Int) {
        // Set before the service starts; the connection callbacks may change it later.
        locationSharingState.value = true
        val serviceIntent = Intent(getApplication(), ShareLocationService::class.java)
        // The end date is now plus the given hours, so 2 means two hours from now.
        serviceIntent.putExtra(ShareLocationService.EXTRA_END_DATE, DateTime.now().plusHours(hours))
        getApplication<Application>().startService(serviceIntent)
    }

    fun stopSharingLocation() {
        locationSharingState.value = false
        val serviceIntent = Intent(getApplication(), ShareLocationService::class.java)
        getApplication<Application>().stopService(serviceIntent)
    }

    fun forceUserTracking() {
        locationAskByUser = true
        // Asks for a single high-accuracy fix with a token that never reports cancellation; only
        // the success result is handled, and a null result clears the position.
        fusedLocationClient
            .getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, object : CancellationToken() {
                override fun onCanceledRequested(listener: OnTokenCanceledListener): CancellationToken =
                    CancellationTokenSource().token

                override fun isCancellationRequested(): Boolean = false
            })
            .also {
                it.addOnSuccessListener {
                    notifyLocation(it)
                }
            }
    }

    private fun startUserTracking() {
        val locationRequest = LocationRequest.create().apply {
            // Updates arrive about every 30 seconds, only after at least 10 meters of movement, on
            // the main looper, so LiveData values can be set directly.
            interval = TimeUnit.SECONDS.toMillis(30) // 30 sec
            smallestDisplacement = 10f // 10 meters
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY // use gps
        }

        fusedLocationClient
            .requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    private fun stopUserTracking() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun notifyLocation(userLocation: Location?) {
        if (userLocation != null) {
            // The fix time, in epoch milliseconds, becomes a DateTime.
            userLocationState.value = UserLocation(userLocation.latitude, userLocation.longitude, userLocation.altitude, DateTime(userLocation.time))
        } else {
            userLocationState.value = null
        }
    }
}
