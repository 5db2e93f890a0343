/*
 * Shows a ski taken from the view model shared with the parent fragment, and lets the user rename
 * it or, for an already associated ski, delete it. onViewCreated observes selectedSki for the
 * view's lifetime, and each value rebuilds the screen through updateUI. The isNew flag picks
 * either associate wording with a success image, or edit wording with a delete button. Both
 * actions write through the view model and then navigate up, and onStop stops NFC scanning.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import fr.zenberel.modules.common.utils.DialogUtils
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.core.RossignolViewModel
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski
import fr.zenberel.skiplus.modules.rossignol.core.nfc.SkiScanner
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolSkiDetailFragmentBinding

class SkiDetailFragment : Fragment() {
    private var _binding: LpSpRossignolSkiDetailFragmentBinding? = null
    private val binding get() = _binding!!

    private lateinit var model: RossignolViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = LpSpRossignolSkiDetailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the parent fragment yields the same view model instance that ScanFragment
        // stores its scanned ski in.
        model = ViewModelProvider(requireParentFragment()).get(RossignolViewModel::class.java)

        model.selectedSki.observe(viewLifecycleOwner) {
            // A null value is skipped, so the screen keeps whatever it last showed.
            it?.let { (ski, isNew) ->
                updateUI(ski, isNew)
            }
        }
    }

    /**
     * Initializes UI elements using the Ski data
     */
    private fun updateUI(ski: Ski, isNew: Boolean) = with(binding) {
        name.editText?.run {
            setText(ski.name ?: getString(R.string.lp_sp_rossignol_ski_default_name))
        }
        model.editText?.run {
            setText(ski.model)
        }

        validate.setOnClickListener {
            // A missing edit text or text gives an empty name rather than null.
            val name = name.editText?.text?.toString() ?: ""
            this@SkiDetailFragment.model.editSkiName(ski, name)
            // Go back with the new name value
            findNavController().navigateUp()
        }

        if (isNew) {
            description.text = getString(R.string.lp_sp_rossignol_associate_description)
            validate.setText(R.string.lp_sp_rossignol_associate_btn)
            successImage.visibility = View.VISIBLE
        } else {
            description.text = getString(R.string.lp_sp_rossignol_edit_description)
            validate.setText(R.string.lp_sp_rossignol_edit_btn)
            // Delete is made visible only in this branch; a new ski keeps the layout's own
            // visibility for it.
            delete.visibility = View.VISIBLE
            delete.setOnClickListener {
                // Deletion and navigation run only from the dialog's confirm callback.
                DialogUtils.confirmDialog(context, 0, R.string.lp_sp_rossignol_delete_confirm_message) { _, _ ->
                    this@SkiDetailFragment.model.deleteSki(ski)
                    findNavController().navigateUp()
                }.show()
            }
        }
    }

    /**
     * Stops any scan on the host activity each time this screen stops.
     */
    override fun onStop() {
        super.onStop()

        // Stop NFC scanning
        SkiScanner.stopScan(requireActivity())
    }
}
