/*
 * A card view that summarises one day's skiing: its level, average and best scores, and power,
 * commitment and pace bars. setDate asks a DayViewModel for that day's data as LiveData and
 * refills every child view on each emission, hiding the content when the day is null. The view
 * model and lifecycle owner are both looked up from the view tree, so setDate only works once the
 * card is attached under owners that provide them. Progress values are computed by RunUtils
 * relative to a level, and the two buttons open the day details or the explanation screen through
 * Config.showUi.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.ViewModelProvider

import fr.zenberel.modules.common.config.Config
import fr.zenberel.skiplus.modules.rossignol.core.utils.RunUtils
import fr.zenberel.skiplus.modules.rossignol.core.viewmodel.DayViewModel
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolDaySummaryCardBinding
import fr.zenberel.skiplus.modules.rossignol.ui.fragment.DayDetailsFragment_
import fr.zenberel.skiplus.modules.rossignol.ui.fragment.UnderstandFragment_

import kotlin.math.ceil

import org.joda.time.LocalDate

class DaySummaryCard constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Resolved on first use rather than at construction, since the view-tree owner is only found
     * once attached; the `!!` throws if none is found, and NONE skips locking.
     */
    private val viewModel: DayViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(findViewTreeViewModelStoreOwner()!!).get(DayViewModel::class.java)
    }

    /**
     * Passing true adds the inflated layout as a child of this card.
     */
    private val binding = LpSpRossignolDaySummaryCardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The getter reports false for both GONE and INVISIBLE.
     */
    var isDetailBtnVisible: Boolean
        get() = binding.showDetailsBtn.visibility == View.VISIBLE
        set(value) {
            binding.showDetailsBtn.isVisible = value
        }

    var isHeaderVisible: Boolean
        get() = binding.header.visibility == View.VISIBLE
        set(value) {
            binding.header.isVisible = value
        }

    fun setDate(date: LocalDate) {
        // Each emission is handled for as long as the view-tree lifecycle owner is active; the
        // `!!` throws if the card is not attached under one.
        viewModel.getDayDetails(date).observe(findViewTreeLifecycleOwner()!!) { day ->
            if (null == day) {
                binding.root.visibility = View.GONE
            } else {
                binding.root.visibility = View.VISIBLE

                val majorityLevel = day.majorityLevel
                val average = day.averageScore

                binding.levelTitle.text = majorityLevel.getTitle(context)
                binding.levelTitle.setTextColor(majorityLevel.getColor(context))
                binding.levelAvatar.setImageDrawable(majorityLevel.getAvatarDrawable(context))
                // ceil rounds up before truncating, so an average of 72.1 shows "73".
                binding.averageScore.text = ceil(average).toInt().toString()
                binding.progression.setImageResource(day.progression.iconRes)
                binding.arc.averageScoreLevel = majorityLevel
                // The arc places the average inside the majority level's range rather than on an
                // absolute scale.
                binding.arc.averageScoreProgress = RunUtils.getScoreProgressInLevel(majorityLevel, average)
                ImageViewCompat.setImageTintList(binding.pastille, ColorStateList.valueOf(majorityLevel.getDarkColor(context)))

                binding.maxScore.text = ceil(day.maxRun.score).toInt().toString()
                binding.arc.maxScoreLevel = day.maxRun.level
                // The best run's progress is measured against that run's own level, while the bars
                // below measure both average and best against the majority level.
                binding.arc.maxScoreProgress = RunUtils.getScoreProgressInLevel(day.maxRun.level, day.maxRun.score)

                binding.powerBar.averageScoreLevel = majorityLevel
                binding.powerBar.averageScoreProgress = RunUtils.getPowerProgressInLevel(majorityLevel, day.averagePower)
                binding.powerBar.maxScoreProgress = RunUtils.getPowerProgressInLevel(majorityLevel, day.maxRun.power)

                binding.commitmentBar.averageScoreLevel = majorityLevel
                binding.commitmentBar.averageScoreProgress = RunUtils.getCommitmentProgressInLevel(majorityLevel, day.averageCommitment)
                binding.commitmentBar.maxScoreProgress = RunUtils.getCommitmentProgressInLevel(majorityLevel, day.maxRun.commitment)

                binding.paceBar.averageScoreLevel = majorityLevel
                binding.paceBar.averageScoreProgress = RunUtils.getPaceProgressInLevel(majorityLevel, day.averagePace)
                binding.paceBar.maxScoreProgress = RunUtils.getPaceProgressInLevel(majorityLevel, day.maxRun.pace)

                // Replaced on every emission; the lambda captures the date passed to setDate, so
                // details always open for that date.
                binding.showDetailsBtn.setOnClickListener {
                    Config.showUi(context, DayDetailsFragment_.FragmentBuilder_().date(date).build())
                }

                binding.info.setOnClickListener {
                    Config.showUi(context, UnderstandFragment_.FragmentBuilder_().build())
                }
            }
        }
    }
}
