/*
 * Fills the badges block of a day's detail from the lists given to update. The same views are
 * reused across calls: the badge list is set once to scroll horizontally, and the challenge rows
 * are rebuilt each time, with clicks sent to the callbacks given at construction.
 */
package fr.zenberel.skiplus.modules.activity.ui.delegate

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.skiplus.modules.activity.R
import fr.zenberel.skiplus.modules.activity.databinding.DetailActivityBlockBadgesBinding
import fr.zenberel.skiplus.modules.challenge.ui.adapter.BadgeRecyclerAdapter
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic
import kotlin.math.roundToInt

/**
 * The badges won on the day, in a row, and the challenges they count for, each with its progress.
 * The block is hidden on a day without any.
 */
class BlockBadgeDelegate(
    private val binding: DetailActivityBlockBadgesBinding,
    private val onBadgeClick: (Badge) -> Unit,
    private val onChallengeClick: (Challenge) -> Unit
) {

    init {
        binding.badges.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
    }

    fun update(statistic: Statistic, challenges: List<Challenge>, badges: List<Badge>) {
        binding.root.visibility = if (challenges.isEmpty() && badges.isEmpty()) View.GONE else View.VISIBLE
        // A fresh adapter on each update, so badges from an earlier day never stay behind.
        binding.badges.adapter = BadgeRecyclerAdapter(onBadgeClick).apply { addAll(badges) }
        // Old rows go first; otherwise each update would append to the previous list.
        binding.challenges.removeAllViews()
        challenges.forEach { challenge ->
            binding.challenges.addView(TextView(binding.root.context).apply {
                // The percentage is rounded to a whole number, 66.5 giving 67, before it fills the
                // string resource.
                text = context.getString(R.string.detail_activity_challenge, challenge.name, challenge.percentage.roundToInt())
                setPadding(0, 16, 0, 16)
                setOnClickListener { onChallengeClick(challenge) }
            })
        }
    }
}
