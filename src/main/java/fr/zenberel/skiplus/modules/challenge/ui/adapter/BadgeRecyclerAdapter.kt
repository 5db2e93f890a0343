/*
 * Recycler adapter that inflates one badge cell per item, fills it from the Badge at that position
 * and passes taps to the constructor's listener. Item storage and lookup come from
 * ArrayListRecyclerAdapter.
 */
package fr.zenberel.skiplus.modules.challenge.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.skiplus.modules.challenge.R
import fr.zenberel.skiplus.modules.challenge.ui.view.BadgeViewHolder
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge

/**
 * Adapter to display Badges.
 */
class BadgeRecyclerAdapter(
    private val listener: (Badge) -> Unit
) : ArrayListRecyclerAdapter<Badge, BadgeViewHolder>() {

    companion object {

        private const val ARG_ID_BADGE = "ARG_ID_BADGE"

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BadgeViewHolder {
        return BadgeViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.lp_skiplus_challenge_badge_cell,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: BadgeViewHolder, position: Int) {
        // getItem gives a nullable value here; the assertion throws if the position holds no
        // badge.
        val badge = getItem(position)!!
        viewHolder.setData(badge)

        // Set again on every bind so that a recycled holder reports the badge it currently shows.
        viewHolder.setOnClickListener {
            listener(badge)
        }
    }

}
