/*
 * Hosts a friends map screen. It picks and embeds a child map fragment and wires the friend list,
 * friend details and location-share panels to a fragment-scoped MapViewModel. The view model's
 * LiveData is then reflected back into those views. onViewCreated must run before anything else
 * here, since it creates the view model that showMap, setupActionButtons and the list and share
 * callbacks use. The share switch and the localize menu item both go through a location-permission
 * check before acting. Because the binding is nulled in onDestroyView, every view access goes
 * through safe calls.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.utils.DialogUtils
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapViewModel
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsMapFragmentBinding
import fr.zenberel.skiplus.modules.myfriends.ui.view.FriendListView
import fr.zenberel.skiplus.modules.myfriends.ui.view.LocationShareConfigView

class MapFragment : AbstractModuleFragment(), LocationShareConfigView.OnShareListener, FriendListView.OnFriendListener, MenuProvider {

    private val args by navArgs<MapFragmentArgs>()

    private var binding: LpSpMyfriendsMapFragmentBinding? = null

    private var map: MapData? = null
    private var mapFragment: BaseMapFragment? = null

    private lateinit var mapViewModel: MapViewModel

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created. A
     * fine-location grant re-enters openShareLocationConfig, which now shows the panel. A
     * coarse-only grant leaves the screen unchanged.
     */
    private val locationPermissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        when {
            result.getOrDefault(ACCESS_FINE_LOCATION, false) -> openShareLocationConfig()
            result.getOrDefault(ACCESS_COARSE_LOCATION, false) -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LpSpMyfriendsMapFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // args.map may be null, in which case showMap picks a non-runway map.
        map = args.map

        (requireActivity() as MenuHost).addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
        binding?.shareLocationConfig?.onShareListener = this
        binding?.friendList?.onFriendListener = this

        // Scoped to this fragment, and showMap passes this same instance to the child map fragment
        // through setViewModel.
        mapViewModel = ViewModelProvider(this).get(MapViewModel::class.java)

        mapViewModel.friendsState.observe(viewLifecycleOwner) { friends ->
            binding?.friendList?.updateFriends(friends)
        }
        mapViewModel.userLocationState.observe(viewLifecycleOwner) { location ->
            binding?.friendDetails?.setUserLocation(location)
        }

        mapViewModel.selectedFriendState.observe(viewLifecycleOwner) { selectedFriend ->
            if (selectedFriend == null) {
                binding?.friendDetails?.hide()
            }
            else {
                binding?.friendDetails?.show(selectedFriend)
            }
        }

        // When the details panel reports it was hidden, the selection is cleared so
        // selectedFriendState matches the panel.
        binding?.friendDetails?.setOnHiddenListener { mapViewModel.unselectFriend() }

        showMap(map)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the friends are reloaded when returning from the add-friend
        // screen opened by onAdd.
        mapViewModel.forceLoadFriend()
    }

    override fun onAdd() {
        findNavController().navigate(
            MapFragmentDirections.actionAddFriend()
        )
    }

    override fun onRemove(friend: Friend) {
        // The positive button removes the friend through the view model, and the negative one only
        // cancels the dialog.
        DialogUtils.confirmDialog(requireContext(), null, requireContext().getString(R.string.lp_sp_myfriends_add_confirmation_message, friend.fullName),
            { _, _ -> mapViewModel.removeFriend(friend) },
            { dialog, _ -> dialog.cancel() }).show()
    }

    override fun onUpdateShare(friend: Friend, shareWith: Boolean) {
        mapViewModel.updateShare(friend, shareWith)
    }

    override fun onShare(hours: Int) {
        mapViewModel.startSharingLocation(hours)
    }

    private fun showMap(mapData: MapData?) {
        // Only the first call builds and attaches a map. Once mapFragment is set, later calls just
        // set up the action buttons again.
        if (mapFragment == null) {
            // When runway map data is present, a runway map is built from it. Otherwise a
            // Mapbox-based fragment is looked up by reflection. Any exception (class absent, no
            // newFragment method, or a result that is not a BaseMapFragment) falls back to a
            // Google map fragment.
            mapFragment = if (map != null) {
                RunwayMapFragment_.FragmentBuilder_().mapData(mapData).build()
            }
            else {
                try {
                    val myFriendsMapboxFragmentClass = Class.forName("fr.zenberel.components.mapbox.MyFriendsMapboxFragment")
                    val myFriendsMapboxFragmentNewFragmentMethod = myFriendsMapboxFragmentClass.getMethod("newFragment")
                    // newFragment is invoked with a null receiver, so it is called as a static
                    // method.
                    myFriendsMapboxFragmentNewFragmentMethod.invoke(null) as BaseMapFragment
                } catch (e: Exception) {
                    GoogleMapFragment_.FragmentBuilder_().build()
                }
            }

            // Set before the transaction so the map fragment shares this fragment's view model
            // from the start.
            mapFragment!!.setViewModel(mapViewModel)

            childFragmentManager.beginTransaction()
                .replace(R.id.map_container, mapFragment!!)
                .commit()
        }

        setupActionButtons()
    }

    private fun setupActionButtons() {
        binding?.actionButtons?.shareInfoBtn?.setOnClickListener {
            DialogUtils.simpleDialog(context, R.string.lp_sp_myfriends_share_info_title, R.string.lp_sp_myfriends_share_info_message)
        }

        binding?.actionButtons?.shareLocationSwitch?.let { shareLocationSwitch ->

            shareLocationSwitch.setOnClickListener {
                // The click has already toggled the switch: restore it, the sharing state drives it
                shareLocationSwitch.isChecked = !shareLocationSwitch.isChecked
                // After the restore, checked means sharing is on, so this click stops it.
                // Unchecked means sharing is off, so the configuration panel opens, behind the
                // permission check.
                if (shareLocationSwitch.isChecked) {
                    mapViewModel.stopSharingLocation()
                }
                else {
                    openShareLocationConfig()
                }
            }
        }

        // The switch shows only what the view model reports, which keeps it in step with the click
        // handler above.
        mapViewModel.locationSharingState.observe(viewLifecycleOwner) { isEnabled ->
            binding?.actionButtons?.shareLocationSwitch?.isChecked = isEnabled
        }

        binding?.actionButtons?.showFriendListBtn?.setOnClickListener { binding?.friendList?.show() }
    }

    private fun openShareLocationConfig() {
        // Fine location is required to show the panel. With coarse only, the user is sent through
        // the permission request again.
        if (ContextCompat.checkSelfPermission(
                requireContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            binding?.shareLocationConfig?.show()
        }
        else {
            locationPermissionRequest.launch(
                arrayOf(
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.map_menu, menu)
    }

    /**
     * Only localize is handled here; any other item, such as up, is left to the activity.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.localize -> localize()
            else -> return false
        }

        return true
    }

    /**
     * checkLocationPermission and requestLocationPermission come from AbstractModuleFragment.
     * Tracking is forced at once when permission is held, and otherwise by the override below once
     * a grant is reported.
     */
    private fun localize() {
        if (checkLocationPermission()) {
            mapViewModel.forceUserTracking()
        }
        else {
            requestLocationPermission()
        }
    }

    /**
     * The superclass runs first. Tracking starts only on a grant, and a denial leaves the map as
     * it is.
     */
    override fun onRequestLocationPermissionResult(granted: Boolean) {
        super.onRequestLocationPermissionResult(granted)

        if (granted) {
            mapViewModel.forceUserTracking()
        }
    }
}
