/*
 * Displays an explanatory screen that only inflates its layout and sets the top bar title from a
 * string resource. The @EFragment annotation produces the UnderstandFragment_ class whose builder
 * creates it elsewhere, and the class is open so that class can extend it.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolUnderstandFragmentBinding

import org.androidannotations.annotations.EFragment

@EFragment
open class UnderstandFragment : AbstractModuleFragment() {
    private var _binding: LpSpRossignolUnderstandFragmentBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LpSpRossignolUnderstandFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the inflated views once the view is destroyed; binding throws if read after
        // this.
        _binding = null
    }

    override fun setupTopBarConfig(context: Context) {
        super.setupTopBarConfig(context)
        // Assigned after the super call, so this title is the one kept even if the base class sets
        // its own.
        topBarConfig.title = getString(R.string.lp_sp_rossignol_understand_title)
    }
}
