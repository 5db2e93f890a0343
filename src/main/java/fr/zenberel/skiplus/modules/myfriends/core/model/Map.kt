package fr.zenberel.skiplus.modules.myfriends.core.model

import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.components.runwaymap.core.model.SlopeMap

/**
 * A runway map to choose: how many friends are on it and whether the user is.
 */
class Map(val name: String, val data: MapData, val slopeMap: SlopeMap?) {

    var nbFriends = 0

    var containsUser = false
}
