/*
 * Shows snow conditions for each area of a mountain weather record: one toggle button per area
 * with snow data, inside a horizontal scroll, and two rows of tiles for the selected area.
 * afterViews builds the buttons and makes the first snow area current. Once the scroll view has
 * been laid out, it sizes the buttons and calls showCurrentArea. showCurrentArea clears both rows
 * and refills them with WeatherTile views, using a US tile set or a default tile set. Clicking a
 * button changes currentArea, updates every button's checked state and redraws the tiles.
 */
package fr.zenberel.modules.mountainweather.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.modules.common.config.ClientConfig
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.AvalancheRisk
import fr.zenberel.modules.mountainweather.core.model.MountainWeather
import fr.zenberel.modules.mountainweather.core.model.MountainWeatherArea
import fr.zenberel.modules.mountainweather.core.model.SnowQuality
import fr.zenberel.modules.mountainweather.ui.WeatherUtils
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime

@EFragment
open class SnowFragment : AbstractModuleFragment() {

    /**
     * Must be assigned before views are bound, because afterViews and WeatherTile.setAvalanche
     * read it and reading an unassigned lateinit throws.
     */
    protected lateinit var weather: MountainWeather

    @ViewById
    protected lateinit var scrollView: HorizontalScrollView

    @ViewById
    protected lateinit var buttonContainer: LinearLayout

    /**
     * Holds the buttons in the same order as the filtered areas, so each click handler can update
     * the checked state of all of them.
     */
    private lateinit var buttons: ArrayList<SnowZoneButton>
    /**
     * Stays null when no area has snow data; showCurrentArea then clears both rows and leaves
     * lastUpdate unchanged.
     */
    private var currentArea: MountainWeatherArea? = null

    @ViewById
    protected lateinit var topRow: ViewGroup

    @ViewById
    protected lateinit var horizontalBar: View

    @ViewById
    protected lateinit var bottomRow: ViewGroup

