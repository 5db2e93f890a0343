/*
 * Builds the navigation action that opens a map, carrying the chosen map, which may be null.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.skiplus.modules.myfriends.R

/** The actions that leave the map list, as Safe Args writes them. */
class MapSelectorFragmentDirections private constructor() {

    private class ActionOpenMap(private val map: MapData?) : NavDirections {
        override val actionId: Int = R.id.action_open_map
        /**
         * Each read makes a new Bundle with the map under "map", the key that
         * MapFragmentArgs.fromBundle reads back. A null map is stored as null.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putSerializable("map", map) }
    }

    companion object {
        fun actionOpenMap(map: MapData?): NavDirections = ActionOpenMap(map)
    }
}
