/*
 * Hosts a nested NavHostFragment and keeps the module's top bar title and logo in step with the
 * destination shown inside it. onViewCreated takes the NavController from the nested host and
 * registers a destination listener. The scan and ski_detail destinations get their own titles with
 * no logo, and every other destination gets the module title and logo. Each change goes through
 * updateTitle, which also asks for a navigation bar refresh. Back presses pop the nested
 * controller's stack, so onBackPressed relies on onViewCreated having already set navController.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolConfigurationFragmentBinding

open class ConfigurationFragment : AbstractModuleFragment() {
    /**
     * Usable only between onCreateView and onDestroyView. Outside that span _binding is null and
     * this getter throws.
     */
    private val binding get() = _binding!!

    private var _binding: LpSpRossignolConfigurationFragmentBinding? = null

    private lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LpSpRossignolConfigurationFragmentBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun setupTopBarConfig(context: Context) {
        super.setupTopBarConfig(context)

        topBarConfig.setTitle(getString(R.string.lp_sp_rossignol_title))
        topBarConfig.setLogo(
            AppCompatResources.getDrawable(context, R.drawable.lp_sp_rossignol_logo)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = binding.navHostFragment.getFragment<NavHostFragment>().navController

        // NavController also calls a newly added listener for the current destination, so the
        // title is set as soon as the view is created. Destinations are compared with the nodes
        // found by id in the controller's current graph.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination == navController.findDestination(R.id.scan)) {
                updateTitle(getString(R.string.lp_sp_rossignol_associate_title), null)
            } else if (destination == navController.findDestination(R.id.ski_detail)) {
                updateTitle(getString(R.string.lp_sp_rossignol_edit_title), null)
            } else {
                updateTitle(
                    getString(R.string.lp_sp_rossignol_title),
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.lp_sp_rossignol_logo
                    )
                )
            }
        }
    }

    /**
     * Returns the result of popBackStack, which is false when there is no entry to pop.
     */
    override fun onBackPressed() =
        navController.popBackStack()

    private fun updateTitle(title: String, logo: Drawable?) {
        topBarConfig.setTitle(title)
        topBarConfig.setLogo(logo)
        requestNavigationBarsUpdate()
    }
}
