// Stand-in for williamchart 2.x (com.db.chart): bars side by side, each as wide as the spacing between them unless
// the view's width is given, each in its entry's colour.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.db.chart.model.ChartSet;

public class BarChartView extends ChartView {

    private float barSpacing;
    private float roundCorners;

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarSpacing(float spacing) {
        barSpacing = spacing;
    }

    public void setRoundCorners(float radius) {
        roundCorners = radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bars = data.isEmpty() ? 0 : data.get(0).size();
        int wanted = (int) (bars * 2 * barSpacing + getPaddingLeft() + getPaddingRight() + 2 * borderSpacing);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(Math.max(wanted, getMeasuredWidth()), getMeasuredHeight());
        }
    }

    @Override
    void drawSet(Canvas canvas, ChartSet set, float left, float top, float right, float bottom, float min, float max) {
        // Each set spans the whole width by itself, so several sets draw over one another;
        // williamchart instead groups the bars of all sets side by side.
        float slot = (right - left) / set.size();
        float width = Math.max(1f, slot - barSpacing);
        for (int i = 0; i < set.size(); i++) {
            paint.setColor(set.getEntry(i).getColor());
            float x = left + i * slot + (slot - width) / 2;
            canvas.drawRoundRect(x, y(set.getEntry(i).getValue(), top, bottom, min, max), x + width, bottom,
                roundCorners, roundCorners, paint);
        }
    }
}
