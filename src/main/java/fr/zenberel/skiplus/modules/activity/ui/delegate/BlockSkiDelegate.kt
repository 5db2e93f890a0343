package fr.zenberel.skiplus.modules.activity.ui.delegate

import fr.zenberel.skiplus.modules.activity.databinding.DetailActivityBlockSkiBinding
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic

/**
 * The day's score (badge points plus vertical drop points) beside the best day's.
 */
class BlockSkiDelegate(private val binding: DetailActivityBlockSkiBinding) {

    fun update(statistic: Statistic, bestScore: Int) {
        binding.scoreValue.text = (statistic.pointsBadges + statistic.pointsDenivele).toString()
        binding.bestScoreValue.text = bestScore.toString()
    }
}
