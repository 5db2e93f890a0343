/*
 * Hosts the last downhill and two previous ones of the current session, and hides itself when no
 * skis are stored. setData subscribes to the session downhill list from a view model and hands
 * items 0, 1 and 2 to the three child views, which get null for missing items.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import fr.zenberel.skiplus.modules.rossignol.core.repository.SkiRepository
import fr.zenberel.skiplus.modules.rossignol.core.viewmodel.LiveTrackingViewModel
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolLiveTrackingBinding

class RossignolLiveTrackingView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val binding = LpSpRossignolLiveTrackingBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Resolved on first use without synchronization. It needs the view attached to a tree that has
     * a ViewModelStoreOwner; otherwise the !! throws.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(findViewTreeViewModelStoreOwner()!!).get<LiveTrackingViewModel>(
            LiveTrackingViewModel::class.java
        )
    }

    init {
        val repository = SkiRepository(context)
        // Checked once at construction; setData never changes this visibility, so skis added later
        // do not show the view.
        if (repository.getSkis().isEmpty()) {
            binding.root.visibility = GONE
        } else {
            binding.root.visibility = VISIBLE
        }
    }

    fun setData() {
        // Needs an attached lifecycle owner, or the !! throws, and each call registers an
        // additional observer.
        viewModel.getCurrentSessionDownhills().observe(findViewTreeLifecycleOwner()!!) { downhillList ->
            binding.lastDownhill.setData(downhillList.getOrNull(0))
            // getOrNull turns a list shorter than three into nulls instead of throwing.
            binding.previousDownhill1.setData(downhillList.getOrNull(1))
            binding.previousDownhill2.setData(downhillList.getOrNull(2))
        }
    }
}
