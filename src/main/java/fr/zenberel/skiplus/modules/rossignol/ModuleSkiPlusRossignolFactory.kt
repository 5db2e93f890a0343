/*
 * Wires the SKI_PLUS_ROSSIGNOL module type into the common module framework. It supplies the
 * module's configuration fragment, and at application start it runs a pass over stored runs
 * through RunRepository.
 */
package fr.zenberel.skiplus.modules.rossignol

import android.app.Application
import android.content.Context
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.BaseModuleFactory
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository
import fr.zenberel.skiplus.modules.rossignol.ui.fragment.ConfigurationFragment_
import org.androidannotations.api.builder.FragmentBuilder

class ModuleSkiPlusRossignolFactory : BaseModuleFactory() {

    override fun getType(): ModuleType {
        return ModuleType.SKI_PLUS_ROSSIGNOL
    }

    override fun buildFragmentBuilder(context: Context, source: Source): FragmentBuilder<*, out AbstractModuleFragment> {
        // Context and source are ignored, so every call returns a new builder for the same
        // configuration fragment.
        return ConfigurationFragment_.FragmentBuilder_()
    }

    override fun onAppCreate(application: Application) {
        super.onAppCreate(application)

        val repository = RunRepository(application)
        // Analysis is called before sending, so runs are analysed before they are sent.
        repository.analyseAllRuns()
        repository.sendRuns()
    }
}
