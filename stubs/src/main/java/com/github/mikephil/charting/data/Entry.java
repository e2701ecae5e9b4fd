/*
 * Stand-in for MPAndroidChart's (2.1) Entry: one y value at an x position (an index into the x
 * labels); not the library.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;

    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
