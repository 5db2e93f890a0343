/*
 * Shows a runway map and overlays the user's position and friends' markers on it, driven by view
 * model state. onCreateView inflates the binding, and onViewCreated passes mapData and this
 * fragment to the map view. Once onStateChange sees DATA, it configures way drawing, centres the
 * map and starts observing the user location, the friends list and the selected friend. Friend
 * markers are rebuilt into friendsMarkerWrappers on each friends list and restyled by
 * redrawMarkers whenever the selection changes. The HD download menu item is shown or hidden from
 * the map's HD support and from the download callbacks.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.components.runwaymap.databinding.LpRunwayDownloadHdMenuItemBinding
import fr.zenberel.components.runwaymap.ui.TileView
import fr.zenberel.modules.common.download.DownloadManager
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.utils.ColorUtils
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsFragmentRunwaymapBinding

open class RunwayMapFragment : BaseMapFragment(),
        DownloadManager.DownloadListener,
        UIStateDelegate.OnStateChangeListener {

    /**
     * Must be assigned before onViewCreated, which reads it; reading a lateinit property that is
     * unset throws.
     */
    lateinit var mapData: MapData
    /**
     * Assigned in onPrepareOptionsMenu. Before that, onStateChange and the download callbacks
     * have no item to show or hide.
     */
    private var downloadHdMenuItem: MenuItem? = null

    /**
     * Nullable, so every access goes through safe calls that do nothing until onCreateView has
     * inflated the layout.
     */
    private var binding: LpSpMyfriendsFragmentRunwaymapBinding? = null
    /**
     * Bound from the download item's action view; downloadProgressPercent reveals its progress
     * view.
     */
    private var downloadHdBinding: LpRunwayDownloadHdMenuItemBinding? = null

    /**
     * Holds one wrapper for each friend marker currently on the map. showFriendsMarkers clears and
     * rebuilds it, and redrawMarkers restyles every entry.
     */
    private val friendsMarkerWrappers = ArrayList<MarkerWrapper>()

    /**
     * Pairs a friend with its inflated marker view and caches the subviews and the theme's primary
     * colour, so update can restyle the marker without repeating the lookups.
     */
    class MarkerWrapper(var friend: Friend, var view: View) {

        private val pointer: AppCompatImageView
        private val initialsView: AppCompatTextView

        private val primaryColor: Int

        init {

            pointer = view.findViewById(R.id.pointer)
            initialsView = view.findViewById(R.id.initials)

            primaryColor = ColorUtils.getColorFromAttr(view.context, R.attr.zenberel_color_primary)
        }

        fun update(selected: Boolean) {

            pointer.setImageResource(if (selected) R.drawable.lp_sp_myfriends_friend_marker_selected else R.drawable.lp_sp_myfriends_friend_marker)
            // The filter multiplies each channel by white, which keeps it unchanged, then adds
            // primaryColor and clamps the result. A black pixel therefore becomes the primary
            // colour and a white pixel stays white.
            pointer.colorFilter = LightingColorFilter(Color.WHITE, primaryColor)

            initialsView.text = friend.initials

            if (selected) {

                initialsView.setTextColor(primaryColor)

            }
            else {

                initialsView.setTextColor(Color.WHITE)

            }
        }
    }

    /*-----------------------------------------------------*/
    /* Lifecycle                                           */
    /*-----------------------------------------------------*/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Passes false for attachToRoot because the fragment returns the root and the framework
        // attaches it.
        binding = LpSpMyfriendsFragmentRunwaymapBinding.inflate(inflater, container, false)
        return binding?.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.map?.init(mapData, this)

    }

    /*-----------------------------------------------------*/
    /* Menu                                                */
    /*-----------------------------------------------------*/

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.runwaymap_menu, menu)

    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Download HD item

        downloadHdMenuItem = menu.findItem(R.id.download_hd)
        // If the item has no action view, this stays null and no click listener is set.
        downloadHdBinding = downloadHdMenuItem?.actionView?.let { LpRunwayDownloadHdMenuItemBinding.bind(it) }
        // Clicks on a custom action view are not delivered as item selections, so they are
        // forwarded to onOptionsItemSelected by hand.
        downloadHdBinding?.root?.setOnClickListener {
            downloadHdMenuItem?.let { onOptionsItemSelected(it) }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.download_hd -> {

                downloadHd()

            }
        }

        // The download branch does not return early, so super's result is returned in every case.
        return super.onOptionsItemSelected(item)
    }

    /*-----------------------------------------------------*/
    /* Load map                                            */
    /*-----------------------------------------------------*/

    override fun onStateChange(state: UIStateDelegate.UIState?) {

        // Skips the work when the view does not exist, because the steps below need the binding
        // and viewLifecycleOwner.
        if (view == null) {
            return
        }

        if (state == UIStateDelegate.UIState.DATA) {

            // This only shows the item; downloadEnded is the code that hides it.
            if (binding?.map?.showHdButton() == true) {
                downloadHdMenuItem?.isVisible = true
            }

            // Draw ways

            val slopeMap = binding?.map?.slopeMap
            // Ways are drawn only when a slope map exists and its way width is positive.
            if (slopeMap != null && slopeMap.wayWidth > 0) {
                binding?.map?.tileView?.setDrawWays(true, slopeMap.isDrawWays)
                binding?.map?.tileView?.forceOpaque(true)
                binding?.map?.tileView?.setDrawWayLabel(true)
            }

            binding?.map?.animateToCenter()
            binding?.map?.tileView?.setBackgroundClickListener { onBackgroundClicked() }

            // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
            // Null locations are ignored.
            viewModel.userLocationState.observe(viewLifecycleOwner) { userLocation ->
                userLocation?.let {

                    showUserMarker(it.latitude, it.longitude)

                }
            }

            viewModel.friendsState.observe(viewLifecycleOwner) { friends ->
                showFriendsMarkers(friends)
            }

            // The emitted value is not used; redrawMarkers reads the current selection itself.
            viewModel.selectedFriendState.observe(viewLifecycleOwner) {
                redrawMarkers()
            }

        }

    }

    /*-----------------------------------------------------*/
    /* Geoloc                                              */
    /*-----------------------------------------------------*/

    fun showUserMarker(latitude: Double, longitude: Double) {

        // Coordinate conversion is only attempted once the map has reached DATA.
        if (binding?.map?.state != UIStateDelegate.UIState.DATA) {
            return
        }

        // A null point means the position cannot be placed on the map image, so the else branch
        // hides the marker.
        val point = binding?.map?.getCoordinatesOnImage(latitude, longitude)
        if (point != null) {

            binding?.map?.displayUserMarker(point.x, point.y)

            // locationAskByUser is one-shot: it is cleared after the first centring or toast, so
            // later updates only move the marker.
            if (viewModel.locationAskByUser) {

                binding?.map?.slideToAndCenter(point.x, point.y)

                viewModel.locationAskByUser = false

            }


        }
        else {

            binding?.map?.hideUserMarker()
            if (viewModel.locationAskByUser) {

                Toast.makeText(requireContext(), requireContext().getString(R.string.lp_runway_user_too_far), Toast.LENGTH_SHORT).show()
                viewModel.locationAskByUser = false

            }

        }

        binding?.map?.invalidate()
    }

    /*-----------------------------------------------------*/
    /* Friends                                             */
    /*-----------------------------------------------------*/

    fun showFriendsMarkers(friends: List<Friend>) {

        // Old markers are removed before new ones are added, so a friend never has two markers.
        friendsMarkerWrappers.forEach { friendWrapper ->

            binding?.map?.removeMarker(friendWrapper.view)

        }
        friendsMarkerWrappers.clear()

        friends.forEach { friend ->

            val point = friend.location?.let { location -> binding?.map?.getCoordinatesOnImage(location.latitude, location.longitude) }
            if (point != null) {

                val markerView = LayoutInflater.from(requireContext()).inflate(R.layout.lp_sp_myfriends_view_friend_marker, binding?.map!!, false)
                val markerWrapper = MarkerWrapper(friend, markerView)

                markerView.setOnClickListener { onMarkerClicked(markerWrapper) }

                binding?.map?.tileView?.addMarker(markerView, point.x, point.y, -0.5f, -1f, TileView.MarkerType.OTHER)

                friendsMarkerWrappers.add(markerWrapper)

            }

        }

        // Applies the current selection styling to the newly created markers.
        redrawMarkers()

    }

    /*-----------------------------------------------------*/
    /* HD                                                  */
    /*-----------------------------------------------------*/

    fun downloadHd() {
        // Passes this fragment as the DownloadListener, so progress and the end of the download
        // arrive in the callbacks below.
        binding?.map?.downloadHd(this)
    }

    override fun downloadProgressPercent(percent: Int) {

        // Every progress callback shows the item and its progress view again.
        downloadHdMenuItem?.isVisible = true

        downloadHdBinding?.progress?.visibility = View.VISIBLE

    }

    override fun downloadEnded() {

        downloadHdMenuItem?.isVisible = false

    }

    override fun downloadFailed() {
    }

    /*-----------------------------------------------------*/
    /* Markers                                             */
    /*-----------------------------------------------------*/

    fun onMarkerClicked(clickedMarkerWrapper: MarkerWrapper) {

        // Only updates the view model; the selectedFriendState observer then calls redrawMarkers.
        viewModel.selectFriend(clickedMarkerWrapper.friend)

    }

    private fun onBackgroundClicked() {

        viewModel.unselectFriend()

    }

    fun redrawMarkers() {

        // If no friend is selected, this is null and every marker gets the unselected style.
        // Matching uses Friend's equals.
        val selectedFriend = viewModel.selectedFriendState.value

        friendsMarkerWrappers.forEach { friendWrapper ->

            friendWrapper.update(friendWrapper.friend == selectedFriend)

        }

        // Repaints the tile view so the restyled markers become visible.
        binding?.map?.tileView?.invalidate()

    }

}
