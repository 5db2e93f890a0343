/*
 * Fills an inflated layout with one downhill's level avatar and title, its average, minimum and
 * maximum scores and its start time, and passes its score progress to the score bar; a null
 * downhill hides the content instead.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.core.data.model.DownhillDetails
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolLastDownhillViewBinding
import kotlin.math.ceil
import kotlin.math.roundToInt

class LastDownhillView constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val binding =
        LpSpRossignolLastDownhillViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setData(downhillDetails: DownhillDetails?) {
        if (downhillDetails == null) {
            // INVISIBLE rather than GONE keeps the layout space, so surrounding views do not shift
            // when data is missing.
            binding.root.visibility = INVISIBLE
            return
        } else {
            binding.root.visibility = VISIBLE
        }

        binding.levelAvatar.setImageDrawable(downhillDetails.majorityLevel.getAvatarDrawable(context))
        binding.levelTitle.text = downhillDetails.majorityLevel.getTitle(context)
        // Rounded up first, so an average of 72.1 shows as 73, while the minimum and maximum below
        // round to nearest.
        binding.score.text = ceil(downhillDetails.averageScore).roundToInt().toString()

        binding.title.text = context.getString(
            R.string.lp_sp_rossignol_downhill_start,
            DateUtils.formatShortTime(downhillDetails.startTime)
        )
        binding.maxScore.text = downhillDetails.maxScore.roundToInt().toString()
        binding.minScore.text = downhillDetails.minScore.roundToInt().toString()

        binding.scoreBar.progress = downhillDetails.scoreProgress
    }
}
