/*
 * Lets the user pick how many hours to share their location, from 1 to 8 with a default of 2, in a
 * bottom sheet that starts hidden. show() brings it up collapsed. Minus and plus move the count by
 * one within its limits, and updateView refreshes the label and dims a button once its limit is
 * reached. OK passes the count to onShareListener and then hides the sheet; cancel only hides it.
 * The count is not reset on hide, so the next show() starts from the last value.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

import fr.zenberel.skiplus.modules.myfriends.R

class LocationShareConfigView  @JvmOverloads constructor(
		context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

	companion object {
		const val MIN_DURATION = 1
		const val DEFAULT_DURATION = 2
		const val MAX_DURATION = 8
	}
	
	interface OnShareListener {
		fun onShare(hours: Int)
	}

	fun show() = bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)

	var onShareListener: OnShareListener? = null

	private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
	private lateinit var label: TextView
	private lateinit var minusBtn: View
	private lateinit var plusBtn: View
	private lateinit var okBtn: View
	private lateinit var cancelBtn: View

	private var duration: Int = DEFAULT_DURATION

	init {
		inflate(context, R.layout.lp_sp_myfriends_view_location_share_config, this)
		bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet))
		bottomSheetBehavior.isHideable = true
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)


		label = findViewById(R.id.label)

		minusBtn = findViewById(R.id.minus)
		minusBtn.setOnClickListener {
			// The count is clamped at the lower limit: at 1, minus gives max(1, 0) = 1, so the
			// value stays the same.
			duration = Math.max(MIN_DURATION, duration - 1)
			updateView()
		}

		plusBtn = findViewById(R.id.plus)
		plusBtn.setOnClickListener {
			duration = Math.min(MAX_DURATION, duration + 1)
			updateView()
		}

		okBtn = findViewById(R.id.ok_btn)
		okBtn.setOnClickListener {
			onShareListener?.onShare(duration)
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
		}

		cancelBtn = findViewById(R.id.cancel_btn)
		cancelBtn.setOnClickListener { bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN) }

		// Fills the label with the default count before any tap. It relies on the lateinit views
		// assigned above.
		updateView()
	}


	private fun updateView() {
		with(label) {
			// The count is used twice: once to choose the plural form and once as the format
			// argument.
			text = context.resources.getQuantityString(R.plurals.lp_sp_myfriends_share_location_dialog_message, duration, duration)
		}

		// Buttons at their limit are only dimmed to 0.2 and can still be clicked. The clamping in
		// their listeners keeps the value in range.
		plusBtn.alpha = if(duration >= MAX_DURATION) 0.2f else 1f
		minusBtn.alpha = if(duration > MIN_DURATION) 1f else 0.2f
	}
}
