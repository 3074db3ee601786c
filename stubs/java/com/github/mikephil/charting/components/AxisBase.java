// Stand-in for MPAndroidChart's AxisBase: keeps an axis's settings and its value formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    protected boolean centerAxisLabels;
    protected int gridColor;
    protected int axisLineColor;
    protected float granularity;
    protected float axisMinimum;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected IAxisValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /**
     * Stores any count, while MPAndroidChart clamps it to the range 2 to 25.
     */
    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Gives null until a formatter is set, while MPAndroidChart falls back to a default formatter
     * instead.
     */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
