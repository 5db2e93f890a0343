// Stand-in for williamchart 2.x (com.db.chart): one point of a line chart.
package com.db.chart.model;

public class Point extends ChartEntry {

    public Point(String label, float value) {
        super(label, value);
    }
}
