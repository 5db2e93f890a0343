/*
 * Lists the available maps for the user to pick from, or skips the list and opens a map straight
 * away when the view model reports one map or none. The view model is taken from the parent
 * fragment and observed for the view's lifetime. Its state drives the loading, list and error
 * views through a UIStateDelegate. Before each navigation to the map screen, a pop-on-back flag is
 * written to this screen's back stack entry. MyFriendsFragment reads that flag when the user comes
 * back, to decide whether to show the list again or close the module.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Map
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapSelectorViewModel
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapSelectorViewModel.State
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsMapSelectorFragmentBinding
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.MapSelectorAdapter

class MapSelectorFragment : Fragment() {

    companion object {
        /**
         * Key shared with MyFriendsFragment, which writes it too. When set on the
         * selector's entry, coming back to the selector closes the module instead of showing the
         * list.
         */
        const val POP_ON_BACK_KEY = "POP_ON_BACK_KEY"

        // Reads the pop-on-back flag stored in the entry's saved state, false when absent
        fun shouldPopOnBack(backStackEntry: NavBackStackEntry?): Boolean {
            return backStackEntry?.savedStateHandle?.get<Boolean>(POP_ON_BACK_KEY) ?: false
        }
    }

    /**
     * Set between onCreateView and onDestroyView and null outside that span, which is why every
     * use goes through a safe call.
     */
    private var binding: LpSpMyfriendsMapSelectorFragmentBinding? = null

    private lateinit var mapSelectorViewModel: MapSelectorViewModel

    private lateinit var mapListAdapter: MapSelectorAdapter

    private lateinit var stateDelegate: UIStateDelegate

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LpSpMyfriendsMapSelectorFragmentBinding.inflate(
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

        // No empty or info view is given, so the delegate switches only between the progress view,
        // the list and the error layout.
        stateDelegate = UIStateDelegate(
            progressView = binding?.loading,
            dataView = binding?.mapList,
            emptyView = null,
            errorView = binding?.error?.root,
            infoView = null
        )

        binding?.mapList?.setHasFixedSize(true)
        // The shared divider drawable replaces the default one only if the resource resolves;
        // otherwise the decoration's own default divider stays.
        binding?.mapList?.addItemDecoration(
            DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.lp_common_item_divider
                )
                    ?.let {
                        setDrawable(it)
                    }
            }
        )
        binding?.mapList?.layoutManager = LinearLayoutManager(context)
        // A map picked by hand gets popOnBack false, so going back from that map shows this list
        // again.
        mapListAdapter = MapSelectorAdapter(onMapSelected = { map ->
            openRunwayMap(map, popOnBack = false)
        })
        binding?.mapList?.adapter = mapListAdapter

        // Scoped to the parent fragment, so the same instance and its last state outlive this
        // fragment's view.
        mapSelectorViewModel = ViewModelProvider(requireParentFragment()).get(MapSelectorViewModel::class.java)
        // Tied to the view lifecycle, so no state arrives after onDestroyView has cleared the
        // binding.
        mapSelectorViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Loading -> stateDelegate.state = UIState.LOADING
                is State.MapList -> showMapList(state.maps)
                is State.NoMap -> openGoogleMap()
                is State.OneMap -> openRunwayMap(state.map, popOnBack = true)
            }
        }

    }

    private fun showMapList(maps: List<Map>) {
        stateDelegate.state = UIState.DATA
        // The whole list is replaced, and the full data set change rebinds every row.
        mapListAdapter.maps = maps
        mapListAdapter.notifyDataSetChanged()
    }

    private fun openRunwayMap(map: Map, popOnBack: Boolean) {
        // The flag must be written before navigate, while the current entry is still the
        // selector's; after navigating, the current entry would be the map's.
        findNavController().currentBackStackEntry?.savedStateHandle?.set(POP_ON_BACK_KEY, popOnBack)
        findNavController().navigate(MapSelectorFragmentDirections.actionOpenMap(map.data))
    }

    private fun openGoogleMap() {
        findNavController().currentBackStackEntry?.savedStateHandle?.set(POP_ON_BACK_KEY, true)
        // Null map data opens the map destination with no runway map, so it presumably shows a
        // general map instead.
        findNavController().navigate(MapSelectorFragmentDirections.actionOpenMap(null))
    }

}
