/*
 * Draws a score bar whose colors all come from a Level: a faint full-length track, a solid segment
 * up to the average score, and a filled dot at the maximum score. The three values are set from
 * XML in the init block or through the setters, and each accepted change invalidates the view.
 * onSizeChanged ties the stroke width to the view height. progressXPosition turns a value from 0
 * to 1 into an x coordinate between the rounded ends, shared by both lines and the dot.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level
import kotlin.math.min

/**
 * The *Performance* bar, represents a score with a indicator.
 * Use attributes [averageScoreProgress] and [maxScoreProgress] to show score's bounds.
 * The bar's color is set to [averageScoreLevel].
 */
class PerformanceBar constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    // region public API
    /** The progress to be shown by the bar (between 0 and 1). */
    var averageScoreProgress: Float = 0f
        set(value) {
            // Rejected values, NaN included, are only logged; the stored value and the drawing
            // stay unchanged.
            if (value !in 0f..1f) {
                Logger.error("averageScoreProgress must be between 0 and 1")
                return
            }
            field = value
            invalidate()
            requestLayout()
        }

    /** The progress to be shown by the indicator (between 0 and 1). */
    var maxScoreProgress: Float = 0f
        set(value) {
            if (value !in 0f..1f) {
                Logger.error("maxScoreProgress must be between 0 and 1")
                return
            }
            field = value
            invalidate()
            requestLayout()
        }

    /**
     * Supplies the track, segment and dot colors read in onDraw.
     */
    var averageScoreLevel: Level = Level.BEGINNER
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }
    // endregion

    // region private state
    private val barPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    private val maxPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    // endregion

    // region init block
    init {
        // The level is read as an integer id and passed to Level.fromId, with BEGINNER's id as the
        // default. Progress attributes go through the setters, so out-of-range ones are dropped
        // and leave 0.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PerformanceBar,
            0,
            0
        ).apply {
            try {
                averageScoreLevel = Level.fromId(
                    getInteger(
                        R.styleable.PerformanceBar_average_score_level,
                        Level.BEGINNER.id
                    )
                )
                averageScoreProgress = getFloat(R.styleable.PerformanceBar_average_score_progress, 0f)
                maxScoreProgress = getFloat(R.styleable.PerformanceBar_max_score_progress, 0f)
            } finally {
                // In finally so the TypedArray is released even when a read throws.
                recycle()
            }
        }
    }
    // endregion

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var desiredWidth: Int =
            context.resources.getDimension(R.dimen.performance_bar_default_width).toInt()
        var desiredHeight: Int =
            context.resources.getDimension(R.dimen.performance_bar_default_height).toInt()

        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)

        // EXACTLY takes the parent's size, AT_MOST caps the default dimension by it, and any other
        // mode keeps the default.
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
        // A full-height stroke with round caps gives the bar semicircular ends that match the
        // dot's radius.
        barPaint.strokeWidth = height.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val barColor = averageScoreLevel.getColor(context)
        // Alpha 50 out of 255 gives the unfilled track about a fifth of the level color's opacity,
        // so the solid segment drawn next stands out against it.
        val lightBarColor = Color.argb(50, Color.red(barColor), Color.green(barColor), Color.blue(barColor))
        val maxColor = averageScoreLevel.getDarkColor(context)
        val y = (height / 2f)
        // Half the height, so the dot is as tall as the bar and lines up with the round caps at
        // progress 0 or 1.
        val maxRadius = (height / 2f)

        // Draw background path
        barPaint.color = lightBarColor
        canvas.drawLine(
            progressXPosition(0f),
            y,
            progressXPosition(1f),
            y,
            barPaint
        )

        // Drawn after the background, so it covers the track from the left end up to the average.
        barPaint.color = barColor
        canvas.drawLine(
            progressXPosition(0f),
            y,
            progressXPosition(averageScoreProgress),
            y,
            barPaint
        )

        maxPaint.color = maxColor
        // Drawn last so the maximum dot sits on top of both lines.
        canvas.drawCircle(
            progressXPosition(maxScoreProgress),
            y,
            maxRadius,
            maxPaint
        )
    }

    /**
     * Width 300 and height 24 give radius 12, and progress 0.25 maps to 12 + 276 × 0.25 = 81.
     */
    private fun progressXPosition(progress: Float): Float {
        val radius = height / 2f
        return radius + (width - (2 * radius)) * progress
    }
}
