package fr.zenberel.skiplus.modules.rossignol.ui.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import fr.zenberel.skiplus.modules.rossignol.R

/** The actions that leave the ski list, as Safe Args writes them. */
class SkiListFragmentDirections private constructor() {
    companion object {
        fun actionStartScan(): NavDirections = ActionOnlyNavDirections(R.id.action_start_scan)

        fun actionEditSki(): NavDirections = ActionOnlyNavDirections(R.id.action_edit_ski)
    }
}
