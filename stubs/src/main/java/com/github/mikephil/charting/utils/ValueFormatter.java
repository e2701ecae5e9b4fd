/*
 * Stand-in for MPAndroidChart's (2.1) ValueFormatter: turns a value into the text a chart shows;
 * not the library.
 */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
