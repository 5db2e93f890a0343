/*
 * Fills an activity detail screen's block for vertical drop, run count and top altitude, and
 * drives a horizontally scrolled dashed line chart of altitude for each position. update() writes
 * the summary values, rebuilds the line set from positions, and sizes the chart at LINE_WIDTH dp
 * per point with side margins of about half the container. The scroll listener, active between
 * onResume() and onPause(), turns the scroll offset into a point index for updateCursor(). That
 * method shows the altitude and HH:mm time of the chosen position and moves the highlight colour
 * onto its dot.
 */
package fr.zenberel.skiplus.modules.activity.ui.delegate

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.db.chart.model.LineSet
import com.db.chart.model.Point
import com.db.chart.renderer.AxisRenderer
import fr.zenberel.modules.common.utils.DimensUtils.convertDpToPx
import fr.zenberel.modules.common.utils.DimensUtils.convertPxToDp
import fr.zenberel.modules.common.utils.DistanceUtils
import fr.zenberel.modules.common.utils.DistanceUtils.MEASURE_TYPE
import fr.zenberel.modules.common.utils.DistanceUtils.convertMeterToFeet
import fr.zenberel.modules.common.utils.DistanceUtils.getMeasureUnit
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.skiplus.modules.activity.R
import fr.zenberel.skiplus.modules.activity.databinding.DetailActivityBlockVerticalDropAndRunsBinding
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingPosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.roundToInt

class BlockVerticalDropAndRunsDelegate(private var binding: DetailActivityBlockVerticalDropAndRunsBinding, private val isMetric: Boolean) {
    /**
     * Companion object
     */
    companion object {
        const val MINIMUM_POSITION = 5
        private const val LINE_WIDTH = 10f
    }

    /**
     * LineSet
     */
    private var data = LineSet()

    /**
     * Positions
     */
    private var positions: List<TrackingPosition> = emptyList()

    /**
     * Colors
     */
    private var defaultColor = Color.WHITE
    /**
     * updateCursor swaps the chosen dot to this primary colour. It puts the dot back to
     * defaultColor, which is white like the dots drawn in update().
     */
    private var highlightColor = ResourceUtil.getColor(binding.root.context, R.attr.zenberel_color_primary)

    /**
     * Scroll listener
     */
    private val graphScrollListener = ViewTreeObserver.OnScrollChangedListener {
        // Maps the scroll offset to a point index. scrollX is divided by the graph width minus its
        // padding on both sides, then scaled by the point count, rounded and clamped to 0..size-1.
        // Example: a 1020 px graph with 10 px padding leaves 1000 px, so scrollX 250 with 40
        // points gives round(0.25 * 40) = 10.
        val lineWidth = convertDpToPx(binding.root.context, LINE_WIDTH)
        val internalWidth = binding.graph.width - (2 * lineWidth)
        val progress = binding.graphScrollView.scrollX / internalWidth
        updateCursor(min(max(round(progress * positions.size).toInt(), 0), positions.size - 1))
    }

    /**
     * Current selected index
     */
    private var highlightedIndex: Int? = null

    fun onResume() {
        binding.graphScrollView.viewTreeObserver.addOnScrollChangedListener(graphScrollListener)
    }

    fun onPause() {
        binding.graphScrollView.viewTreeObserver.removeOnScrollChangedListener(graphScrollListener)
    }

