/*
 * Stand-in for MPAndroidChart's (2.1) LineData: the x labels, the line data sets and how their
 * values are written; not the library.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<String> xVals;

    private final List<LineDataSet> dataSets = new ArrayList<LineDataSet>();

    private boolean drawValues = true;

    private float valueTextSize = 10f;

    private int valueTextColor = Color.BLACK;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        dataSets.add(dataSet);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public void addXValue(String xVal) {
        xVals.add(xVal);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Entries in all data sets.
     */
    public int getEntryCount() {
        int count = 0;
        for (LineDataSet set : dataSets) {
            count += set.getEntries().size();
        }
        return count;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    /**
     * Whether each point's value is written above it.
     */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /**
     * Size in dp.
     */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
