/*
 * Stand-in for XCL-Charts' Pointer: a dial's pointer, drawn as a filled triangle from a base circle
 * at the centre to its tip; not the library.
 */
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.xclcharts.renderer.XEnum;

public class Pointer {

    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint baseCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float percentage;

    private float length = 1f;

    private float baseRadius;

    /**
     * Share of the dial's sweep at which the pointer points: 0 is the start, 1 the end.
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    /**
     * TRIANGLE is the only style here, and it is what render draws.
     */
    public void setPointerStyle(XEnum.PointerStyle style) {
    }

    /**
     * Length from the centre to the tip, as a share of the dial's radius.
     */
    public void setLength(float length) {
        this.length = length;
    }

    /**
     * Radius in pixels of the base circle; the triangle's base is as wide as the circle.
     */
    public void setBaseRadius(float baseRadius) {
        this.baseRadius = baseRadius;
    }

    public Paint getPointerPaint() {
        return pointerPaint;
    }

    public Paint getBaseCirclePaint() {
        return baseCirclePaint;
    }

    /**
     * Draws the pointer about (cx, cy). Angles are in degrees, clockwise from three o'clock.
     */
    public void render(Canvas canvas, float cx, float cy, float radius, float startAngle, float totalAngle) {
        double angle = Math.toRadians(startAngle + totalAngle * percentage);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float tip = radius * length;
        Path path = new Path();
        path.moveTo(cx + tip * cos, cy + tip * sin);
        path.lineTo(cx - baseRadius * sin, cy + baseRadius * cos);
        path.lineTo(cx + baseRadius * sin, cy - baseRadius * cos);
        path.close();
        canvas.drawPath(path, pointerPaint);
        canvas.drawCircle(cx, cy, baseRadius, baseCirclePaint);
    }
}
