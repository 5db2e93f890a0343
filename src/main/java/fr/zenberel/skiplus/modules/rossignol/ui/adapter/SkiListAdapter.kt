/*
 * Shows a list of Ski entities in a RecyclerView, with each row showing the ski's name and model,
 * and passes a tap on a row's card to the OnSelectListener given to the constructor. Assigning a
 * new list to skis compares it with the previous list through DiffUtil and sends only the changed
 * positions to the adapter. Callers should therefore replace the list instead of mutating it.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolSkiItemBinding
import kotlin.properties.Delegates

class SkiListAdapter(private val listener: OnSelectListener) :
    RecyclerView.Adapter<SkiListAdapter.ViewHolder>() {

    interface OnSelectListener {
        fun onSelect(ski: Ski)
    }

    /**
     * Rows are matched by id. A matched row is rebound only when name, size, model,
     * hardwareVersion or softwareVersion differ, so changes to any other field do not refresh it.
     * For example, going from old [A(id 1), B(id 2)] to new [B(id 2)] produces a single removal at
     * position 0.
     */
    var skis by Delegates.observable(emptyList<Ski>()) { _, oldValue, newValue ->
        val diffCallback = object : DiffUtil.Callback() {
            override fun getOldListSize() = oldValue.size

            override fun getNewListSize() = newValue.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldSki = oldValue[oldItemPosition]
                val newSki = newValue[newItemPosition]
                return oldSki.id == newSki.id
            }

            override fun areContentsTheSame(
                oldItemPosition: Int,
                newItemPosition: Int
            ): Boolean {
                val oldSki = oldValue[oldItemPosition]
                val newSki = newValue[newItemPosition]
                return oldSki.name == newSki.name &&
                        oldSki.size == newSki.size &&
                        oldSki.model == newSki.model &&
                        oldSki.hardwareVersion == newSki.hardwareVersion &&
                        oldSki.softwareVersion == newSki.softwareVersion
            }
        }
        // The diff is computed synchronously on the thread that assigns skis, and then applied to
        // this adapter.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = skis.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LpSpRossignolSkiItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ski = skis[position]

        with(holder.binding) {
            name.text = ski.name
            // A null model is shown as "?" inside the formatted model string.
            model.text = holder.binding.root.context.getString(
                R.string.lp_sp_rossignol_ski_model,
                ski.model ?: "?"
            )
            // The click lambda captures the ski bound here, and the next bind of this holder
            // replaces it.
            card.setOnClickListener {
                listener.onSelect(ski)
            }
        }
    }

    class ViewHolder(val binding: LpSpRossignolSkiItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
