/*
 * Backs a map picker that lists slope maps, marking the map that contains the user and counting
 * the friends located on each map. init sets Loading and registers two sources on a
 * MediatorLiveData. It then loads the maps, passing a callback that starts location tracking and
 * the first friends load. Location fixes feed userLocationState and friend lists feed
 * friendsState. Each change recomputes the flags on the current MapList and emits it again. The
 * friends list reloads at each expiration date the repository returns, until onCleared cancels the
 * reload and the location updates.
 */
package fr.zenberel.skiplus.modules.myfriends.core.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import fr.zenberel.components.runwaymap.core.SlopeMapManager
import fr.zenberel.modules.common.callback.Callback
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.model.Map
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation
import fr.zenberel.skiplus.modules.myfriends.core.rest.MyFriendsRepository
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

class MapSelectorViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = MyFriendsRepository(application.applicationContext)
    private val slopeMapManager = SlopeMapManager()
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(application)

    /**
     * A main-looper handler, so scheduled reloads run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val reloadRunnable: Runnable = Runnable {
        loadMyFriendData()
    }

    /**
     * Stays null until the first fix. While it is null, no map is flagged as containing the user.
     */
    private val userLocationState = MutableLiveData<UserLocation?>()
    private val friendsState = MutableLiveData<List<Friend>>()
    private val _state = MediatorLiveData<State>()
    val state: LiveData<State> = _state

    /**
     * Writes each newest fix into userLocationState, which re-marks the user's map.
     */
    private var locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            userLocationState.value =
                UserLocation(
                    locationResult.lastLocation.latitude,
                    locationResult.lastLocation.longitude,
                    locationResult.lastLocation.altitude,
                    DateTime(locationResult.lastLocation.time)
                )
        }
    }

    /**
     * Of these states, the code here sets only Loading and MapList.
     */
    sealed class State {
        object Loading : State()

        class MapList(val maps: List<Map>) : State()

        class OneMap(val map: Map) : State()

        object NoMap : State()
    }

    init {
        Logger.info("init")
        _state.value = State.Loading
        // Both sources are seeded before they are added. While the state is still Loading, their
        // handlers do nothing.
        friendsState.value = emptyList()
        userLocationState.value = null
        // Recount the friends located on each map
        _state.addSource(friendsState) { friends ->
            (_state.value as? State.MapList)?.maps?.let {
                // Counts are reset first so that they reflect only the newest list. For example,
                // two friends on map A and one friend with no location give A a count of 2 and
                // every other map 0.
                it.forEach { map -> map.nbFriends = 0 }
                friends.forEach { friend ->
                    friend.location?.let { location ->
                        findMap(it, location.latitude, location.longitude)?.let { map ->
                            map.nbFriends++
                        }
                    }
                }
                // The same mutated maps are wrapped in a new MapList so that observers receive a
                // fresh value.
                _state.value = State.MapList(it)
            }
        }
        // Flag the map that contains the user
        _state.addSource(userLocationState) { userLocation ->
            (_state.value as? State.MapList)?.maps?.let {
                // At most one map ends up flagged: the first one in list order that covers the
                // user.
                it.forEach { map -> map.containsUser = false }
                userLocation?.let { location ->
                    findMap(it, location.latitude, location.longitude)?.let { map ->
                        map.containsUser = true
                    }
                }
                _state.value = State.MapList(it)
            }
        }

        // This lambda is the Callback handed to MapLoadCallback together with the map data and
        // this view model.
        loadMaps {
            startUserTracking()
            loadMyFriendData()
        }
    }

    override fun onCleared() {
        Logger.info("onCleared")
        super.onCleared()

        // Cancels the pending friends reload so that it cannot fire after the view model is
        // cleared.
        handler.removeCallbacks(reloadRunnable)

        stopUserTracking()
    }

    private fun loadMyFriendData(callback: Callback? = null) {
        repository.getFriendsList(false, { myFriends, expirationDate ->
            friendsState.value = myFriends.friends
            // Each successful load schedules the next one for its expiration date. An expiration 5
            // minutes ahead, for example, reloads after 300,000 ms.
            postponeReload(expirationDate.millis - DateTime.now().millis)
            callback?.done()
        }, null)
    }

    private fun postponeReload(delay: Long) {
        // Removing first keeps at most one reload pending when loads overlap.
        handler.removeCallbacks(reloadRunnable)
        handler.postDelayed(reloadRunnable, delay)
    }

    private fun startUserTracking() {
        val locationRequest = LocationRequest.create().apply {
            interval = TimeUnit.SECONDS.toMillis(30)
            // Updates come about every 30 s, and only after the device has moved at least 10 m.
            smallestDisplacement = 10f
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    private fun stopUserTracking() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun loadMaps(callback: Callback) {
        // distinctBy keeps the first map data for each id, so several sources that share a map id
        // load that map once.
        val mapsDataList = Config.getInstance()
            .getSources(ModuleType.RUNWAY_MAP)
            .map { source ->
                slopeMapManager.getMapDataFromSource(source)
            }
            .distinctBy { mapData -> mapData.id }
        // The ids follow the order of mapsDataList, and MapLoadCallback receives that same list.
        slopeMapManager.retrieveSlopeMaps(
            mapsDataList.map { it.id },
            MapLoadCallback(mapsDataList, this, callback)
        )
    }

    // Returns the first map whose slope map covers the given coordinates
    private fun findMap(maps: List<Map>, latitude: Double, longitude: Double): Map? {
        maps.forEach {
            // A map without a slopeMap never matches.
            if (it.slopeMap?.getCoordinatesOnImage(latitude, longitude) != null) {
                return it
            }
        }
        return null
    }
}
