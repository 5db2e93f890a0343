/*
 * Reports the augmented reality module type and builds its screen: a parent fragment that adds the
 * camera fragment as its child, passing on the source id.
 */
package fr.zenberel.modules.augmentedreality;

import android.content.Context;

import fr.zenberel.modules.augmentedreality.ui.AugmentedRealityParentFragment_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleAugmentedRealityFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.AUGMENTED_REALITY;
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(final Context context, final Source module) {
        // The context and source are not read; the builder always makes the same parent screen.
        return AugmentedRealityParentFragment_.builder();
    }
}
