/*
 * Stand-in for MPAndroidChart's (2.1) YAxis: a value axis beside the chart, with evenly spaced
 * labels and a grid line at each; not the library.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    /**
     * The axis a data set is drawn against; LEFT is the only one here.
     */
    public enum AxisDependency {
        LEFT
    }

    private ValueFormatter valueFormatter;

    private float axisMinValue = Float.NaN;

    private float axisMaxValue = Float.NaN;

    private int labelCount = 5;

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * Formats the labels; without one they show as String.valueOf gives them.
     */
    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * The bottom of the axis, or NaN to take the smallest value of the data.
     */
    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    /**
     * The top of the axis, or NaN to take the largest value of the data.
     */
    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * Steps between the bottom and the top of the axis; a label is drawn at each end of each step,
     * so 4 gives 5 labels.
     */
    public void setLabelCount(int count) {
        labelCount = count;
    }
}
