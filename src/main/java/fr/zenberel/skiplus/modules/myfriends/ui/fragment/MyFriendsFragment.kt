/*
 * Hosts the module's inner navigation graph and reacts to each destination change in it. Arriving
 * on the map selector does one of three things. If the entry carries the pop-on-back flag, the
 * module is closed. If a map was preset, that map opens directly. Otherwise the selector's title
 * is shown. Every other destination gets the module's main title. Back presses are passed to the
 * inner navigation controller.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsMainFragmentBinding
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration

open class MyFriendsFragment : AbstractModuleFragment() {

    private lateinit var navController: NavController

    private lateinit var navHostFragment: NavHostFragment

    private var binding: LpSpMyfriendsMainFragmentBinding? = null

    /**
     * When set, every arrival on the selector without the pop-on-back flag jumps straight to this
     * map.
     */
    var map: MapData? = null
    lateinit var configuration: SkiPlusConfiguration

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LpSpMyfriendsMainFragmentBinding.inflate(
            inflater, container, false
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            navHostFragment = it.navHostFragment.getFragment()
            navController = navHostFragment.navController
            // Runs on every destination change, including the first destination shown, so the
            // selector's start-up redirect happens here too.
            navController.addOnDestinationChangedListener { _, destination, _ ->
                if (destination == navController.findDestination(R.id.map_list)) {
                    if (MapSelectorFragment.shouldPopOnBack(navController.currentBackStackEntry)) {
                        // Reached when the user comes back to a selector that had sent them on
                        // with the flag set, so the whole module is removed instead of the list
                        // being shown.
                        removeFragment(requiredBackStackEntryCount = 1)
                    } else if (map != null) {
                        // Without this flag, going back from the preset map would land on the
                        // selector again. Because map is still non-null, it would navigate forward
                        // once more, and the user could never leave.
                        navController.currentBackStackEntry?.savedStateHandle?.set(MapSelectorFragment.POP_ON_BACK_KEY, true)
                        navController.navigate(MapSelectorFragmentDirections.actionOpenMap(map))
                    } else {
                        updateTitle(getString(R.string.lp_sp_myfriends_map_selector_title))
                    }
                } else {
                    updateTitle(getString(R.string.lp_sp_myfriends_title))
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false when there is nothing left to pop, so the caller can handle the back press
        // itself.
        return navController.popBackStack()
    }

    private fun updateTitle(title: String) {
        topBarConfig.title = title
        requestNavigationBarsUpdate()
    }
}
