package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import fr.zenberel.skiplus.modules.myfriends.R

/** The actions that leave the map screen, as Safe Args writes them. */
class MapFragmentDirections private constructor() {
    companion object {
        fun actionAddFriend(): NavDirections = ActionOnlyNavDirections(R.id.action_add_friend)
    }
}
