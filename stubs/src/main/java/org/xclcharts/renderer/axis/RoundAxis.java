/*
 * Stand-in for XCL-Charts' RoundAxis: one circular axis of a dial, either a tick axis (an arc with
 * tick marks and labels spread evenly over the sweep) or a ring of coloured bands; not the library.
 */
package org.xclcharts.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Collections;
import java.util.List;

public class RoundAxis {

    /**
     * Length of a tick mark, as a share of the dial's radius.
     */
    private static final float TICK_LENGTH = 0.06f;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Radius as a share of the dial's radius; the outer edge for a ring.
     */
    private final float radius;

    private final float innerRadius;

    private final List<String> labels;

    private final boolean outward;

    private final List<Float> percentages;

    private final List<Integer> colors;

    private boolean axisLineVisible = true;

    private boolean tickMarksVisible = true;

    private int detailModeSteps = 1;

    /**
     * A tick axis: its ticks and labels point outward (outer axis) or inward (inner axis).
     */
    public RoundAxis(float radius, List<String> labels, boolean outward) {
        this.radius = radius;
        this.innerRadius = radius;
        this.labels = labels;
        this.outward = outward;
        this.percentages = Collections.emptyList();
        this.colors = Collections.emptyList();
        axisPaint.setStyle(Paint.Style.STROKE);
        tickLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A ring between two radii, its bands taking the given shares of the sweep in order.
     */
    public RoundAxis(float outerRadius, float innerRadius, List<Float> percentages, List<Integer> colors) {
        this.radius = outerRadius;
        this.innerRadius = innerRadius;
        this.labels = Collections.emptyList();
        this.outward = true;
        this.percentages = percentages;
        this.colors = colors;
        axisPaint.setStyle(Paint.Style.STROKE);
    }

    public void hideAxisLine() {
        axisLineVisible = false;
    }

    public void hideTickMarks() {
        tickMarksVisible = false;
    }

    public Paint getTickMarksPaint() {
        return tickMarksPaint;
    }

    public Paint getTickLabelPaint() {
        return tickLabelPaint;
    }

    /**
     * Tick marks per step between two labels: 3 puts two extra ticks between each pair.
     */
    public void setDetailModeSteps(int steps) {
        detailModeSteps = steps;
    }

    /**
     * Draws the axis about (cx, cy) with the dial's radius in pixels. Angles are in degrees,
     * clockwise from three o'clock.
     */
    public void render(Canvas canvas, float cx, float cy, float dialRadius, float startAngle, float totalAngle) {
        float r = radius * dialRadius;
        if (axisLineVisible) {
            if (colors.isEmpty()) {
                canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), startAngle, totalAngle, false, axisPaint);
            } else {
                float mid = (radius + innerRadius) / 2 * dialRadius;
                RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
                axisPaint.setStrokeWidth((radius - innerRadius) * dialRadius);
                float angle = startAngle;
                for (int i = 0; i < percentages.size(); i++) {
                    float sweep = percentages.get(i) * totalAngle;
                    axisPaint.setColor(colors.get(i));
                    canvas.drawArc(oval, angle, sweep, false, axisPaint);
                    angle += sweep;
                }
            }
        }
        if (labels.isEmpty()) {
            return;
        }
        float tick = TICK_LENGTH * dialRadius * (outward ? 1 : -1);
        if (tickMarksVisible) {
            int ticks = (labels.size() - 1) * Math.max(1, detailModeSteps);
            for (int i = 0; i <= ticks; i++) {
                double angle = Math.toRadians(startAngle + (ticks == 0 ? 0 : totalAngle * i / ticks));
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                canvas.drawLine(cx + r * cos, cy + r * sin, cx + (r + tick) * cos, cy + (r + tick) * sin,
                        tickMarksPaint);
            }
        }
        float textSize = tickLabelPaint.getTextSize();
        float labelRadius = r + tick + (outward ? textSize : -textSize);
        int steps = labels.size() - 1;
        for (int i = 0; i < labels.size(); i++) {
            double angle = Math.toRadians(startAngle + (steps == 0 ? 0 : totalAngle * i / steps));
            canvas.drawText(labels.get(i), cx + labelRadius * (float) Math.cos(angle),
                    cy + labelRadius * (float) Math.sin(angle) + textSize / 3, tickLabelPaint);
        }
    }
}
