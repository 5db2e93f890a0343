/*
 * Shows the forecast for one mountain area at a time, with a row of zone buttons for switching
 * between areas. The weather field must be set before the view is injected, because afterViews
 * reads its areas to build the buttons. Only areas with at least one future day holding weather
 * data get a button. The selected area is kept in currentArea, and each click or layout pass feeds
 * it to showCurrentArea, which fills the adapter and the last-update label.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.MountainWeather
import fr.zenberel.modules.mountainweather.core.model.MountainWeatherArea
import fr.zenberel.modules.mountainweather.ui.adapter.ForecastAmPmAdapter
import java.lang.Math.rint
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.ViewById

open class ForecastFragment : AbstractModuleFragment() {
    @ViewById internal lateinit var buttonContainer: LinearLayout
    @ViewById internal lateinit var scrollView: HorizontalScrollView
    @ViewById internal lateinit var recyclerView: RecyclerView
    @ViewById internal lateinit var lastUpdate: AppCompatTextView

    /**
     * Must be assigned before afterViews runs, or reading areas there throws because the lateinit
     * property is uninitialized.
     */
    protected lateinit var weather: MountainWeather
    /**
     * Stays null until afterViews picks the first area that has forecast data. A value set earlier
     * is kept.
     */
    private var currentArea: MountainWeatherArea? = null
    private lateinit var buttons: ArrayList<ZoneButton>

    private val adapter = ForecastAmPmAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_mountain_weather_weather_fragment)
    }

    @AfterViews
    fun afterViews() {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        buttons = ArrayList()
        // Areas with no weather data in any future day get no button and can never be selected.
        val areaWithForecastWeather = weather.areas.filter { it.futureDays.any { it.containsWeatherData } }

        areaWithForecastWeather.forEach { area ->
            if (currentArea == null) {
                currentArea = area
            }
            // Each button is checked only for the area that is selected when it is built. That is
            // the first area unless currentArea was already set.
            @Suppress("RestrictedApi") val button = ZoneButton_.build(context)
            button.setArea(area, true)
            button.isChecked = (area == currentArea)

            // A click moves the selection and unchecks every other button, so only one button
            // stays checked.
            button.setOnClickListener {
                currentArea = area
                buttons.forEach { button ->
                    button.isChecked = (button.area == currentArea)
                }
                showCurrentArea()
            }
            buttons.add(button)
            buttonContainer.addView(button)
        }

        /*
       * Les boutons sont dimensionnés de sorte que les onglets remplissent la vue.
       */
        buttonContainer.post {
            // This runs after layout, so scrollView.width is measured. With a width of 700, two
            // tabs get 350 each and five tabs get 200 each. With no tabs the else branch is taken,
            // but there are no buttons to size.
            val tabCount = areaWithForecastWeather.size
            val buttonWidth = when (tabCount) {
                in 1..3 -> rint((scrollView.width.toFloat() / tabCount).toDouble()) // Use all available space
                else    -> rint((scrollView.width.toFloat() / 3.5f).toDouble()) // Show 3.5 tabs, and scrolls.
            }.toInt()
            buttons.indices.forEach {
                buttons[it].layoutParams = LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            }
            // When no area qualified, currentArea is still null and this returns without changing
            // anything.
            showCurrentArea()
        }

    }

    private fun showCurrentArea() {
        val area = currentArea ?: return
        val days = area.futureDays ?: return
        // The expression reads as (am ?: pm) != null. If no day has either half-day, the adapter
        // keeps whatever data it already shows.
        if (days.filter { it.am ?: it.pm != null }.isNotEmpty()) {
            adapter.data = days
        }

        // last update date
        val day = days.firstOrNull() ?: return
        // The label uses the first day's lastModified. With an empty list or a null date, the
        // label keeps its previous text.
        val lastUpdateTime = day.lastModified ?: return
        lastUpdate.text = getString(R.string.mountain_weather_dashboard_info, DateUtils.formatShortDateTime(lastUpdateTime))
    }
}
