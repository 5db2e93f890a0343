// Stand-in for williamchart 2.x (com.db.chart): the entries a chart draws, their extremes and the set's colour.
package com.db.chart.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartSet {

    private final List<ChartEntry> entries = new ArrayList<>();
    private int color = Color.BLACK;

    void addEntry(ChartEntry entry) {
        entries.add(entry);
    }

    public int size() {
        return entries.size();
    }

    public ChartEntry getEntry(int index) {
        return entries.get(index);
    }

    /** The entry holding the lowest value. */
    public ChartEntry getMin() {
        ChartEntry min = entries.get(0);
        for (ChartEntry entry : entries) {
            if (entry.getValue() < min.getValue()) min = entry;
        }
        return min;
    }

    /** The entry holding the highest value. */
    public ChartEntry getMax() {
        ChartEntry max = entries.get(0);
        for (ChartEntry entry : entries) {
            if (entry.getValue() > max.getValue()) max = entry;
        }
        return max;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
