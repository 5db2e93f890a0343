/*
 * Lists recorded runs with their start and end times, distance, altitude change, two share buttons
 * and a details area. The details area shows a status line for unanalysed runs or one line per
 * feature for analysed runs. Assigning runs diffs the lists and dispatches the changes in the same
 * way as the downhill list. Button clicks go to the OnClickListener passed to the constructor,
 * with the run bound at that moment.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolRunItemViewBinding

import kotlin.properties.Delegates

import org.joda.time.LocalTime

class RunListAdapter(private val listener: OnClickListener) : RecyclerView.Adapter<RunListAdapter.ViewHolder>() {

    var runs by Delegates.observable(listOf<Run>()) { _, oldList, newList ->
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldList.count()
            }

            override fun getNewListSize(): Int {
                return newList.count()
            }

            // The class check makes a NotAnalysed run and an Analysed run with the same start
            // count as different items, so when a run gets analysed its row is removed and
            // inserted rather than changed in place.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = newList[newItemPosition]

                // Ids are the the same if they start at the same time
                return oldItem::class == newItem::class &&
                        oldItem.startTimestamp == newItem.startTimestamp
            }

            // Returning true means a matched run is never rebound by the diff, even if its
            // distance or altitudes change. Only moves, insertions and removals reach the view.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }
        })

        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = runs.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = LpSpRossignolRunItemViewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val run = runs[position]
        // Joda's LocalTime takes the timestamp as epoch milliseconds in the default time zone and
        // prints as HH:mm:ss.SSS.
        val startTime = LocalTime(run.startTimestamp)
        val endTime = LocalTime(run.endTimestamp)

        holder.binding.date.text = "$startTime -> $endTime"

        holder.binding.distance.text = "${run.distance} m / Alt ${run.startAltitude} => ${run.endAltitude}"

        // Share button click listener
        holder.binding.shareBtn.setOnClickListener {
            this.listener.onShareButtonClicked(run)
        }

        // Share BLE log button click listener
        holder.binding.shareBleBtn.setOnClickListener {
            this.listener.onShareBleLogButtonClicked(run)
        }

        // Holders are recycled, so the previous run's detail views must be cleared first.
        // Otherwise each bind would append to them.
        holder.binding.details.removeAllViews()

        when (run) {
            // Display "not yet analysed" or "invalid" if run is not analysed
            is Run.NotAnalysed -> {
                val textView = TextView(holder.binding.details.context)

                if (run.isValid) {
                    textView.text = "Not yet analyzed"
                } else {
                    textView.text = "Invalid run"
                }

                // Set the layout parameters for the TextView
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                textView.layoutParams = layoutParams

                // Add the TextView to the LinearLayout
                holder.binding.details.addView(textView)
            }
            // Display run features if run is analysed
            is Run.Analysed -> {
                // Each feature pair becomes one "first: second" line. An analysed run with no
                // features leaves the details area empty.
                run.features.forEach {
                    val textView = TextView(holder.binding.details.context)
                    textView.text = "${it.first}: ${it.second}"

                    // Set the layout parameters for the TextView
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    textView.layoutParams = layoutParams

                    // Add the TextView to the LinearLayout
                    holder.binding.details.addView(textView)
                }
            }
        }
    }

    class ViewHolder(val binding: LpSpRossignolRunItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Receives share requests from the row buttons. Each call carries the run bound to that row
     * when it was clicked.
     */
    interface OnClickListener {
        fun onShareButtonClicked(run: Run)
        fun onShareBleLogButtonClicked(run: Run)
    }

}
