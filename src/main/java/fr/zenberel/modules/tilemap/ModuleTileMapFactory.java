package fr.zenberel.modules.tilemap;

import android.content.Context;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.components.runwaymap.core.model.MapPathNodeItem;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.tilemap.ui.TileMapFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleTileMapFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.TILE_MAP;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(final Context context, final Source module) {
        // The map data and the path nodes that the module's source holds; with no path in the
        // source, the list is empty and the fragment draws no path.
        return TileMapFragment_.builder().mapData(MapData.parse(module)).nodeItems(MapPathNodeItem.parse(module));
    }
}
