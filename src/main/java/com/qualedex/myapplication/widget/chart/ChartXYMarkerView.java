/*
 * A chart marker that shows the highlighted entry's x label, taken from the x-axis formatter
 * passed in, followed by its y value. refreshContent sets the text first and then calls the
 * superclass.
 */
package com.qualedex.myapplication.widget.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.qualedex.myapplication.R;

/**
 * 选中点的提示：X 轴标签（日期）和销量
 */
public class ChartXYMarkerView extends MarkerView {

    private IAxisValueFormatter xAxisValueFormatter;
    private TextView tvContent;

    public ChartXYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_chart_marker);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The axis argument is null, so the formatter passed in must ignore it. The y value is cut
        // to an int, so 12.9 shows as 12 before the unit 双.
        tvContent.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + "：" + (int) e.getY() + "双");
        super.refreshContent(e, highlight);
    }
}
