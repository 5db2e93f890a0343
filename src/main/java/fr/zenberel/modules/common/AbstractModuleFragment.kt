package fr.zenberel.modules.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.model.item.Action
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.navigation.NavigationListener
import fr.zenberel.modules.common.ui.TopBarConfig
import org.androidannotations.api.builder.FragmentBuilder

/**
 * Base of every module screen: the common fragment arguments, the action bar it asks its host for,
 * and the host calls (loading state, toasts, opening an item, closing).
 */
abstract class AbstractModuleFragment : Fragment() {

    @JvmField
    var sourceId: Long = 0

    @JvmField
    var overrideTitle: String? = null

    @JvmField
    var topImage: String? = null

    @JvmField
    var moduleMessage: LocalizedString? = null

    @JvmField
    var isCustomizable: Boolean = false

    @JvmField
    var analytics: String? = null

    @JvmField
    var themeId: Int = 0

    @JvmField
    protected val topBarConfig = TopBarConfig()

    private val locationPermissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onRequestLocationPermissionResult(granted)
    }

    private val navigationListener: NavigationListener?
        get() = activity as? NavigationListener

    /** Inflates the layout in the theme given as argument, if any. */
    fun inflateViewWithTheme(inflater: LayoutInflater, container: ViewGroup?, @LayoutRes layout: Int): View {
        val themed = if (themeId != 0) inflater.cloneInContext(ContextThemeWrapper(inflater.context, themeId)) else inflater
        return themed.inflate(layout, container, false)
    }

    private var topBarFilled = false

    /**
     * A module screen draws the bars; a screen nested in another (a tab, a panel) leaves them. The bar
     * is filled at the first resume, after the screen set its title, and kept when the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        if (parentFragment == null) {
            if (!topBarFilled) {
                setupTopBarConfig(requireContext())
                topBarFilled = true
            }
            requestNavigationBarsUpdate()
        }
    }

    /** Fills the bar from the arguments: the title given, else the one the screen set, else the source's name. */
    open fun setupTopBarConfig(context: Context) {
        topBarConfig.title = overrideTitle ?: topBarConfig.title
            ?: Config.getInstance().getSources().firstOrNull { it.id == sourceId }?.name
        topBarConfig.setLogo(null)
    }

    fun requestNavigationBarsUpdate() {
        navigationListener?.updateNavigationBars(topBarConfig)
    }

    /** True when this screen handled back itself; the host then pops nothing. */
    open fun onBackPressed(): Boolean = false

    fun removeFragment(requiredBackStackEntryCount: Int = 1) {
        navigationListener?.removeFragment(requiredBackStackEntryCount)
    }

    /** Opens the screen the builder makes, over this one. */
    fun startFragment(builder: FragmentBuilder<*, out Fragment>) {
        Config.showUi(requireContext(), builder.build())
    }

    fun runOnUiThread(action: Runnable) {
        activity?.runOnUiThread(action)
    }

    fun checkLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Asks for the fine location; the answer comes to [onRequestLocationPermissionResult]. */
    fun requestLocationPermission() {
        locationPermissionRequest.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    open fun onRequestLocationPermissionResult(granted: Boolean) {
    }

    protected open fun setLoadingState(active: Boolean) {
        navigationListener?.setLoading(active)
    }

    protected open fun showToast(message: String?, duration: Int) {
        Toast.makeText(requireContext(), message, duration).show()
    }

    /** Closes [removeFragmentCount] screens, then opens the screen of [baseItem]. */
    open fun redirectDataModel(baseItem: BaseItem?, removeFragmentCount: Int, action: Action?) {
        val host = activity ?: return
        if (removeFragmentCount > 0) {
            removeFragment(removeFragmentCount)
        }
        Config.getInstance().getDataModelUi(host, baseItem, action)?.let { Config.showUi(host, it) }
    }
}
