/*
 * Binds one badge into a grid cell and forwards taps on the whole cell to a caller's function.
 */
package fr.zenberel.skiplus.modules.challenge.ui.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.skiplus.modules.challenge.R
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge

/**
 * A badge: its points in the medal, its name below; faded until won.
 */
class BadgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Both views are found once when the holder is created and then reused on every rebinding.
     */
    private val name: TextView = itemView.findViewById(R.id.name)
    private val points: TextView = itemView.findViewById(R.id.points)

    fun setData(badge: Badge) {
        name.text = badge.name
        points.text = badge.points.toString()
        // Alpha is set in both branches, so a recycled holder never keeps the previous badge's
        // fading.
        itemView.alpha = if (badge.isObtained) 1f else 0.4f
    }

    fun setOnClickListener(listener: () -> Unit) {
        // A view keeps one click listener, so each call replaces the one before.
        itemView.setOnClickListener { listener() }
    }
}