    @ViewById
    internal lateinit var lastUpdate: AppCompatTextView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflateViewWithTheme(inflater, container, R.layout.lp_mountain_weather_snow_frragment)
    }

    @AfterViews
    fun afterViews() {
        scrollView.setScrollBarSize(0)
        buttons = ArrayList()

        val areaWithSnow = weather.areas.filter { it.containsSnowData }
        // The first area in filtered order becomes current, so its button starts checked and its
        // tiles appear first.
        areaWithSnow.forEach { area ->
            if (currentArea == null) {
                currentArea = area
            }

            val button: SnowZoneButton = SnowZoneButton_.build(context)
            button.setArea(area)
            button.isChecked = area == currentArea
            button.setOnClickListener {
                currentArea = area

                // Buttons are matched by area equality, so if two areas compare equal, both of
                // their buttons end up checked.
                buttons.forEach { it.setChecked(it.getArea() == currentArea) }

                showCurrentArea()
            }
            buttons.add(button)
            buttonContainer.addView(button)
        }

        // Posting defers this until after layout, when scrollView.width holds its measured size.
        // The first call to showCurrentArea also happens here rather than directly in afterViews.
        buttonContainer.post {
            // Up to three buttons share the full width; beyond that, 3.5 buttons fit in the visible width
            val visibleWidth = scrollView.width.toFloat()
            // Example: with a 1080 px width, two areas get 540 px each, and five areas get 1080 /
            // 3.5 ≈ 308.57 px each. With zero areas the else branch runs, but there are no buttons
            // to size.
            val exactButtonWidth: Float = if (areaWithSnow.size in 1..3) {
                visibleWidth / areaWithSnow.size
            } else {
                visibleWidth / 3.5f
            }
            // Rounds to the nearest integer, so 308.57 becomes 309, and the buttons can overshoot
            // or fall short of the visible width by a few pixels in total.
            val buttonWidth = Math.rint(exactButtonWidth.toDouble()).toInt()

            for (i in 0 until buttons.size) {
                val btn = buttons[i]
                val btnLayoutParams = LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                btn.setLayoutParams(btnLayoutParams)
            }

            showCurrentArea()
        }
    }

    /**
     * Adds a separator before every tile except the first, so a row with n tiles gets n − 1 bars.
     * Passing row as the root attaches the separator directly.
     */
    private fun addTile(row: ViewGroup, tile: WeatherTile) {
        if (row.childCount > 0) {
            LayoutInflater.from(row.context).inflate(R.layout.lp_mountain_weather_snow_vertical_bar, row)
        }
        row.addView(tile.view)
    }

    private fun showCurrentArea() {
        // Both rows are cleared on each call so that switching areas replaces the tiles instead of
        // adding to them.
        topRow.removeAllViews()
        bottomRow.removeAllViews()
        currentArea?.let { area ->
            if (weather.area == ClientConfig.ResortArea.US) {
                // US resorts show the recent snowfall depths, then the total snow height

                getTile(topRow).apply {
                    setLastSnowFallUS(area.freshSnowFallDepth24H, R.string.mountain_weather_last_24)
                }.also { addTile(topRow, it) }

                getTile(topRow).apply {
                    setLastSnowFallUS(area.freshSnowFallDepth48H, R.string.mountain_weather_last_48)
                }.also { addTile(topRow, it) }

                // The 7-day tile is added only when its value is non-null, while the 24 h and 48 h
                // depths are passed even when null and left to the formatter. The US bottom row
                // therefore holds one or two tiles.
                area.freshSnowFallDepth7D?.let { fresh ->
                    getTile(bottomRow).apply { setLastSnowFallUS(fresh, R.string.mountain_weather_last_7_days) }
                            .also { addTile(bottomRow, it) }
                }

                getTile(bottomRow).apply { setSnowHeight(area.snowTotalDepth) }.also { addTile(bottomRow, it) }
            } else {

                getTile(topRow).apply { setSnowHeight(area.snowTotalDepth) }.also { addTile(topRow, it) }

                getTile(topRow).apply {
                    setLastSnowFall(
                            area.lastSnowFallDepth,
                            area.lastSnowFallDate
                    )
                }.also { addTile(topRow, it) }

                // Tiles whose quality or risk is UNDEF are skipped, so outside the US the bottom
                // row can end up empty.
                area.snowQuality.takeIf { it != SnowQuality.UNDEF }?.let { quality ->
                    getTile(bottomRow).apply { setSnowQuality(quality) }.also { addTile(bottomRow, it) }
                }
                area.avalancheRisk.takeIf { it != AvalancheRisk.UNDEF }?.let { risk ->
                    getTile(bottomRow).apply { setAvalanche(risk) }.also { addTile(bottomRow, it) }
                }
            }

            // The bar is hidden whenever the bottom row has no tiles.
            horizontalBar.visibility = if (bottomRow.childCount > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            lastUpdate.text = getString(
                    R.string.mountain_weather_dashboard_info,
                    DateUtils.formatShortDateTime(area.lastModified))
        }
    }

    /**
     * Inflating with attachToRoot false lets root supply layout parameters without attaching the
     * view; addTile attaches it later.
     */
    fun getTile(root: ViewGroup): WeatherTile {
        return WeatherTile(LayoutInflater.from(context)
                .inflate(R.layout.lp_mountain_weather_snow_cell, root, false))
    }

    /**
     * An inner class, so it can reach the fragment's requireContext and weather.
     */
    inner class WeatherTile(val view: View) {
        var icon: AppCompatImageView
        var title: AppCompatTextView
        var subTitle: AppCompatTextView
        private var avalancheIcon: AppCompatImageView
        var value: AppCompatTextView
        private var unit: AppCompatTextView

        /**
         * The cell layout must provide all six of these ids.
         */
        init {
            icon = view.findViewById(R.id.icon)
            title = view.findViewById(R.id.title)
            subTitle = view.findViewById(R.id.subTitle)
            avalancheIcon = view.findViewById(R.id.avalancheIcon)
            value = view.findViewById(R.id.value)
            unit = view.findViewById(R.id.unit)
        }

        /**
         * Each setter sets every field, including subTitle and avalancheIcon visibility, so a tile
         * shows only the kind of data it was last set to.
         */
        fun setSnowHeight(height: Float?) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_height)
            title.setText(R.string.lp_mountain_weather_total_height)
            subTitle.setText("")
            avalancheIcon.visibility = View.GONE
            // A null height goes directly to the formatter, which decides what to display.
            value.text = WeatherUtils.getFormattedSnowHeight(requireContext(), height)
            unit.text = WeatherUtils.getSnowHeightUnit(requireContext())
        }

        fun setLastSnowFall(height: Float?, lastSnowFall: DateTime?) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_flake)
            title.setText(R.string.lp_mountain_weather_last_snowfall)
            subTitle.text = DateUtils.formatShortDate(lastSnowFall)
            avalancheIcon.visibility = View.GONE
            value.text = WeatherUtils.getFormattedSnowHeight(requireContext(), height)
            unit.text = WeatherUtils.getSnowHeightUnit(requireContext())
        }

        fun setLastSnowFallUS(height: Float?, titleRes: Int) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_flake)
            title.setText(titleRes)
            subTitle.setText("")
            avalancheIcon.visibility = View.GONE
            value.text = WeatherUtils.getFormattedSnowHeight(requireContext(), height)
            unit.text = WeatherUtils.getSnowHeightUnit(requireContext())
        }

        fun setSnowQuality(snowQuality: SnowQuality) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_quality)
            title.setText(R.string.lp_mountain_weather_snow_state)
            subTitle.setText("")
            avalancheIcon.visibility = View.GONE
            // showCurrentArea never passes UNDEF here, but if it does arrive, the tile shows a
            // dash.
            when (snowQuality) {
                SnowQuality.UNDEF -> value.text = "-"
                else -> value.text = snowQuality.getText()
            }
            unit.setText("")
        }

        fun setAvalanche(risk: AvalancheRisk) {
            icon.setImageResource(R.drawable.lp_mountain_weather_snow_avalanche_risk)
            title.setText(R.string.mountain_weather_avalanche_risk)
            subTitle.setText("")
            // Only a level above zero shows the risk icon, and the drawable depends on whether the
            // resort area is US. For example, level 3 shows "3" followed by "/5", while level 0
            // shows "0" with no icon.
            if (risk.getLevel() > 0) {
                avalancheIcon.setImageResource(risk.getDrawableRes(weather.area == ClientConfig.ResortArea.US))
                avalancheIcon.visibility = View.VISIBLE
            } else {
                avalancheIcon.visibility = View.GONE
            }
            value.text = risk.getLevel().toString()
            unit.text = "/5"
        }
    }

}
