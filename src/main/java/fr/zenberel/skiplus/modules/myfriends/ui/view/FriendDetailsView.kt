/*
 * Shows one friend's name, how long ago their location was seen and, when both positions are
 * known, their distance from the user in kilometres. show fills the panel and remembers the
 * friend. setUserLocation stores the user's position and redraws a shown friend, so the distance
 * follows the user. hide forgets the friend, so later location updates leave the panel closed.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.view

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation

/**
 * The panel of the selected friend: name, when they were seen, how far they are from the user.
 * Closing it tells the hidden listener.
 */
class FriendDetailsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val name: TextView
    private val visibilityTime: TextView
    private val distance: TextView
    private var onHiddenListener: (() -> Unit)? = null
    private var userLocation: UserLocation? = null
    private var friend: Friend? = null

    init {
        inflate(context, R.layout.lp_sp_myfriends_view_friend_details, this)
        name = findViewById(R.id.name)
        visibilityTime = findViewById(R.id.visibility_time)
        distance = findViewById(R.id.distance)
        // The close button hides the panel before calling the listener, so the listener sees it
        // already gone. Calling hide from code does not call the listener.
        findViewById<View>(R.id.close_btn).setOnClickListener {
            hide()
            onHiddenListener?.invoke()
        }
        visibility = View.GONE
    }

    fun setOnHiddenListener(listener: () -> Unit) {
        onHiddenListener = listener
    }

    fun setUserLocation(location: UserLocation?) {
        userLocation = location
        friend?.let { show(it) }
    }

    fun show(friend: Friend) {
        this.friend = friend
        name.text = friend.fullName
        val location = friend.location
        visibilityTime.text = if (location == null) context.getString(R.string.lp_sp_myfriends_no_visible)
            else context.getString(R.string.lp_sp_myfriends_visible, DateUtils.formatTimeAgo(context, location.date))
        val user = userLocation
        if (location != null && user != null) {
            val meters = FloatArray(1)
            Location.distanceBetween(user.latitude, user.longitude, location.latitude, location.longitude, meters)
            // distanceBetween writes meters into the first slot, and dividing by 1000 gives
            // kilometres. For example, 2500 m shows as 2.5 in the distance string.
            distance.text = context.getString(R.string.lp_sp_myfriends_distance, meters[0] / 1000)
            distance.visibility = View.VISIBLE
        } else {
            distance.visibility = View.GONE
        }
        visibility = View.VISIBLE
    }

    fun hide() {
        friend = null
        visibility = View.GONE
    }
}
