// Stand-in for williamchart 2.x (com.db.chart): the points of a line chart and how its line and dots are drawn.
package com.db.chart.model;

import android.graphics.Color;

public class LineSet extends ChartSet {

    float dotsRadius;
    float thickness = 1f;
    float[] dashed;
    float dotsStrokeThickness;
    int dotsStrokeColor = Color.BLACK;

    public void addPoint(Point point) {
        addEntry(point);
    }

    /** Colours every dot; a dot's own colour can then be changed. */
    public LineSet setDotsColor(int color) {
        for (int i = 0; i < size(); i++) getEntry(i).setColor(color);
        return this;
    }

    public LineSet setDotsRadius(float radius) {
        dotsRadius = radius;
        return this;
    }

    public LineSet setThickness(float thickness) {
        this.thickness = thickness;
        return this;
    }

    public LineSet setDashed(float[] intervals) {
        dashed = intervals;
        return this;
    }

    /** Lines are drawn straight between points. */
    public LineSet setSmooth(boolean smooth) {
        return this;
    }

    public LineSet setDotsStrokeThickness(float thickness) {
        dotsStrokeThickness = thickness;
        return this;
    }

    public LineSet setDotsStrokeColor(int color) {
        dotsStrokeColor = color;
        return this;
    }

    public float getDotsRadius() {
        return dotsRadius;
    }

    public float getThickness() {
        return thickness;
    }

    public float[] getDashed() {
        return dashed;
    }

    public float getDotsStrokeThickness() {
        return dotsStrokeThickness;
    }

    public int getDotsStrokeColor() {
        return dotsStrokeColor;
    }
}
