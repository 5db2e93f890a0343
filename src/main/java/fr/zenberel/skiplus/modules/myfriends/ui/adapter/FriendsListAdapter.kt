/*
 * Shows a list of friends in a RecyclerView, one swipeable row each. A row shows the friend's name
 * and initials, a share switch, and a coloured dot with a text that tell how long ago the friend's
 * location was last seen. The host passes callbacks for delete and share changes. updateFriends
 * replaces the whole list. It computes the differences with FriendDiffCallback and sends them to
 * the adapter through FriendListUpdateCallback, so only the rows that changed are animated and
 * rebound.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.chauthai.swipereveallayout.SwipeRevealLayout

import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend

import java.util.ArrayList

import org.joda.time.DateTime
import org.joda.time.Duration

class FriendsListAdapter(
        val onRemoveFriend: (friend: Friend) -> Unit,
        val onUpdateShare: (friend: Friend, isShared: Boolean) -> Unit
) : RecyclerView.Adapter<FriendsListAdapter.FriendViewHolder>() {

    /**
     * The adapter's own copy of the list. Only updateFriends replaces it, so changes to the
     * caller's list don't reach the adapter.
     */
    private var friends: List<Friend> = ArrayList()

    /**
     * Finds each row's child views once when the holder is created, so binding a recycled row does
     * not search the view tree again.
     */
    class FriendViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val swipeLayout: SwipeRevealLayout = view.findViewById(R.id.swipe_layout)
        val initialsBackground: AppCompatImageView = view.findViewById(R.id.initials_bg)
        val initials: AppCompatTextView = view.findViewById(R.id.initials)
        val name: AppCompatTextView = view.findViewById(R.id.name)
        val visibilityTime: AppCompatTextView = view.findViewById(R.id.visibility_time)
        val pastille: ImageView = view.findViewById(R.id.pastille)
        val switch: SwitchCompat = view.findViewById(R.id.share_switch)
        val delete: View = view.findViewById(R.id.delete)
    }

    /**
     * The diff must be computed against the old list before the field is replaced. The updates are
     * sent only after the assignment, so getItemCount already reports the new size when
     * RecyclerView reacts.
     */
    fun updateFriends(friends: List<Friend>) {
        val diffResult = DiffUtil.calculateDiff(FriendDiffCallback(this.friends, friends))
        this.friends = friends.toList()
        diffResult.dispatchUpdatesTo(FriendListUpdateCallback(this))
    }

    override fun getItemCount(): Int {
        return friends.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lp_sp_myfriends_item_friends_list, parent, false)
        return FriendViewHolder(view)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val friend = friends[position]
        val context = holder.view.context
        holder.name.text = friend.fullName
        holder.initials.text = friend.initials

        // The closure captures this row's friend at bind time. Closing the swipe with animation
        // hides the delete action again after it is tapped.
        holder.delete.setOnClickListener {
            onRemoveFriend(friend)
            holder.swipeLayout.close(true)
        }
        // The listener is removed before isChecked is set. Otherwise a recycled row would call
        // onUpdateShare for the friend it showed before, just by being rebound.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = friend.shareWith

        holder.switch.setOnCheckedChangeListener { _, isChecked ->
            onUpdateShare(friend, isChecked)
        }

        holder.initialsBackground.setColorFilter(ResourceUtil.getColor(context, R.attr.zenberel_color_primary))
        holder.name.setTextColor(Color.BLACK)

        // Stays the "not visible" colour when the friend has no location.
        var tintColor = ContextCompat.getColor(context, R.color.lp_sp_myfriends_no_visible)

        friend.location?.let {
            holder.visibilityTime.text = context.getString(R.string.lp_sp_myfriends_visible, DateUtils.formatTimeAgo(context, it.date))
            // Whole minutes since the last location. For example, a fix 5 min 40 s old gives 5,
            // which picks the 2 to 10 colour. A fix dated in the future gives a negative value,
            // which falls in the first range.
            val minutesAgo: Long = Duration(it.date, DateTime.now()).standardMinutes
            tintColor = when (minutesAgo) {
                in Long.MIN_VALUE..1 -> ContextCompat.getColor(context, R.color.lp_sp_myfriends_visible_less_2)
                in 2..10 -> ContextCompat.getColor(context, R.color.lp_sp_myfriends_visible_2_to_10)
                in 11..Long.MAX_VALUE -> ContextCompat.getColor(context, R.color.lp_sp_myfriends_visible_more_10)
                else -> ContextCompat.getColor(context, R.color.lp_sp_myfriends_no_visible)
            }
        } ?: run {
            // Only the text changes here. The dot keeps the default tint set above.
            holder.visibilityTime.text = context.getString(R.string.lp_sp_myfriends_no_visible)
        }

        ImageViewCompat.setImageTintList(holder.pastille, ColorStateList.valueOf(tintColor))

    }

    /**
     * Tells DiffUtil which rows match between the old list and the new list, and whether a matched
     * row needs rebinding.
     */
    class FriendDiffCallback(
            private val oldList: List<Friend>,
            private val newList: List<Friend>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are matched by Friend's own equality, not by a separate id field.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        /**
         * Returns true only when name and share state are equal and neither version has a
         * location. So a friend with a location is always reported as changed, and the "time ago"
         * text and dot colour are recomputed on every update.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldElement = oldList[oldItemPosition]
            val newElement = newList[newItemPosition]
            return oldElement.fullName == newElement.fullName
                    && oldElement.shareWith == newElement.shareWith
                    && oldElement.location == null
                    && newElement.location == null
        }

    }

    /**
     * Turns DiffUtil's results into the adapter's fine-grained notify calls.
     */
    class FriendListUpdateCallback(val adapter: FriendsListAdapter) : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            // The diff payload is replaced with Unit. A change therefore rebinds the row as a
            // partial update, not a full one.
            adapter.notifyItemRangeChanged(position, count, Unit)
        }

    }


}
