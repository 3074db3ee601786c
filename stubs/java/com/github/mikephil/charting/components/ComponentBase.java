// Stand-in for MPAndroidChart's ComponentBase: keeps the settings shared by axes, legend and description.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor;
    protected float xOffset;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Unclamped; MPAndroidChart clamps to 6..24 dp and converts to pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }
}
