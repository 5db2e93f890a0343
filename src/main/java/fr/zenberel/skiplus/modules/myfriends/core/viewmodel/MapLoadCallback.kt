/*
 * When the slope maps arrive, the callback pairs each map data with the slope map of the same id
 * and builds the selectable maps. It then publishes NoMap, OneMap or MapList on the view model's
 * state, depending on the count, and signals the callback last.
 */
package fr.zenberel.skiplus.modules.myfriends.core.viewmodel

import androidx.lifecycle.MutableLiveData
import fr.zenberel.components.runwaymap.core.SlopeMapManager
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.components.runwaymap.core.model.SlopeMap
import fr.zenberel.modules.common.callback.Callback
import fr.zenberel.skiplus.modules.myfriends.core.model.Map
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapSelectorViewModel.State

/**
 * Makes the maps once their slope maps came, and tells the selector whether there are none, one or
 * several.
 */
class MapLoadCallback(
    private val mapsData: List<MapData>,
    private val viewModel: MapSelectorViewModel,
    private val callback: Callback
) : SlopeMapManager.SlopeMapsCallback {

    override fun onSlopeMapsLoaded(slopeMaps: List<SlopeMap>) {
        // The order follows mapsData. A map with no matching slope map gets an empty name and a
        // null slope map.
        val maps = mapsData.map { data ->
            val slopeMap = slopeMaps.firstOrNull { it.mapId == data.id }
            Map(slopeMap?.name ?: "", data, slopeMap)
        }
        (viewModel.state as MutableLiveData<State>).value = when (maps.size) {
            0 -> State.NoMap
            1 -> State.OneMap(maps[0])
            else -> State.MapList(maps)
        }
        // done runs after the state is set, so whatever it triggers sees the new state.
        callback.done()
    }
}
