/*
 * Bottom sheet that walks the user through location permission requests and then enables
 * background tracking. When the view is created, it checks fine location first and then, if fine
 * location is held, background location, and sets up the description and both buttons for
 * whichever step is missing. The accept button starts one of two activity-result launchers. Their
 * callbacks lead back to the background step or to initTracking, which enables tracking and
 * dismisses the sheet. The views must be bound in onCreateView before any setup method runs,
 * because those methods write to them.
 */
package fr.zenberel.skiplus.modules.backgroundtracking.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import fr.zenberel.modules.common.utils.StringUtils
import fr.zenberel.skiplus.modules.backgroundtracking.R
import fr.zenberel.skiplus.modules.backgroundtracking.core.BackgroundTrackingManager

/**
 * Handle permissions
 *
 * Ask permission to [ACCESS_FINE_LOCATION] and then if needed [ACCESS_BACKGROUND_LOCATION]
 */
class PermissionDialog : BottomSheetDialogFragment() {

    /**
     * Bound in onCreateView; each setup step rewrites their text and click listeners, so the same
     * three views serve both the fine and the background prompts.
     */
    private lateinit var description: TextView
    private lateinit var acceptButton: Button
    private lateinit var declineButton: Button

    /**
     * Request Fine Location
     */
    private val requestLocationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { areGranted ->
            val allGranted = if (areGranted.isNotEmpty()) {
                // Denying any requested permission ends the dialog, including fine location when
                // it was asked for together with background location on Android 10.
                areGranted.values.all { it }
            } else {
                // An empty result map counts as success; the next step reads the background
                // permission state again rather than relying on this map.
                true
            }
            if (allGranted) {
                setupBackgroundLocationPermissionRequest()
            } else {
                dismiss()
            }
        }

    /**
     * Request Background Location (after Fine Location has been granted)
     */
    private val requestBackgroundLocationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
            initTracking()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment adds the returned view to the container
        // itself.
        val view = inflater.inflate(R.layout.lp_backgroundtracking_permissions_dialog, container, false)

        description = view.findViewById(R.id.description)
        acceptButton = view.findViewById(R.id.accept_btn)
        declineButton = view.findViewById(R.id.decline_btn)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fine location is settled first, since the background prompt is only offered once fine
        // location is held.
        if (!checkLocationPermission()) {
            setupLocationPermissionRequest()
        } else if (!checkBackgroundLocationPermission()) {
            setupBackgroundLocationPermissionRequest()
        }
    }

    /**
     * Check if Fine Location Permission has been granted
     *
     * @return true if Fine Location permission is granted, false otherwise
     */
    private fun checkLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Check if Background Location Permission has been granted
     *
     * @return true if Background Location permission is granted,
     * false otherwise
     */
    private fun checkBackgroundLocationPermission(): Boolean {
        // Before Android 10 there is no separate background permission, so fine location alone
        // decides this check.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            checkLocationPermission()
        } else {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Setup the Fine Location Permission Request Flow
     */
    private fun setupLocationPermissionRequest() {
        // Checked again because this can run after the permission state has changed since the view
        // was created.
        if (checkLocationPermission()) {
            setupBackgroundLocationPermissionRequest()
        } else {
            description.setText(R.string.lp_backgroundtracking_permissions_location_description)
            acceptButton.setText(R.string.lp_backgroundtracking_permissions_location_accept_button)
            acceptButton.setOnClickListener {
                requestLocationPermission()
            }

            declineButton.setText(R.string.lp_backgroundtracking_permissions_location_decline_button)
            declineButton.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Setup the Background Location Permission Request Flow
     */
    private fun setupBackgroundLocationPermissionRequest() {
        // Below Android 10 this check equals the fine location check, so a grant leads straight to
        // initTracking and the else branch only acts on Android 10 and above.
        if (checkBackgroundLocationPermission()) {
            initTracking()
        } else {
            // From Android 11 the system's own label for the background option comes from
            // PackageManager; on Android 10 a bundled string is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The description names the system label of the background location option
                val backgroundPermissionOptionLabel =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) requireContext().packageManager.backgroundPermissionOptionLabel
                    else getString(R.string.lp_backgroundtracking_permissions_bg_location_option)

                // The formatted resource goes through StringUtils.fromHtml, so it can carry markup
                // around the inserted label.
                description.text = StringUtils.fromHtml(
                    requireContext().getString(
                        R.string.lp_backgroundtracking_permissions_bg_location_description,
                        backgroundPermissionOptionLabel
                    )
                )

                acceptButton.setText(R.string.lp_backgroundtracking_permissions_bg_location_accept_button)
                declineButton.setText(R.string.lp_backgroundtracking_permissions_bg_location_decline_button)

                acceptButton.setOnClickListener {
                    requestBackgroundLocationPermission()
                }

                // Declining the background step still enables tracking before closing the sheet.
                declineButton.setOnClickListener {
                    initTracking()
                    dismiss()
                }
            }
        }
    }

    /**
     * Request Fine Location Permission
     *
     * <p>
     *     On Android 10 (API 29), background location is requested together with fine location.
     * </p>
     */
    private fun requestLocationPermission() {
        // Only Android 10 accepts fine and background location in a single request; on later
        // versions background location is asked for separately, once fine location is granted.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            requestLocationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            )
        } else {
            requestLocationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        }
    }

    /**
     * Request Background Location Permission
     */
    private fun requestBackgroundLocationPermission() {
        // Below Android 10 there is nothing separate to request, so the fine location request is
        // made instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requestLocationPermission()
        } else {
            if (!checkBackgroundLocationPermission()) {
                // The callback of this launcher ignores the grant result and calls initTracking
                // either way, which also closes the sheet.
                requestBackgroundLocationPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
        }
    }

    /**
     * Start Background Tracking once location permissions has been granted
     */
    private fun initTracking() {
        // requireContext throws if the fragment is detached, so this must run while the sheet is
        // still attached.
        BackgroundTrackingManager.instance.enableBackgroundTracking(requireContext())
        dismiss()
    }

    companion object {

        /**
         * Lets Java callers write PermissionDialog.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance(): PermissionDialog {
            return PermissionDialog()
        }

    }

}
