/*
 * Shows each downhill as a list row with its start time, majority level title and colour,
 * rounded-up score with a bar, and a best-downhill marker. Assigning downhillsDetails diffs the
 * old and new lists on the calling thread and dispatches only the changed positions to the
 * RecyclerView. Rows are matched by startTime and redrawn when their score, level or best flag
 * differ.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.core.data.model.DownhillDetails
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolDownhillItemViewBinding

import kotlin.math.ceil
import kotlin.properties.Delegates

class DownhillListAdapter : RecyclerView.Adapter<DownhillListAdapter.ViewHolder>() {

    /**
     * The observable callback runs after the new list is stored, so getItemCount already reports
     * the new size while updates are dispatched. For example, old [9:00, 9:10] and new [9:10 with
     * a new score, 9:20] give a removal at 0, a change to the 9:10 row, and an insertion.
     */
    var downhillsDetails by Delegates.observable(listOf<DownhillDetails>()) { _, oldList, newList ->
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldList.count()
            }

            override fun getNewListSize(): Int {
                return newList.count()
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = newList[newItemPosition]

                // Ids are the the same if they start at the same time
                return oldItem.startTime == newItem.startTime
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = newList[newItemPosition]

                // Only these three fields decide a rebind, so a change to scoreProgress alone does
                // not redraw a matched row.
                return oldItem.averageScore == newItem.averageScore &&
                        oldItem.majorityLevel == newItem.majorityLevel &&
                        oldItem.isBest == newItem.isBest
            }
        })

        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = downhillsDetails.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = LpSpRossignolDownhillItemViewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val downhillDetails = downhillsDetails[position]
        val context = holder.binding.root.context

        holder.binding.title.text = context.getString(
            R.string.lp_sp_rossignol_downhill_start,
            DateUtils.formatShortTime(downhillDetails.startTime)
        )

        holder.binding.level.text = downhillDetails.majorityLevel.getTitle(context)
        // The score is rounded up, so 72.1 shows "73" and 72.0 shows "72".
        holder.binding.score.text = ceil(downhillDetails.averageScore).toInt().toString()
        holder.binding.scoreBar.progress = downhillDetails.scoreProgress
        holder.binding.scoreBar.barColor = downhillDetails.majorityLevel.getColor(context)

        // GONE frees the indicator's space, and the else branch resets recycled holders that last
        // showed a best downhill.
        holder.binding.bestDownhillIndicator.visibility = if (downhillDetails.isBest)
            View.VISIBLE
        else
            View.GONE
    }

    class ViewHolder(val binding: LpSpRossignolDownhillItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

}
