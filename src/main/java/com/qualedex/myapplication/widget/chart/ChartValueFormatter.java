/*
 * Formats axis values with the pattern "0", so no decimals appear; DecimalFormat rounds half-even,
 * giving 12.5 as 12 and 13.5 as 14.
 */
package com.qualedex.myapplication.widget.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Y 轴标签：销量取整数
 */
public class ChartValueFormatter implements IAxisValueFormatter {

    private DecimalFormat format = new DecimalFormat("0");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value);
    }
}
