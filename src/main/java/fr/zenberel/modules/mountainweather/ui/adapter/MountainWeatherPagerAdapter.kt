/*
 * Builds the weather screen's tabs from one MountainWeather. A tab is dropped when no area has
 * data for it, and each remaining tab gets a fragment holding the whole weather object. Titles and
 * fragments are looked up through the filtered list, so positions shift when a tab is left out.
 * Only the visible fragment is resumed.
 */
package fr.zenberel.modules.mountainweather.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.MountainWeather
import fr.zenberel.modules.mountainweather.ui.fragment.ForecastFragment_
import fr.zenberel.modules.mountainweather.ui.fragment.SnowFragment_
import fr.zenberel.modules.mountainweather.ui.fragment.TodayFragment_

/** The weather's tabs: today, forecast and snow, each only when some area has its data. */
class MountainWeatherPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
    private val weather: MountainWeather
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private enum class Page(val title: Int) {
        TODAY(R.string.lp_mountain_weather_tab_today),
        FORECAST(R.string.lp_mountain_weather_tab_forecast),
        SNOW(R.string.lp_mountain_weather_tab_snow)
    }

    /**
     * Computed once at construction, so the set of tabs stays fixed for the adapter's life. For
     * example, areas with snow data but no forecasts give one page, SNOW, at position 0.
     */
    private val pages = Page.values().filter { page ->
        when (page) {
            // An area with a null today counts as having no data.
            Page.TODAY -> weather.areas.any { it.today?.containsWeatherData == true }
            Page.FORECAST -> weather.areas.any { area -> area.futureDays.any { it.containsWeatherData } }
            Page.SNOW -> weather.areas.any { it.containsSnowData }
        }
    }

    override fun getCount() = pages.size

    override fun getItem(position: Int): Fragment = when (pages[position]) {
        Page.TODAY -> TodayFragment_.builder().weather(weather).build()
        Page.FORECAST -> ForecastFragment_.builder().weather(weather).build()
        Page.SNOW -> SnowFragment_.builder().weather(weather).build()
    }

    override fun getPageTitle(position: Int): CharSequence = context.getString(pages[position].title)
}
