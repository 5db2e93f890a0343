/*
 * Draws a half-circle score gauge split into four level sections, with a filled arc and an icon
 * marking the average score and a dot marking the maximum score. Angles are in degrees from 0 at
 * the arc's left end to 180 at its right end, and 180 is added to them only when converting to
 * canvas coordinates. Any property change triggers a redraw and a new layout pass. arcCenter and
 * arcRect are set in onSizeChanged, so that must run before onDraw or angleToPointF is called.
 */
package fr.zenberel.skiplus.modules.rossignol.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.rossignol.R
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level.ADVANCED
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level.BEGINNER
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level.EXPERT
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level.INTERMEDIATE
import fr.zenberel.skiplus.modules.rossignol.core.data.model.Level.Companion.fromId

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class ScoreArc @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val arcRadius: Float = context.resources.getDimension(R.dimen.arc_radius)
    private val arcWidth: Float = context.resources.getDimension(R.dimen.arc_width)
    private val averageScoreIconRadius: Float = context.resources.getDimension(R.dimen.average_score_icon_radius)
    private val maxScorePastilleRadius: Float = context.resources.getDimension(R.dimen.max_score_pastille_radius)
    /**
     * Converts an arc length of stroke width plus section spacing into degrees on a circle of
     * arcRadius (length / πr × 180). Including arcWidth leaves room for the round caps, which
     * extend half a stroke width past each section end. Example: width 10, spacing 4, radius 100
     * gives 180 × 14 / 314.16 ≈ 8.02°.
     */
    private val angleBetweenSection: Float =
        180f * (arcWidth + context.resources.getDimension(R.dimen.space_between_section)) / (arcRadius * PI).toFloat()
    private lateinit var arcCenter: PointF
    private lateinit var arcRect: RectF
    private val arcPaint: Paint = Paint().apply {
        strokeWidth = arcWidth
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    private val maxPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * Values outside 0..1 are rejected with a warning, and the previous value stays.
     */
    var averageScoreProgress = 0f
        set(value) = setScoreProgressField({
            field = it
        }, value, "averageScoreProgress")
    var maxScoreProgress = 0f
        set(value) = setScoreProgressField({
            field = it
        }, value, "maxScoreProgress")
    /**
     * Level ordering matters because onDraw compares each level against this one.
     */
    var averageScoreLevel = BEGINNER
        set(value) = setLevelField({
            field = it
        }, value)
    var maxScoreLevel = BEGINNER
        set(value) = setLevelField({
            field = it
        }, value)

    init {
        // Every value is assigned through the property setters, so the range check and redraw
        // apply to XML values too. Defaults are BEGINNER and 0. The finally block recycles the
        // TypedArray even if fromId throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.ScoreArc, 0, 0).apply {
            try {
                averageScoreLevel = fromId(
                    getInteger(R.styleable.ScoreArc_average_score_level, BEGINNER.id)
                )
                maxScoreLevel = fromId(
                    getInteger(R.styleable.ScoreArc_max_score_level, BEGINNER.id)
                )
                averageScoreProgress = getFloat(R.styleable.ScoreArc_average_score_progress, 0f)
                maxScoreProgress = getFloat(R.styleable.ScoreArc_max_score_progress, 0f)
            } finally {
                recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width is the circle's diameter plus an icon radius on each side, so an icon sitting
        // at either end of the arc fits. The height is the radius plus a full icon diameter.
        // Example: radius 100 and icon radius 12 give 224 × 124.
        val desiredWidth = (arcRadius * 2 + averageScoreIconRadius * 2).toInt()
        val desiredHeight = (arcRadius + averageScoreIconRadius * 2).toInt()
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val width = when (modeWidth) {
            MeasureSpec.EXACTLY -> sizeWidth // Must be this size
            MeasureSpec.AT_MOST -> min(desiredWidth, sizeWidth) // Can't be bigger than...
            else -> desiredWidth // Be whatever you want
        }
        val height = when (modeHeight) {
            MeasureSpec.EXACTLY -> sizeHeight // Must be this size
            MeasureSpec.AT_MOST -> min(desiredHeight, sizeHeight) // Can't be bigger than...
            else -> desiredHeight // Be whatever you want
        }
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The centre sits one icon radius above the bottom edge, so an icon at either end of the
        // arc (at centre height) stays inside the view.
        arcCenter = PointF(width.toFloat() / 2, height - averageScoreIconRadius)
        arcRect = RectF(
            arcCenter.x - arcRadius,
            arcCenter.y - arcRadius,
            arcCenter.x + arcRadius,
            arcCenter.y + arcRadius
        )
    }

    override fun getBaseline(): Int = arcRadius.toInt() + averageScoreIconRadius.toInt() + (arcWidth.toInt() / 2)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Sections below the average level are drawn opaque in the average level's colour. The
        // average level and higher levels are drawn faint in their own colours.
        Level.values().forEach { level ->
            if (level < averageScoreLevel) {
                drawArc(canvas, getSectionAngleRange(level), averageScoreLevel.getColor(context), true)
            } else {
                drawArc(canvas, getSectionAngleRange(level), level.getColor(context), false)
            }
        }
        val averageScoreAngle = angleInterpolation(getSectionAngleRange(averageScoreLevel), averageScoreProgress)
        val maxScoreAngle = angleInterpolation(getSectionAngleRange(maxScoreLevel), maxScoreProgress)
        // Overlays the reached part of the average level's section, from the section start up to
        // the progress angle.
        drawArc(
            canvas,
            getSectionAngleRange(averageScoreLevel).start..averageScoreAngle,
            averageScoreLevel.getColor(context),
            true
        )
        // The max dot is drawn after every arc, so it sits on top of them.
        val maxPastillePoint = angleToPointF(maxScoreAngle)
        maxPaint.color = maxScoreLevel.getDarkColor(context)
        canvas.drawCircle(maxPastillePoint.x, maxPastillePoint.y, maxScorePastilleRadius, maxPaint)
        // Draw the icon
        val averageScorePoint = angleToPointF(averageScoreAngle)
        // If the level has no icon drawable, no icon is drawn.
        with(averageScoreLevel.getIconDrawable(context)) {
            if (this != null) {
                setBounds(
                    (averageScorePoint.x - averageScoreIconRadius).toInt(),
                    (averageScorePoint.y - averageScoreIconRadius).toInt(),
                    (averageScorePoint.x + averageScoreIconRadius).toInt(),
                    (averageScorePoint.y + averageScoreIconRadius).toInt()
                )
                draw(canvas)
            }
        }
    }

    private fun setScoreProgressField(
        setter: (Float) -> Unit,
        @FloatRange(from = 0.0, to = 1.0) value: Float,
        name: String
    ) {
        if (value in 0f..1f) {
            setter(value)
            invalidate()
            requestLayout()
        } else {
            Logger.warn("$name must be between 0 and 1")
        }
    }

    private fun setLevelField(setter: (Level) -> Unit, value: Level) {
        setter(value)
        invalidate()
        requestLayout()
    }

    private fun drawArc(
        canvas: Canvas,
        angleRange: ClosedFloatingPointRange<Float>,
        @ColorInt color: Int,
        opaque: Boolean
    ) {
        arcPaint.color = color
        // 51 out of 255 gives the faint, roughly 20% opaque sections.
        arcPaint.alpha = if (opaque) 255 else 51
        // Canvas angle 0 points right and grows clockwise, so the 180 offset starts at the left
        // end and sweeps over the top to the right end. The sweep is the width of the range.
        canvas.drawArc(arcRect, 180f + angleRange.start, angleRange.endInclusive - angleRange.start, false, arcPaint)
    }

    private fun angleInterpolation(angleRange: ClosedFloatingPointRange<Float>, @FloatRange(from = 0.0, to = 1.0) progress: Float): Float {
        // Linear interpolation inside the range. Example: range 0..40 with progress 0.5 gives 20.
        return angleRange.start + (angleRange.endInclusive - angleRange.start) * progress
    }

    /**
     * Uses the same 180 offset as drawArc, so each point lies on the stroke's centreline. Example:
     * angle 90 gives cos 270° = 0 and sin 270° = −1, which is the top of the arc.
     */
    private fun angleToPointF(angle: Float): PointF = PointF(
        arcCenter.x + cos(Math.toRadians(180.0 + angle)).toFloat() * arcRadius,
        arcCenter.y + sin(Math.toRadians(180.0 + angle)).toFloat() * arcRadius
    )

    /**
     * Splits 180° into four 45° sections and trims half the gap off each side of the inner
     * boundaries at 45, 90 and 135. The outer ends at 0 and 180 are not trimmed. Example with an
     * 8° gap: BEGINNER 0..41, INTERMEDIATE 49..86.
     */
    private fun getSectionAngleRange(level: Level) = when (level) {
        BEGINNER -> 0f..(45f - (angleBetweenSection / 2))
        INTERMEDIATE -> (45f + (angleBetweenSection / 2))..(2 * 45f - (angleBetweenSection / 2))
        ADVANCED -> (2 * 45f + (angleBetweenSection / 2))..(3 * 45f - (angleBetweenSection / 2))
        EXPERT -> (3 * 45f + (angleBetweenSection / 2))..4 * 45f
    }


}
