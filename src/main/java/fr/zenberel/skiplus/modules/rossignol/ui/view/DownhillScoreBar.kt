/*
 * Draws a horizontal score track with rounded ends and a ring-shaped marker whose position follows
 * a progress value from 0 to 1. Colors and progress come from XML attributes in the init block or
 * from the public setters, and each accepted change invalidates the view so onDraw repaints it.
 * onSizeChanged sets the track's stroke width to the view height. progressXPosition maps a
 * progress value into the span between the two rounded ends, and both the track and the marker
 * take their x positions from it.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.rossignol.R
import kotlin.math.min

/**
 * The *DownhillScore* bar, represents a score with a progress indicator.
 * Use attributes [progress] to show score's progression.
 */
class DownhillScoreBar constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    // region public API
    /** The progress to be shown by the bar (between 0 and 1). */
    var progress: Float = 0f
        set(value) {
            // Out-of-range values, NaN included, are logged and dropped, so the previous progress
            // stays and nothing is redrawn.
            if (value !in 0f..1f) {
                Logger.error("progress must be between 0 and 1")
                return
            }
            field = value
            invalidate()
            requestLayout()
        }

    /** The color to use for the progress bar */
    @get:ColorInt
    @setparam:ColorInt
    var barColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    /** The color to use for progress [indicator][DownhillScoreBar] */
    @get:ColorInt
    @setparam:ColorInt
    var indicatorColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }
    // endregion

    // region private state
    private val indicatorOuterRadius: Float = context.resources
        .getDimension(R.dimen.downhill_score_bar_indicator_outer_radius)
    /**
     * The inner circle is painted in the bar color over the outer one, so the marker shows as a
     * ring only when this radius is smaller than the outer radius.
     */
    private val indicatorInnerRadius: Float = context.resources
        .getDimension(R.dimen.downhill_score_bar_indicator_inner_radius)
    /**
     * Stroke width is set from the view height in onSizeChanged, and the round cap extends each
     * end of a drawn line by half that width.
     */
    private val barPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    private val indicatorPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    // endregion

    // region init block
    init {
        // Runs after the property initializers above, so the radii and paints already exist when
        // the setters fire. A progress attribute outside 0 to 1 is rejected by the setter, and
        // progress stays 0.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.DownhillScoreBar,
            0,
            0
        ).apply {
            try {
                barColor = getColor(R.styleable.DownhillScoreBar_barColor, Color.BLACK)
                indicatorColor =
                    getColor(R.styleable.DownhillScoreBar_indicatorColor, Color.WHITE)
                progress = getFloat(R.styleable.DownhillScoreBar_progress, 0f)
            } finally {
                // In finally so the TypedArray is recycled even if reading an attribute throws.
                recycle()
            }
        }
    }
    // endregion

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var desiredWidth: Int =
            context.resources.getDimension(R.dimen.downhill_score_bar_default_width).toInt()
        var desiredHeight: Int =
            context.resources.getDimension(R.dimen.downhill_score_bar_default_height).toInt()

        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)

        // EXACTLY takes the parent's size and AT_MOST caps the default by it, so a 120px default
        // under AT_MOST 80 gives 80; any other mode keeps the default.
        desiredWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(widthSize, desiredWidth)
            else -> desiredWidth
        }

        desiredHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> min(heightSize, desiredHeight)
            else -> desiredHeight
        }

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A stroke as thick as the view, with round caps, makes the track fill its full height
        // with semicircular ends.
        barPaint.strokeWidth = height.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val y = (height / 2f)

        // Draw background path
        barPaint.color = barColor
        canvas.drawLine(
            progressXPosition(0f),
            y,
            progressXPosition(1f),
            y,
            barPaint
        )

        // Draw indicator
        indicatorPaint.color = indicatorColor
        canvas.drawCircle(
            progressXPosition(progress),
            y,
            indicatorOuterRadius,
            indicatorPaint
        )

        indicatorPaint.color = barColor
        canvas.drawCircle(
            progressXPosition(progress),
            y,
            indicatorInnerRadius,
            indicatorPaint
        )
    }

    /**
     * Insets both ends by half the height so the round caps land on the view edges; width 200 and
     * height 20 give radius 10, and progress 0.5 maps to 10 + 180 × 0.5 = 100, the centre.
     */
    private fun progressXPosition(progress: Float): Float {
        val radius = height / 2f
        return radius + (width - (2 * radius)) * progress
    }
}
