package fr.zenberel.skiplus.modules.rossignol.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.core.RossignolViewModel
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski
import fr.zenberel.skiplus.modules.rossignol.core.nfc.SkiScanner
import fr.zenberel.skiplus.modules.rossignol.databinding.LpSpRossignolScanFragmentBinding

/**
 * Scanning state
 */
class ScanFragment : Fragment(), SkiScanner.OnSkiDiscoveredListener {
    private var _binding: LpSpRossignolScanFragmentBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var model: RossignolViewModel

    private lateinit var handler: Handler

    /**
     * When the timeout ran out, do some clean up and display the "not found" error
     */
    private val scanTimeout = Runnable {
        // Stop the scan before showing the error. The retry button starts a new scan and a new
        // timeout.
        SkiScanner.stopScan(requireActivity())

        displayError(
            title = R.string.lp_sp_rossignol_scan_nfc_not_found_title,
            description = R.string.lp_sp_rossignol_scan_nfc_not_found_description,
            buttonText = R.string.lp_sp_rossignol_scan_nfc_not_found_btn,
            buttonCallback = { startScanning() }
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = LpSpRossignolScanFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The timeout shows its error in the view, so it goes with it; onStart scans again and
        // arms a new one when the view comes back.
        handler.removeCallbacks(scanTimeout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the parent fragment so the ski stored here is still visible to the parent's
        // other children after navigating up.
        model = ViewModelProvider(requireParentFragment()).get(RossignolViewModel::class.java)
        // Main looper so the timeout runs on the UI thread, where it updates views.
        handler = Handler(Looper.getMainLooper())

        SkiScanner.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        SkiScanner.removeListener(this)
        // Stop timeout in case the fragment was destroyed before definitively switching to
        // "not found" screen
        handler.removeCallbacks(scanTimeout)
    }

    /**
     * When starting the fragment, try to discover valid skis
     */
    override fun onStart() {
        super.onStart()

        // Runs on every start, so coming back from the NFC settings screen checks again and starts
        // scanning once NFC is enabled.
        when {
            !SkiScanner.isNfcAvailable(requireActivity()) -> {
                // Display error message: NFC isn't available
                displayError(
                    title = R.string.lp_sp_rossignol_scan_no_nfc_title,
                    description = R.string.lp_sp_rossignol_scan_no_nfc_description
                )
            }
            !SkiScanner.isNfcEnabled(requireActivity()) -> {
                // Tell the user to enable NFC to go on
                displayError(
                    title = R.string.lp_sp_rossignol_scan_nfc_disable_title,
                    buttonText = R.string.lp_sp_rossignol_scan_nfc_disable_btn,
                    buttonCallback = {
                        // Display system NFC settings
                        SkiScanner.openNfcSettings(requireActivity())
                    }
                )
            }
            else -> {
                startScanning()
            }
        }
    }

    /**
     * Called when a Ski NFC tag has been discovered
     */
    override fun onSkiDiscovered(ski: Ski) {
        // Tags can be discovered while the fragment is stopped, so navigation waits until it is
        // resumed again. The coroutine is dropped if the fragment is destroyed first.
        lifecycleScope.launchWhenResumed {
            openSkiDetailFragment(ski)
        }
    }

    /**
     * Tells the [SkiScanner] to try to scan for valid Ski NFC tags
     */
    internal fun startScanning() {
        displayScanIndicator()

        SkiScanner.startScan(requireActivity())

        // Start scan timeout timer, in place of any earlier one still pending
        handler.removeCallbacks(scanTimeout)
        handler.postDelayed(scanTimeout, SCAN_TIMEOUT)
    }

    /**
     * Sets the scan button to an error mode with optional title, description and button click callback
     */
    private fun displayError(
            @StringRes title: Int? = null,
            @StringRes description: Int? = null,
            @StringRes buttonText: Int? = null,
            buttonCallback: (() -> Unit)? = null
    ) = with(binding) {
        scanIndicator.visibility = View.GONE

        image.visibility = View.VISIBLE

        // A null argument leaves the matching view as it was, including its visibility.
        title?.let {
            this.title.setText(it)
            this.title.visibility = View.VISIBLE
        }

        description?.let {
            this.description.setText(it)
            this.description.visibility = View.VISIBLE
        }

        buttonText?.let {
            button.setText(it)
            // The callback is read at click time, so a null callback makes the button do nothing.
            button.setOnClickListener { buttonCallback?.invoke() }
            button.visibility = View.VISIBLE
        }
    }

    /**
     * Hides all scan error elements and replaces them with a loading spinner and scanning text
     */
    private fun displayScanIndicator() = with(binding) {
        image.visibility = View.GONE
        title.visibility = View.GONE
        button.visibility = View.GONE

        description.setText(R.string.lp_sp_rossignol_scan_in_progress_title)
        description.visibility = View.VISIBLE
        scanIndicator.visibility = View.VISIBLE
    }

    /**
     * Stores the scanned Ski in the shared view model and navigates back
     */
    private fun openSkiDetailFragment(ski: Ski) {
        model.setScannedSki(ski)

        findNavController().navigateUp()
    }

    companion object {
        // Don't scan for more than X milliseconds
        const val SCAN_TIMEOUT = 10_000L
    }
}
