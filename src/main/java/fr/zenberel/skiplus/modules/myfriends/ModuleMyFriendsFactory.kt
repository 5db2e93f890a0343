package fr.zenberel.skiplus.modules.myfriends

import android.content.Context
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration
import org.androidannotations.api.builder.FragmentBuilder

/** The My friends module: the friends on the runway maps, with the SkiPlus module's settings. */
class ModuleMyFriendsFactory : BaseModuleFactory() {

    override fun getType(): ModuleType {
        return ModuleType.SKI_PLUS_MY_FRIENDS
    }

    override fun buildFragmentBuilder(context: Context, source: Source): FragmentBuilder<*, out AbstractModuleFragment> {
        val skiPlus = Config.getInstance().getSources(ModuleType.SKI_PLUS).firstOrNull() ?: source
        return Builder(SkiPlusConfiguration(skiPlus), MapData.parse(source))
    }

    /** The module's screen with its settings and, when the source names one, the map to open. */
    private class Builder(
        private val configuration: SkiPlusConfiguration,
        private val map: MapData?
    ) : FragmentBuilder<Builder, MyFriendsFragment>() {

        override fun build(): MyFriendsFragment = MyFriendsFragment().also {
            it.arguments = args
            it.sourceId = args.getLong("sourceIdArg")
            it.configuration = configuration
            it.map = map
        }
    }
}
