/*
 * Shows a compact summary of one downhill (its level title, average score and start time) in an
 * inflated layout, and hides that layout when given null.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.skiplus.modules.rossignol.core.data.model.DownhillDetails
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolPreviousDownhillViewBinding
import kotlin.math.ceil
import kotlin.math.roundToInt

class PreviousDownhillView constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val binding =
        LpSpRossignolPreviousDownhillViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setData(downhillDetails: DownhillDetails?) {
        if (downhillDetails == null) {
            // INVISIBLE keeps the row's space, so the layout does not collapse when fewer
            // downhills exist.
            binding.root.visibility = INVISIBLE
            return
        } else {
            binding.root.visibility = VISIBLE
        }

        binding.levelTitle.text = downhillDetails.majorityLevel.getTitle(context)
        // Rounded up, so 64.2 is displayed as 65, the same way the last-downhill view shows its
        // score.
        binding.score.text = ceil(downhillDetails.averageScore).roundToInt().toString()
        binding.time.text = DateUtils.formatShortTime(downhillDetails.startTime)
    }
}
