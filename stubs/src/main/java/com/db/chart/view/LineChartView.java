// Stand-in for williamchart 2.x (com.db.chart): the set's line in its colour and thickness, dashed if asked, with a
// dot per entry in the entry's colour and the set's dot stroke.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.db.chart.model.ChartSet;
import com.db.chart.model.LineSet;

public class LineChartView extends ChartView {

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void drawSet(Canvas canvas, ChartSet set, float left, float top, float right, float bottom, float min, float max) {
        LineSet line = (LineSet) set;
        float step = set.size() > 1 ? (right - left) / (set.size() - 1) : 0;
        Path path = new Path();
        for (int i = 0; i < set.size(); i++) {
            float y = y(set.getEntry(i).getValue(), top, bottom, min, max);
            // Points are always joined by straight segments, as LineSet keeps no smooth flag;
            // williamchart draws a curve through the points of a smooth set.
            if (i == 0) path.moveTo(left, y);
            else path.lineTo(left + i * step, y);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(line.getColor());
        paint.setStrokeWidth(line.getThickness());
        paint.setPathEffect(line.getDashed() == null ? null : new DashPathEffect(line.getDashed(), 0));
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        for (int i = 0; i < set.size(); i++) {
            float x = left + i * step;
            float y = y(set.getEntry(i).getValue(), top, bottom, min, max);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getEntry(i).getColor());
            canvas.drawCircle(x, y, line.getDotsRadius(), paint);
            if (line.getDotsStrokeThickness() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.getDotsStrokeThickness());
                paint.setColor(line.getDotsStrokeColor());
                canvas.drawCircle(x, y, line.getDotsRadius(), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
