/*
 * Stand-in for MPAndroidChart's (2.1) ComponentBase: what the axes and the legend share (shown or
 * not, text size and colour); not the library.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    private boolean enabled = true;

    private float textSize = 10f;

    private int textColor = Color.BLACK;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Whether the chart draws this component.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Size in dp.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
