/*
 * Stand-in for MPAndroidChart's (2.1) AxisBase: what the x and y axes share (grid lines); not the
 * library.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;

    private int gridColor = Color.GRAY;

    private float gridLineWidth = 1f;

    private float[] gridDash;

    /**
     * The stand-in chart draws no axis lines (the border frames the plot); the setting is not kept.
     */
    public void setDrawAxisLine(boolean drawAxisLine) {
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /**
     * Colour of the grid lines.
     */
    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /**
     * Width in dp of the grid lines.
     */
    public void setGridLineWidth(float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }

    /**
     * Dash length, gap and phase in dp, or null for solid grid lines.
     */
    public float[] getGridDash() {
        return gridDash;
    }

    /**
     * Draws the grid lines dashed: dashes and gaps of the given lengths, starting at the phase.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[] {lineLength, spaceLength, phase};
    }
}
