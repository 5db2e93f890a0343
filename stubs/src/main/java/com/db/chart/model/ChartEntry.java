// Stand-in for williamchart 2.x (com.db.chart), not served by any registry: one value of a set, with its label and colour.
package com.db.chart.model;

import android.graphics.Color;

public class ChartEntry {

    /** Not drawn: this chart shows no labels. */
    private final String label;
    private final float value;
    private int color = Color.BLACK;

    public ChartEntry(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
