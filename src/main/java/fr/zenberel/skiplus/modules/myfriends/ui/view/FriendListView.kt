/*
 * Shows the friend list in a bottom sheet over a dimmed background, with an arrow and a notch that
 * trade visibility as the sheet moves. The sheet starts collapsed and cannot be hidden. show()
 * raises it to the half-expanded height of 0.7, and tapping the background collapses it again. The
 * add button and the adapter's remove and share actions are passed on to onFriendListener; while
 * that listener is null they do nothing. Saved state is a Bundle that holds the parent state and
 * the sheet state.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsViewFriendListBinding
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.FriendsListAdapter

class FriendListView  @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    companion object {
        const val SUPER_STATE_KEY = "SUPER_STATE_KEY"
        const val BOTTOM_SHEET_STATE_KEY = "BOTTOM_SHEET_STATE_KEY"

        const val EXPAND_RATIO = 0.7f
        const val BACKGROUND_MAX_ALPHA = 0.3f
    }

    interface OnFriendListener {
        fun onAdd()
        fun onRemove(friend: Friend)
        fun onUpdateShare(friend: Friend, shareWith: Boolean)
    }

    fun show() = bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)

    private fun hide() = bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)

    var onFriendListener: OnFriendListener? = null

    /**
     * Only the object in place during init is added to the behavior, so assigning a new callback
     * afterwards does not register it.
     */
    var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.background.visibility = View.GONE
            } else {
                binding.background.visibility = View.VISIBLE
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Arrow fades in (and notch fades out) over the last 10% of the slide
            val alpha = if (slideOffset > .9) {
                (slideOffset - .9f) * 10
            } else {
                0f
            }

            binding.arrow.setAlpha(alpha)
            binding.notch.setAlpha(1 - alpha)

            // Background alpha grows in a straight line up to the half-expanded ratio and then
            // stays at its cap: an offset of 0.35 gives 0.35 / 0.7 × 0.3 = 0.15, and any offset
            // above 0.7 gives 0.3.
            if (slideOffset > EXPAND_RATIO) {
                binding.background.setAlpha(BACKGROUND_MAX_ALPHA)
            } else {
                binding.background.setAlpha(slideOffset / EXPAND_RATIO * BACKGROUND_MAX_ALPHA)
            }
        }
    }

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * CoordinatorLayout. It must be declared before bottomSheetBehavior, because property
     * initializers run in order and from() needs binding.bottomSheet.
     */
    private var binding: LpSpMyfriendsViewFriendListBinding =
            LpSpMyfriendsViewFriendListBinding.inflate(LayoutInflater.from(context), this, true)

    private var bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(binding.bottomSheet)

    private var recyclerManager: RecyclerView.LayoutManager

    private var friendsListAdapter: FriendsListAdapter

    init {
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior.isHideable = false
        // Sets the half-expanded height that show() and an arrow tap move the sheet to, at 70% of
        // the parent's height.
        bottomSheetBehavior.halfExpandedRatio = EXPAND_RATIO
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        recyclerManager = LinearLayoutManager(context)
        // The lambdas read onFriendListener at call time, so a listener set after construction
        // still receives the remove and share events.
        friendsListAdapter = FriendsListAdapter(
                { onFriendListener?.onRemove(it) },
                { friend, share -> onFriendListener?.onUpdateShare(friend, share) }
        )

        binding.friendsRecycler.apply {
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                ContextCompat.getDrawable(context, R.drawable.lp_common_item_divider)?.let {
                        setDrawable(it) }
            })
            layoutManager = recyclerManager
            adapter = friendsListAdapter

        }

        binding.addFriendBtn.setOnClickListener { onFriendListener?.onAdd() }
        // Moves the sheet back down to half-expanded and scrolls the list to its first friend.
        binding.arrow.setOnClickListener {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
            binding.friendsRecycler.smoothScrollToPosition(0)
        }

        // A touch on the dimmed area collapses the sheet. Returning false leaves the event
        // unconsumed.
        binding.background.setOnTouchListener { view: View, _ ->
            hide()
            view.performClick()
            false
        }

    }

    /** Don't forget to save bottomSheet fields */
    override fun onSaveInstanceState(): Parcelable? {
        // The super state goes into a Bundle next to the sheet state. onRestoreInstanceState reads
        // only that shape. A dragging or settling sheet cannot be set back to that state, so it is
        // not saved and the sheet comes back collapsed.
        val bundle = Bundle()
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState())
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_DRAGGING && bottomSheetBehavior.state != BottomSheetBehavior.STATE_SETTLING) {
            bundle.putInt(BOTTOM_SHEET_STATE_KEY, bottomSheetBehavior.state)
        }

        return bundle
    }

    /**
     * A state that is not a Bundle is ignored, and even super is not called. If no sheet state was
     * saved, the sheet comes back collapsed. For an expanded sheet, the arrow and notch get the
     * values onSlide gives at offset 1: arrow 1, notch 0.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        if (parcelable is Bundle) {
            super.onRestoreInstanceState(parcelable.getParcelable(SUPER_STATE_KEY))
            bottomSheetBehavior.state = parcelable.getInt(BOTTOM_SHEET_STATE_KEY, BottomSheetBehavior.STATE_COLLAPSED)
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                binding.arrow.alpha = 1f
                binding.notch.alpha = 0f
            }
        }
    }

    /**
     * Hands the new list straight to the adapter. This view keeps no copy.
     */
    fun updateFriends(friends: List<Friend>) = friendsListAdapter.updateFriends(friends)

}
