package fr.zenberel.modules.tilemap;

import android.content.Context;

import fr.zenberel.components.runwaymap.core.model.MapData;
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
        // Only the map data is passed here. With no nodeItems argument, the fragment falls back to
        // an empty list and draws no path.
        return TileMapFragment_.builder().mapData(MapData.parse(module));
    }
}
