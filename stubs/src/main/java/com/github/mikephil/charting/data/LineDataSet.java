/*
 * Stand-in for MPAndroidChart's (2.1) LineDataSet: the entries of one line and how the line is
 * drawn; not the library. It keeps the caller's list, so later changes to it are drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class LineDataSet {

    private final List<Entry> entries;

    private int color = Color.BLACK;

    private float lineWidth = 1f;

    private boolean drawCircles = true;

    private boolean drawCircleHole = true;

    private float circleSize = 4f;

    private int circleColor = Color.BLACK;

    private int circleColorHole = Color.WHITE;

    private ValueFormatter valueFormatter;

    /**
     * The label names the set in a legend, which the stand-in chart does not draw; it is not kept.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * LEFT is the only dependency here: every set is drawn against the left axis.
     */
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Width in dp.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * The stand-in chart never fills under a line; the setting is not kept.
     */
    public void setDrawFilled(boolean drawFilled) {
    }

    /**
     * The stand-in chart never fills under a line; the colour is not kept.
     */
    public void setFillColor(int fillColor) {
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    /**
     * Whether each circle has a hole of half its radius in the hole colour.
     */
    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public float getCircleSize() {
        return circleSize;
    }

    /**
     * Radius of the circles in dp.
     */
    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleColorHole() {
        return circleColorHole;
    }

    public void setCircleColorHole(int circleColorHole) {
        this.circleColorHole = circleColorHole;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * Formats the values drawn at the points; without one they show as String.valueOf gives them.
     */
    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
