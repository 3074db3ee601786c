package com.qualedex.component.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qualedex.component.widget.wheel.adapter.WheelAdapter;

/**
 * Vertical picker wheel: shows visibleItems rows of the adapter's items around the current item,
 * which sits in the middle, drawn darker between two lines. Dragging by one row height moves the
 * current item by one; a cyclic wheel wraps around its ends.
 */
public class WheelVerticalView extends View {

    private WheelAdapter adapter;
    private boolean cyclic;
    private int visibleItems = 5;
    private int currentItem;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int rowHeight;
    private float dragStartY;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * density + 0.5f);
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    public void setCurrentItem(int index) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        int middleTop = (getHeight() - rowHeight) / 2;
        canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
        canvas.drawLine(0, middleTop + rowHeight, getWidth(), middleTop + rowHeight, linePaint);
        for (int row = -visibleItems / 2; row <= visibleItems / 2; row++) {
            int index = currentItem + row;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            textPaint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            float baseline = middleTop + row * rowHeight + (rowHeight - textPaint.ascent() - textPaint.descent()) / 2;
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int rows = (int) ((dragStartY - event.getY()) / rowHeight);
                if (rows != 0) {
                    setCurrentItem(currentItem + rows);
                    dragStartY -= rows * rowHeight;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
