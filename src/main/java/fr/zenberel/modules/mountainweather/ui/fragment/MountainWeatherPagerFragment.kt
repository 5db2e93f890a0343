/*
 * Loads the mountain weather for this module's sourceId and shows it as swipeable pages under a
 * tab strip. afterViews shows the loading state and asks the manager for the weather, passing this
 * fragment as the callback. The manager answers through onDataRetrieved or onDataNotRetrieved, and
 * both clear the loading state. On success a pager adapter is built from the data, and the tabs
 * are linked to the pager.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import android.view.LayoutInflater
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager
import fr.zenberel.modules.mountainweather.core.model.MountainWeather
import fr.zenberel.modules.mountainweather.ui.adapter.MountainWeatherPagerAdapter
import fr.zenberel.modules.mountainweather.ui.ext.show
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime

open class MountainWeatherPagerFragment : AbstractModuleFragment(), ApiCache.Callback<MountainWeather>, SwipeRefreshLayout.OnRefreshListener {
    @ViewById internal lateinit var tab: TabLayout
    @ViewById internal lateinit var pager: ViewPager
    /**
     * Created in afterViews, so it cannot be used before the views are injected.
     */
    internal lateinit var mountainWeatherManager: MountainWeatherManager
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_mountain_weather_fragment)
    }

    @AfterViews
    fun afterViews() {
        setLoadingState(true)
        mountainWeatherManager = MountainWeatherManager()
        mountainWeatherManager.setSourceId(sourceId)
        // The result comes back later through onDataRetrieved or onDataNotRetrieved.
        mountainWeatherManager.getWeather(this)

        tab.setupWithViewPager(pager)
        // This listener sets the current page from the selected tab position.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                pager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

    }

    override fun onRefresh() {

    }

    override fun onDataRetrieved(data: MountainWeather, expirationDate: DateTime, wasInCache: Boolean, e: Exception?) {
        setLoadingState(false)

        // If the fragment is no longer attached, context is null and the pager gets no adapter.
        context?.let { context ->
            val adapter = MountainWeatherPagerAdapter(context, childFragmentManager, data)
            // The tab strip is shown only when there is more than one page to switch between.
            tab.show(adapter.count > 1)
            pager.adapter = adapter
        }
    }

    /**
     * On failure only the loading state is cleared, so the pager keeps any adapter it already had.
     */
    override fun onDataNotRetrieved(e: Exception?) {
        setLoadingState(false)
    }
}
