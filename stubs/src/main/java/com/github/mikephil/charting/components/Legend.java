/*
 * Stand-in for MPAndroidChart's (2.1) Legend: under the chart, a shape in each data set's colour
 * beside its label; not the library.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Shape drawn beside each label; CIRCLE is the only one here.
     */
    public enum LegendForm {
        CIRCLE
    }

    private float formSize = 8f;

    /**
     * CIRCLE is the only shape here, and it is what the chart draws.
     */
    public void setForm(LegendForm form) {
    }

    public float getFormSize() {
        return formSize;
    }

    /**
     * Diameter of the shape in dp.
     */
    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }
}
