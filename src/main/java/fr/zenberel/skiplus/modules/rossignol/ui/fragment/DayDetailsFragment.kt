/*
 * Shows the details of one day, given by date: a summary card, a list of that day's downhills,
 * and, for Zenberel profiles, a run list and a button that shares the day's BLE log. onViewCreated
 * gets a DayViewModel scoped to the activity, connects both RecyclerViews to their adapters, and
 * observes the view model's LiveData with viewLifecycleOwner so that results fill the adapters
 * only while the view exists. Share clicks on a single run come back from RunListAdapter through
 * the OnClickListener methods and are passed to the view model. date must be assigned before
 * onViewCreated runs, because it is read there.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Run
import fr.zenberel.skiplus.modules.rossignol.core.viewmodel.DayViewModel
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolDayDetailsFragmentBinding
import fr.zenberel.skiplus.modules.rossignol.ui.adapter.DownhillListAdapter
import fr.zenberel.skiplus.modules.rossignol.ui.adapter.RunListAdapter
import org.joda.time.LocalDate

open class DayDetailsFragment : AbstractModuleFragment(), RunListAdapter.OnClickListener {

    /**
     * Valid only from onCreateView to onDestroyView. At any other time this getter throws because
     * _binding is null.
     */
    private val binding get() = _binding!!

    private var _binding: LpSpRossignolDayDetailsFragmentBinding? = null

    /**
     * lateinit, so reading it before something assigns it throws. It is used for the card, for
     * every view model query and for the day log share.
     */
    protected lateinit var date: LocalDate

    private lateinit var runListAdapter: RunListAdapter

    private lateinit var downhillListAdapter: DownhillListAdapter

    private lateinit var viewModel: DayViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LpSpRossignolDayDetailsFragmentBinding.inflate(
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

        val context = binding.root.context

        // Scoped to the activity, so fragments of the same activity get the same DayViewModel
        // instance.
        viewModel = ViewModelProvider(requireActivity())[DayViewModel::class.java]

        with(binding.dayDetailsCard) {
            setDate(date)
            isDetailBtnVisible = false
            isHeaderVisible = false
        }

        runListAdapter = RunListAdapter(this)
        // Nested scrolling is turned off for both lists, so neither list scrolls on its own inside
        // a scrolling parent.
        with(binding.runList) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = runListAdapter
        }

        downhillListAdapter = DownhillListAdapter()
        with(binding.downhillList) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = downhillListAdapter
        }

        // An empty result hides both the header and the list. A non-empty result puts its size
        // into the title, so 3 downhills format the string with 3, and replaces the adapter's
        // items. When the result later becomes empty, the adapter keeps its old items but they
        // stay hidden.
        viewModel.getDownhillsDetails(date).observe(viewLifecycleOwner) { result ->

            if (result.isEmpty()) {
                binding.downhillsTitle.visibility = View.GONE
                binding.downhillList.visibility = View.GONE
            } else {
                binding.downhillsTitle.visibility = View.VISIBLE
                binding.downhillsTitle.text = context.getString(
                    R.string.lp_sp_rossignol_downhills_title,
                    result.size
                )
                binding.downhillList.visibility = View.VISIBLE
                downhillListAdapter.downhillsDetails = result
            }
        }

        // BLE log sharing and the run list are only offered to Zenberel profiles
        val profile = LoginManager().loadProfile()
        // With no profile, or a profile that is not Zenberel, the share button and the run section
        // keep the visibility set in the layout.
        if (profile != null && profile.isZenberel) {
            binding.shareBleBtn.visibility = View.VISIBLE
            binding.shareBleBtn.setOnClickListener {
                viewModel.shareDayBleLog(date)
            }

            // The run section is shown only when the list is non-empty. An empty result changes
            // neither the visibility nor the adapter, so runs shown earlier stay visible.
            viewModel.getRuns(date).observe(viewLifecycleOwner) { runs ->
                if (runs.isNotEmpty()) {
                    binding.runsTitle.visibility = View.VISIBLE
                    binding.runList.visibility = View.VISIBLE
                    runListAdapter.runs = runs
                }
            }
        }
    }

    /**
     * Called by RunListAdapter for a row's share button and handed straight to the view model.
     */
    override fun onShareButtonClicked(run: Run) {
        viewModel.shareRun(run)
    }

    /**
     * Called by RunListAdapter for a row's BLE log share button. It shares the log of that run
     * only, while shareBleBtn shares the whole day.
     */
    override fun onShareBleLogButtonClicked(run: Run) {
        viewModel.shareRunBleLog(run)
    }
}
