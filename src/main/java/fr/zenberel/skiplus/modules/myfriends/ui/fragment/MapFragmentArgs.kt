package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import fr.zenberel.components.runwaymap.core.model.MapData

/** The map screen's argument, as Safe Args writes it: the runway map, none for the fallback map. */
class MapFragmentArgs(val map: MapData?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MapFragmentArgs = MapFragmentArgs(bundle.getSerializable("map") as MapData?)
    }
}
