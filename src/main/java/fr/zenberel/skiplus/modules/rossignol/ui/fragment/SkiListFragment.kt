/*
 * Shows the user's skis in a list backed by a view model shared with the parent fragment, and
 * swaps to an empty-state view when the list has no entries. Tapping a ski, or a freshly scanned
 * ski arriving through the view model, stores that ski as the selected one in the model and then
 * navigates to the edit screen. Both add buttons navigate to the scan screen instead. The view
 * binding is only valid between onCreateView and onDestroyView, and all observers are tied to the
 * view lifecycle so they never touch it afterwards.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.skiplus.modules.rossignol.core.RossignolViewModel
import fr.zenberel.skiplus.modules.rossignol.core.data.TestDataManager
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolSkiListFragmentBinding
import fr.zenberel.skiplus.modules.rossignol.ui.adapter.SkiListAdapter

class SkiListFragment : Fragment() {
    private var _binding: LpSpRossignolSkiListFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val binding get() = _binding!!

    private lateinit var model: RossignolViewModel
    private lateinit var adapter: SkiListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LpSpRossignolSkiListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the view hierarchy be released while the fragment instance
        // itself may stay on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the parent fragment, so fragments under the same parent get this same instance
        // and share its selected and scanned ski; requireParentFragment throws if this fragment is
        // not nested.
        model = ViewModelProvider(requireParentFragment()).get(RossignolViewModel::class.java)
        adapter = SkiListAdapter(object : SkiListAdapter.OnSelectListener {
            override fun onSelect(ski: Ski) {
                editSki(ski)
            }
        })

        binding.skiList.layoutManager = LinearLayoutManager(context)
        binding.skiList.adapter = adapter

        binding.addBtn.setOnClickListener { addSki() }
        binding.addFirstBtn.setOnClickListener { addSki() }

        // Test insertion
        LoginManager().loadProfile()?.let {
            // The two extra buttons are only revealed and wired for a loaded profile with this
            // flag set; with no profile they keep their layout visibility and get no listener.
            if (it.isZenberel) {
                binding.insertTestDataBtn.visibility = View.VISIBLE
                binding.insertTestDataBtn.setOnClickListener {
                    TestDataManager.insertTestData(requireContext())
                }

                binding.insertTestSkiBtn.visibility = View.VISIBLE
                binding.insertTestSkiBtn.setOnClickListener {
                    TestDataManager.insertSki(requireContext())
                }
            }
        }

        // Observing with viewLifecycleOwner stops delivery after onDestroyView, when binding would
        // throw.
        model.skis.observe(viewLifecycleOwner) { skis ->
            if (skis.isEmpty()) {
                binding.skis.visibility = View.GONE
                binding.empty.visibility = View.VISIBLE
            } else {
                binding.empty.visibility = View.GONE
                binding.skis.visibility = View.VISIBLE
                // The adapter only receives non-empty lists, so after the list empties it keeps
                // the old entries, but its container is hidden.
                adapter.skis = skis
            }
        }

        model.scannedSki.observe(viewLifecycleOwner) { ski ->
            // Edit a freshly scanned ski once, then clear it
            if (ski != null) {
                // Cleared before navigating, so when this view is recreated and the observer gets
                // the current value again, it sees null and does not reopen the edit screen.
                model.setScannedSki(null)
                editSki(ski)
            }
        }
    }

    private fun addSki() {
        findNavController().navigate(SkiListFragmentDirections.actionStartScan())
    }

    private fun editSki(ski: Ski) {
        // The navigation action carries no argument, so the edit destination can only get the ski
        // through this shared model; it must be set before navigating.
        model.setSelectedSki(ski)
        findNavController().navigate(SkiListFragmentDirections.actionEditSki())
    }
}
