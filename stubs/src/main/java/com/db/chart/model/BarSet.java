// Stand-in for williamchart 2.x (com.db.chart): the bars of a bar chart.
package com.db.chart.model;

public class BarSet extends ChartSet {

    public void addBar(Bar bar) {
        addEntry(bar);
    }
}
