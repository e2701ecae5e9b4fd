/*
 * Stand-in for MPAndroidChart's (2.1) Legend: the stand-in chart draws no legend, so it keeps none
 * of its settings; not the library.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Shape drawn beside each label; CIRCLE is the only one here.
     */
    public enum LegendForm {
        CIRCLE
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float formSize) {
    }
}
