/*
 * Stand-in for XCL-Charts' DialChart: draws a dial centred in its chart range, its axes in the
 * order they were added and then its pointer; not the library.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.Pointer;

public class DialChart {

    private final List<RoundAxis> plotAxis = new ArrayList<RoundAxis>();

    private Pointer pointer = new Pointer();

    private float width;

    private float height;

    private float startAngle;

    private float totalAngle = 360f;

    /**
     * Size in pixels of the area the dial fills; its radius is half the shorter side.
     */
    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * render draws no background; the setting is not kept.
     */
    public void setApplyBackgroundColor(boolean apply) {
    }

    /**
     * Degrees, clockwise from three o'clock, at which the sweep starts.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Degrees the sweep covers.
     */
    public void setTotalAngle(float totalAngle) {
        this.totalAngle = totalAngle;
    }

    public Pointer getPointer() {
        return pointer;
    }

    /**
     * Adds an axis whose labels sit outside the given radius (a share of the dial's radius).
     */
    public void addOuterTicksAxis(float radius, List<String> labels) {
        plotAxis.add(new RoundAxis(radius, labels, true));
    }

    /**
     * Adds an axis whose tick marks and labels sit inside the given radius.
     */
    public void addInnerTicksAxis(float radius, List<String> labels) {
        plotAxis.add(new RoundAxis(radius, labels, false));
    }

    /**
     * Adds a ring between the two radii, in bands of the given shares of the sweep and colours.
     */
    public void addStrokeRingAxis(float outerRadius, float innerRadius, List<Float> percentages,
            List<Integer> colors) {
        plotAxis.add(new RoundAxis(outerRadius, innerRadius, percentages, colors));
    }

    /**
     * The axes in the order they were added.
     */
    public List<RoundAxis> getPlotAxis() {
        return plotAxis;
    }

    /**
     * Drops every axis and replaces the pointer with a new one.
     */
    public void clearAll() {
        plotAxis.clear();
        pointer = new Pointer();
    }

    public void render(Canvas canvas) {
        float cx = width / 2;
        float cy = height / 2;
        float radius = Math.min(width, height) / 2;
        for (RoundAxis axis : plotAxis) {
            axis.render(canvas, cx, cy, radius, startAngle, totalAngle);
        }
        pointer.render(canvas, cx, cy, radius, startAngle, totalAngle);
    }
}
