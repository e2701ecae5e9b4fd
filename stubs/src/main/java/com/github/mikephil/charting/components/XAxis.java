/*
 * Stand-in for MPAndroidChart's (2.1) XAxis: the x labels under the chart, with a grid line at each
 * x position; not the library.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * Where the x labels go; BOTTOM is the only position here.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private int labelsToSkip;

    private boolean avoidFirstLastClipping;

    /**
     * BOTTOM is the only position here, and it is where the chart draws the labels.
     */
    public void setPosition(XAxisPosition position) {
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    /**
     * Labels left out after each drawn one: 0 draws all, 1 every second.
     */
    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }

    public boolean isAvoidFirstLastClipping() {
        return avoidFirstLastClipping;
    }

    /**
     * Whether labels at the chart's edges are moved inwards so that they are not cut off.
     */
    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }
}
