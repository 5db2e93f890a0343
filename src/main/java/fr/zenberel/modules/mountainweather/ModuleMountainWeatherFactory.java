/*
 * Tells the module system that this factory handles the mountain weather module type and builds
 * its screen. The fragment builder is returned unbuilt, already carrying the source's ID, so the
 * pager fragment shows that source's weather.
 */
package fr.zenberel.modules.mountainweather;

import android.content.Context;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.mountainweather.ui.fragment.MountainWeatherPagerFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleMountainWeatherFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.MOUNTAIN_WEATHER;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(final Context context, final Source module) {
        return MountainWeatherPagerFragment_.builder().sourceId(module.getId());
    }
}
