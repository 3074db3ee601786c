package com.qualedex.component.widget.wheel.adapter;

/**
 * Items of a wheel: their number and the text of each.
 */
public interface WheelAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
