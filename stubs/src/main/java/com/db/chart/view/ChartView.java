// Stand-in for williamchart 2.x (com.db.chart): a chart view that scales its sets between the axis border values and
// draws them inside its padding. It shows no tooltips and no labels.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.db.chart.model.ChartSet;
import com.db.chart.renderer.AxisRenderer;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartView extends View {

    final List<ChartSet> data = new ArrayList<>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float borderSpacing;
    private Integer minValue;
    private Integer maxValue;
    private boolean xAxis = true;
    private boolean yAxis = true;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addData(ChartSet set) {
        data.add(set);
    }

    public void reset() {
        data.clear();
        minValue = null;
        maxValue = null;
    }

    /** This chart shows no tooltips: nothing to dismiss. */
    public void dismissAllTooltips() {
    }

    public void show() {
        invalidate();
    }

    public void notifyDataUpdate() {
        invalidate();
    }

    public ChartView setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        return this;
    }

    public ChartView setAxisBorderValues(int min, int max) {
        minValue = min;
        maxValue = max;
        return this;
    }

    public ChartView setXAxis(boolean visible) {
        xAxis = visible;
        return this;
    }

    public ChartView setYAxis(boolean visible) {
        yAxis = visible;
        return this;
    }

    /** No labels are drawn, wherever asked. */
    public ChartView setXLabels(AxisRenderer.LabelPosition position) {
        return this;
    }

    public ChartView setYLabels(AxisRenderer.LabelPosition position) {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + borderSpacing;
        float right = getWidth() - getPaddingRight() - borderSpacing;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        paint.setStrokeWidth(1f);
        paint.setColor(0xFF000000);
        if (xAxis) canvas.drawLine(left, bottom, right, bottom, paint);
        if (yAxis) canvas.drawLine(left, top, left, bottom, paint);
        for (ChartSet set : data) {
            if (set.size() == 0) continue;
            // With no border values each set is scaled by its own minimum and maximum, whereas
            // williamchart scales all sets on one shared axis.
            float min = minValue != null ? minValue : Math.min(0f, set.getMin().getValue());
            float max = maxValue != null ? maxValue : set.getMax().getValue();
            drawSet(canvas, set, left, top, right, bottom, min, max == min ? min + 1 : max);
        }
    }

    /** The height of a value between the bottom (min) and the top (max). */
    static float y(float value, float top, float bottom, float min, float max) {
        return bottom - (value - min) / (max - min) * (bottom - top);
    }

    abstract void drawSet(Canvas canvas, ChartSet set, float left, float top, float right, float bottom, float min, float max);
}
