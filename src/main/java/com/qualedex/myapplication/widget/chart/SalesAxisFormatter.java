/*
 * Turns an x value into the date of the sales entry at that list index, after rounding the value
 * to the nearest index.
 */
package com.qualedex.myapplication.widget.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.qualedex.myapplication.model.SupplierInfo;

import java.util.List;

/**
 * X 轴标签：图表的 x 值是销量列表的下标，显示该条销量的日期
 */
public class SalesAxisFormatter implements IAxisValueFormatter {

    private List<SupplierInfo.SalesBean> sales;

    public SalesAxisFormatter(List<SupplierInfo.SalesBean> sales) {
        this.sales = sales;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounding lets near-integer x values reach the right entry: 2.4 reads index 2, and 2.5
        // reads index 3.
        int index = Math.round(value);
        // A null list, an out-of-range index or a missing date each give an empty label instead of
        // throwing.
        if (sales == null || index < 0 || index >= sales.size() || sales.get(index).getDate() == null) {
            return "";
        }
        return sales.get(index).getDate();
    }
}