    /**
     * Writes values in the units chosen by isMetric. It rebuilds the chart only when there are
     * more than MINIMUM_POSITION positions, with no speed flag gating it.
     */
    fun update(statistic: Statistic, positions: List<TrackingPosition>) {
        this.positions = positions
        binding.root.context.apply {
            binding.verticalDropLabel.text = getString(R.string.fragment_activity_denivele, getMeasureUnit(MEASURE_TYPE.DENIVELE, isMetric))
            binding.altitudeMaxLabel.text = getString(R.string.fragment_activity_altitude_max, getMeasureUnit(MEASURE_TYPE.ALTITUDE, isMetric))

            // Vertical drop and top altitude are treated as metres. They are converted to feet
            // when the units are not metric, then rounded.
            var verticalDrop = statistic.denivele
            if (!isMetric)
                verticalDrop = convertMeterToFeet(verticalDrop)
            binding.verticalDropValue.text = verticalDrop.roundToInt().toString()

            // The run count is shown as it is, with no unit conversion.
            binding.downValue.text = statistic.nbDown.toString()

            var altitudeMax = statistic.maxAltitude
            if (!isMetric)
                altitudeMax = convertMeterToFeet(altitudeMax)
            binding.altitudeMaxValue.text = altitudeMax.roundToInt().toString()
        }

        if (positions.size > MINIMUM_POSITION) {
            binding.graphContainer.visibility = View.VISIBLE

            binding.graph.dismissAllTooltips()
            binding.graph.reset()

            data = LineSet()
            // The new set has no highlighted point yet, so updateCursor(0) below marks its first one.
            highlightedIndex = null
            positions.forEach {
                // Adds one point per position, with the altitude as its value. Point order follows
                // positions, and updateCursor relies on this.
                data.addPoint(Point("", it.alt.toFloat()))
            }

            data
                    .setDotsColor(Color.WHITE)
                    .setDotsRadius(7f)
                    .setThickness(4f)
                    .setDashed(floatArrayOf(7f, 7f))
                    .setSmooth(false)
                    .setDotsStrokeThickness(4f)
                    .setDotsStrokeColor(Color.BLACK)
            data.color = ResourceUtil.getColor(binding.root.context, R.attr.zenberel_color_primary)

            val lineWidth = convertDpToPx(binding.root.context, LINE_WIDTH).toInt()
            // Takes half the container width in dp, subtracts one LINE_WIDTH, and converts back to
            // pixels. For example, a 360 dp container gives 170 dp on each side, so the first and
            // last points can be scrolled to the middle.
            val graphPadding = convertDpToPx(binding.root.context, convertPxToDp(binding.root.context, binding.graphContainer.width) / 2 - LINE_WIDTH).toInt()
            // The chart width grows with the data at LINE_WIDTH dp per position, so 40 positions
            // give 400 dp.
            val graphWidth = convertDpToPx(binding.root.context, positions.size * LINE_WIDTH).toInt()

            binding.graph.setPadding(lineWidth, lineWidth, lineWidth, lineWidth)
            binding.graph.addData(data)
            // The axis range is rounded outward, leaving at least one unit above and below the
            // data. For example, a minimum of 1203.4 and a maximum of 1850.2 give borders of 1202
            // and 1852.
            val min = floor(data.min.value - 1f).toInt()
            val max = ceil(data.max.value + 1f).toInt()
            binding.graph
                    .setAxisBorderValues(min, max)
                    .setYLabels(AxisRenderer.LabelPosition.NONE)
                    .setYAxis(false)
                    .setXLabels(AxisRenderer.LabelPosition.NONE)
                    .setXAxis(false)
                    .show()

            // Allow the chart to be centered
            binding.graph.layoutParams = binding.graph.layoutParams.apply {
                // The cast lets the margins be set directly on the existing layout params inside
                // apply.
                this as ViewGroup.MarginLayoutParams
                leftMargin = graphPadding
                rightMargin = graphPadding
                width = graphWidth
            }
            binding.graph.requestLayout()

            // Update cursor
            updateCursor(0)

        } else {
            Logger.debug("No enough data to display")
            binding.graphContainer.visibility = View.GONE
        }
    }

    /**
     * Ignores any index outside the line set. Otherwise it reads the matching position, so data
     * and positions must keep the equal length that update() gives them.
     */
    fun updateCursor(index: Int) {
        if (index < 0 || index > (data.size() - 1)) {
            return
        }
        val position = positions[index]
        var altitude = position.alt
        if (!isMetric)
            altitude = DistanceUtils.convertMeterToFeet(altitude)
        binding.graphCursorValue.text = "${altitude.roundToInt()} ${getMeasureUnit(MEASURE_TYPE.ALTITUDE, isMetric)}"
        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Date takes milliseconds, so t is multiplied by 1000. The time is printed as HH:mm in the
        // default locale.
        binding.graphCursorTime.text = formatter.format(Date(position.t * 1000L))

        // Recolouring happens only when the index changes. The previous dot goes back to
        // defaultColor, the new one takes highlightColor, and notifyDataUpdate() redraws the
        // chart.
        if (highlightedIndex == null || index != highlightedIndex) {
            highlightedIndex?.let {
                if (data.size() > it) {
                    data.getEntry(it).color = defaultColor
                }
            }
            data.getEntry(index).color = highlightColor
            highlightedIndex = index
            binding.graph.notifyDataUpdate()
        }
    }
}
