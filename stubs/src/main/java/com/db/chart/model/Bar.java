// Stand-in for williamchart 2.x (com.db.chart): one bar of a bar chart.
package com.db.chart.model;

public class Bar extends ChartEntry {

    public Bar(String label, float value) {
        super(label, value);
    }
}
