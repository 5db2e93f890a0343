/*
 * Registers the photos module: it reports the PHOTOS type and returns a photos list fragment
 * builder preloaded with map data parsed from the given source.
 */
package fr.zenberel.modules.photos;

import android.content.Context;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.photos.ui.PhotosListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModulePhotosFactory extends BaseModuleFactory {
    @Override
    public ModuleType getType() {
        return ModuleType.PHOTOS;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source src) {
        // The context argument is not used; MapData.parse(src) is stored in the builder's
        // arguments for the fragment to read.
        return PhotosListFragment_.builder().mapData(MapData.parse(src));
    }
}
