// Stand-in for williamchart 2.x (com.db.chart): where an axis's labels go.
package com.db.chart.renderer;

public abstract class AxisRenderer {

    public enum LabelPosition { NONE, OUTSIDE, INSIDE }
}
