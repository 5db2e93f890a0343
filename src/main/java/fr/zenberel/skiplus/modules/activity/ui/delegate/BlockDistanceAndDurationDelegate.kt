/*
 * Fills an activity detail screen's block for distance, top speed and duration, and drives a
 * horizontally scrolled bar chart of speed for each position. update() writes the summary texts
 * and rebuilds the bar set from the positions list. The scroll listener, added in onResume() and
 * removed in onPause(), maps the scroll offset to a bar index and passes it to updateCursor().
 * That method shows the speed and HH:mm time of the chosen position and moves the highlight colour
 * onto its bar. positions and barSet are filled together in update(), so an index checked against
 * barSet also indexes positions.
 */
package fr.zenberel.skiplus.modules.activity.ui.delegate

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.db.chart.model.Bar
import com.db.chart.model.BarSet
import com.db.chart.renderer.AxisRenderer
import fr.zenberel.modules.common.utils.DimensUtils.convertDpToPx
import fr.zenberel.modules.common.utils.DistanceUtils
import fr.zenberel.modules.common.utils.DistanceUtils.MEASURE_TYPE
import fr.zenberel.modules.common.utils.DistanceUtils.convertKmToMiles
import fr.zenberel.modules.common.utils.DistanceUtils.getMeasureUnit
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.modules.common.utils.TimeUtils.formatTime
import fr.zenberel.skiplus.modules.activity.R
import fr.zenberel.skiplus.modules.activity.databinding.DetailActivityBlockDistanceAndDurationBinding
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingPosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class BlockDistanceAndDurationDelegate(private var binding: DetailActivityBlockDistanceAndDurationBinding, private val isMetric: Boolean) {

    companion object {
        const val MINIMUM_POSITION = 5
        private const val BAR_WIDTH = 10f
        private const val BAR_SPACING = 10f
    }

    /**
     * Bar width and gap are fixed in dp and turned into pixels once, at construction. Both the
     * scroll mapping and the side margins in update() use these pixel values.
     */
    private val barWidth = convertDpToPx(binding.root.context, BAR_WIDTH).toFloat()
    private val barSpacing = convertDpToPx(binding.root.context, BAR_SPACING).toFloat()

    init {
        Logger.info("barWidth: $barWidth, barSpacing: $barSpacing")
    }

    private var barSet = BarSet()

    /**
     * Positions
     */
    private var positions: List<TrackingPosition> = emptyList()

    /**
     * Colors
     */
    private var defaultColor = Color.BLACK
    /**
     * The chosen bar takes the theme's primary colour. updateCursor puts a bar back to
     * defaultColor when the cursor leaves it.
     */
    private var highlightColor = ResourceUtil.getColor(binding.root.context, R.attr.zenberel_color_primary)

    /**
     * Scroll listener
     */
    private val graphScrollListener = ViewTreeObserver.OnScrollChangedListener {
        // Turns the horizontal scroll into a bar index. progress is scrollX divided by end, then
        // scaled by the last index and clamped to 0..size-1. Example: with barWidth and barSpacing
        // of 20 px and 11 positions, end is 40 * 10 / 2 = 200, so scrollX 100 gives progress 0.5
        // and index 5.
        val x = binding.graphScrollView.scrollX.toFloat()
        val end = ((barWidth + barSpacing) * (positions.size - 1) / 2)
        val progress = x / end
        Logger.info("$x / $end [$progress]")
        updateCursor(min(max((progress * (positions.size - 1)).toInt(), 0), positions.size - 1))
    }


    /**
     * Current selected index
     */
    private var highlightedIndex: Int? = null

    /**
     * Pairs with onPause(). The listener sits on the scroll view's tree observer, so the two calls
     * must be balanced to avoid adding it twice.
     */
    fun onResume() {
        binding.graphScrollView.viewTreeObserver.addOnScrollChangedListener(graphScrollListener)
    }

    fun onPause() {
        binding.graphScrollView.viewTreeObserver.removeOnScrollChangedListener(graphScrollListener)
    }

    /**
     * Shows labels and values in the units chosen by isMetric. It rebuilds the chart only when
     * there are more than MINIMUM_POSITION positions and speed is to be shown; otherwise the chart
     * container is hidden.
     */
    fun update(statistic: Statistic, positions: List<TrackingPosition>, shouldDisplaySpeed: Boolean) {
        this.positions = positions
        binding.root.context.apply {
            binding.distanceLabel.text = getString(R.string.fragment_activity_distance, getMeasureUnit(MEASURE_TYPE.DISTANCE, isMetric))
            binding.maxSpeedLabel.text = getString(R.string.fragment_activity_speed_max, getMeasureUnit(MEASURE_TYPE.SPEED, isMetric))
            // statistic.distance is divided by 1000 before the optional mile conversion, then
            // rounded. For example, 12600 gives 12.6, which shows as 13.
            var distance = statistic.distance / 1000.0
            if (!isMetric)
                distance = convertKmToMiles(distance)
            binding.distanceValue.text = distance.roundToInt().toString()

            if (shouldDisplaySpeed) {
                // Multiplying by 3.6 turns metres per second into kilometres per hour, so 10 m/s
                // shows as 36. The mile conversion follows when the units are not metric.
                var maxSpeed = statistic.maxSpeed * 3.6
                if (!isMetric)
                    maxSpeed = convertKmToMiles(maxSpeed)
                binding.maxSpeedValue.text = maxSpeed.roundToInt().toString()
            } else {
                // When speed is hidden, the chart branch below is skipped too, since it also needs
                // shouldDisplaySpeed.
                binding.maxSpeedGroup.visibility = View.GONE
            }

            // The duration is multiplied by 1000 in Long arithmetic before it goes to formatTime.
            binding.durationValue.text = formatTime(statistic.duration * 1000L)
        }

        if (positions.size > MINIMUM_POSITION && shouldDisplaySpeed) {
            binding.graphContainer.visibility = View.VISIBLE

            // The chart is cleared before the new set is added, so repeated update() calls start
            // from an empty graph.
            binding.graph.dismissAllTooltips()
            binding.graph.reset()

            barSet = BarSet()
            // The new set has no highlighted bar yet, so updateCursor(0) below marks its first one.
            highlightedIndex = null

            // Adds one bar per position, using its raw speed value s. Bar order matches positions,
            // and updateCursor relies on this.
            positions.forEach {
                barSet.addBar(Bar("", it.s))
            }

            if (barSet.size() > 0) {
                binding.graph.addData(barSet)
                binding.graph.setPadding(0, 0, 0, 0)
                binding.graph.setBarSpacing(barSpacing)
                binding.graph.setRoundCorners(0f)
                binding.graph
                        .setBorderSpacing(0f)
                        .setYLabels(AxisRenderer.LabelPosition.NONE)
                        .setYAxis(false)
                        .setXLabels(AxisRenderer.LabelPosition.NONE)
                        .setXAxis(false)
                        .show()


                // Need to set first and last item to the center
                val param: ViewGroup.MarginLayoutParams = binding.graph.layoutParams as ViewGroup.MarginLayoutParams
                // Each side gets half the scroll view width minus half a bar. This lets the first
                // bar sit in the middle at scrollX 0 and the last bar at full scroll. For example,
                // a 1000 px scroll view and 20 px bars give margins of 490 px.
                val padding = (binding.graphScrollView.width / 2 - barWidth / 2).toInt()
                param.leftMargin = padding
                param.rightMargin = padding
                binding.graph.layoutParams = param
                binding.graph.requestLayout()

                updateCursor(0)
            } else {
                Logger.debug("No data for chart bar")
            }
        } else {
            Logger.debug("No enough data to display")
            binding.graphContainer.visibility = View.GONE
        }
    }

    /**
     * Ignores any index outside barSet. Otherwise it reads the matching position for the texts, so
     * barSet and positions must keep the equal length that update() gives them.
     */
    fun updateCursor(index: Int) {
        if (index < 0 || index > (barSet.size() - 1)) {
            return
        }
        val position = positions[index]
        // Uses the same 3.6 and mile conversion as the summary, applied to this position's speed.
        var speed = position.s * 3.6
        if (!isMetric)
            speed = DistanceUtils.convertKmToMiles(speed)
        binding.graphCursorValue.text = "${speed.roundToInt()} ${DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, isMetric)}"
        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        // Date takes milliseconds, so t is multiplied by 1000. The time is printed as hours and
        // minutes in the default locale.
        binding.graphCursorTime.text = formatter.format(Date(position.t * 1000L))

        // Recolouring is skipped when the index is already highlighted, so scroll events within
        // one bar cause no redraw. Otherwise the old bar goes back to defaultColor, the new one
        // takes highlightColor, and notifyDataUpdate() redraws the chart.
        if (highlightedIndex == null || index != highlightedIndex) {
            if (barSet.size() > index) {
                highlightedIndex?.let {
                    if (barSet.size() > it) {
                        barSet.getEntry(it).color = defaultColor
                    }
                }
                barSet.getEntry(index).color = highlightColor
                highlightedIndex = index
                binding.graph.notifyDataUpdate()
            }
        }
    }
}
