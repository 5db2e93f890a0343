/*
 * Shows today's mountain weather for one area at a time. After the views are bound, it builds one
 * toggle button for each area that has today data, sizes the buttons once the container is laid
 * out, and then fills the recycler view for the selected area. A click makes that button's area
 * current, rechecks every button against it and redraws the list. When the day has hour-by-hour
 * entries the list uses the hourly adapter; otherwise it uses the AM/PM adapter. The existing
 * adapter is reused when its type already matches.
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
import fr.zenberel.modules.mountainweather.ui.adapter.TodayAmPmAdapter
import fr.zenberel.modules.mountainweather.ui.adapter.TodayHPerHAdapter

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById

@EFragment(R.layout.lp_mountain_weather_weather_fragment)
open class TodayFragment: AbstractModuleFragment() {
    @ViewById
    internal lateinit var lastUpdate: AppCompatTextView

    @ViewById
    internal lateinit var buttonContainer: LinearLayout

    @ViewById
    internal lateinit var scrollView: HorizontalScrollView

    @ViewById
    internal lateinit var recyclerView: RecyclerView

    /**
     * Entity corresponding to the fragment
     */
    @FragmentArg
    protected lateinit var weather: MountainWeather

    /**
     * Keeps every button built in afterViews so a click can update the checked state of all of
     * them. It is assigned only in afterViews.
     */
    private lateinit var buttons: ArrayList<ZoneButton>

    /**
     * Stays null when no area has today data, and showCurrentArea then changes nothing.
     */
    private var currentArea: MountainWeatherArea? = null

    //region Lifecyle methods
    //=========================================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_mountain_weather_weather_fragment)
    }

    @AfterViews
    open fun afterViews() {
        recyclerView.setHasFixedSize(true)

        buttons = ArrayList()

        // get areas with today weather
        val areas = weather.areas.filter { it.today?.containsWeatherData == true }

        // build buttons
        areas.forEach { area ->
            if (currentArea == null) {
                // The first area with data becomes the default, so its button starts checked.
                currentArea = area
            }

            val button = ZoneButton_.build(context)
            button.setArea(area, false)
            button.isChecked = (area == currentArea)
            button.setOnClickListener {
                currentArea = area

                // update zone buttons toggle status
                buttons.forEach { button ->
                    button.isChecked = button.area == currentArea
                }

                showCurrentArea()
            }

            buttons.add(button)
            buttonContainer.addView(button)
        }

        // Posting waits until layout has run, so scrollView.width holds the measured width instead
        // of 0.
        buttonContainer.post {
            val scrollViewWidth: Float = scrollView.width.toFloat()
            // Up to three areas share the width equally, e.g. 900 px with 2 areas gives 450 px
            // each. With more areas each button gets width/3.5, e.g. 900/3.5 ≈ 257 px, so three
            // and a half buttons fit and the rest scroll. With no areas the loop below has no
            // buttons to size.
            val buttonWidth: Int = when (areas.size) {
                in 1..3 -> Math.rint(scrollViewWidth.div(areas.size).toDouble()).toInt()
                else -> Math.rint(scrollViewWidth.div(3.5f).toDouble()).toInt()
            }

            // Set buttons width
            for (button in buttons) {
                button.layoutParams = LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            // The first display happens only after the buttons are sized.
            showCurrentArea()
        }
    }
    //endregion

    //region Private methods
    //=========================================================================
    private fun showCurrentArea() {
        val adapter = recyclerView.adapter
        val area = currentArea
        if (area != null) {
            area.today?.let { day ->
                if (day.hourPerHour.isNullOrEmpty()) {
                    if (adapter is TodayAmPmAdapter) {
                        adapter.setData(day)
                    } else {
                        recyclerView.adapter = TodayAmPmAdapter().also {
                            it.setData(day)
                        }
                    }
                } else {
                    if (adapter is TodayHPerHAdapter) {
                        adapter.setData(day)
                    } else {
                        recyclerView.adapter = TodayHPerHAdapter().also {
                            it.setData(day)
                        }
                    }
                }

                // This line is skipped when the area has no today data, so the previous text
                // stays.
                lastUpdate.text = getString(R.string.mountain_weather_dashboard_info, DateUtils.formatShortDateTime(day.lastModified))
            }

        }
    }
    //endregion
}
