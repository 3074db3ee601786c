// Stand-in for MPAndroidChart's YAxis: the left or right value axis.
package com.github.mikephil.charting.components;

/**
 * Its label-position enum lacks MPAndroidChart's INSIDE_CHART.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private final AxisDependency side;
    private YAxisLabelPosition position;
    private float spaceTop;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
