/*
 * Plugs the SkiPlus module into the module system: it reports the module type and builds a web
 * view fragment for the configured page.
 */
package fr.zenberel.modules.skiplus

import android.content.Context
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.ui.BaseWebViewFragment_
import org.androidannotations.api.builder.FragmentBuilder

/** The SkiPlus module: its web page, with the tracking bridge. */
class ModuleSkiPlusFactory : BaseModuleFactory() {

    override fun getType(): ModuleType {
        return ModuleType.SKI_PLUS
    }

    /**
     * The fragment is also tagged SKI_PLUS, and its address is read from the "url" entry of the
     * source's data.
     */
    override fun buildFragmentBuilder(context: Context, source: Source): FragmentBuilder<*, out AbstractModuleFragment> {
        return BaseWebViewFragment_.builder().url(source.data.path("url").asText()).moduleType(ModuleType.SKI_PLUS)
    }
}
