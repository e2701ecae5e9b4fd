/*
 * Stand-in for MPAndroidChart's (2.1) LineChart: a View that draws its data sets as lines with
 * points and values over a grid, with the y axis labels beside it and the x labels under it. It
 * shows a window of x positions that dragging moves; it does not zoom or highlight, and draws no
 * legend, description or background. Not the library.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class LineChart extends View {

    /**
     * Space in dp between the chart's parts and around its edge.
     */
    private static final float MARGIN = 8f;

    private final XAxis xAxis = new XAxis();

    private final YAxis axisLeft = new YAxis();

    private final YAxis axisRight = new YAxis();

    private final Legend legend = new Legend();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The plotting area inside the labels, set on each draw.
     */
    private final RectF content = new RectF();

    private LineData data;

    private String noDataText = "";

    private boolean touchEnabled = true;

    private boolean dragEnabled = true;

    private boolean drawBorders;

    private float borderWidth = 1f;

    private int borderColor = Color.BLACK;

    /**
     * x positions spanned by the window, or 0 to show them all.
     */
    private float visibleXRange;

    /**
     * x position at the window's left edge; drawing keeps it within the data.
     */
    private float firstX;

    private float yMin;

    private float yMax;

    private float lastTouchX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    /**
     * Moves the window so that xIndex is in its middle, or as near as the data allows. The y axis
     * always shows its whole range, so yValue and axis change nothing.
     */
    public void centerViewTo(int xIndex, float yValue, YAxis.AxisDependency axis) {
        firstX = xIndex - visibleSpan() / 2;
    }

    /**
     * How many x positions the window spans: 6 shows seven positions, the first and last at the
     * window's edges.
     */
    public void setVisibleXRange(float range) {
        visibleXRange = range;
    }

    /**
     * This chart never zooms; the setting is not kept.
     */
    public void setScaleXEnabled(boolean enabled) {
    }

    /**
     * This chart never zooms; the setting is not kept.
     */
    public void setScaleYEnabled(boolean enabled) {
    }

    /**
     * This chart never zooms; the setting is not kept.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * This chart never zooms; the setting is not kept.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * This chart never highlights values; the setting is not kept.
     */
    public void setHighlightEnabled(boolean enabled) {
    }

    /**
     * This chart draws no description; the text is not kept.
     */
    public void setDescription(String description) {
    }

    /**
     * Text drawn in the middle when there is no entry to draw.
     */
    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * Whether the chart takes touches at all.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Whether dragging sideways moves the window over the x positions.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * This chart draws no background; the setting is not kept.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Whether a border is drawn round the plotting area.
     */
    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /**
     * Width in dp.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (!dragEnabled || data == null || content.width() <= 0) {
            return true;
        }
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            firstX += (lastTouchX - x) * visibleSpan() / content.width();
            invalidate();
        }
        lastTouchX = x;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(12f));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        findYRange();
        layoutContent();
        firstX = Math.max(0, Math.min(firstX, data.getXVals().size() - 1 - visibleSpan()));
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (drawBorders) {
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(borderWidth));
            paint.setColor(borderColor);
            canvas.drawRect(content, paint);
        }
    }

    /**
     * Every data set is drawn against the left axis, so both axes show the left axis's range.
     */
    private void findYRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                min = Math.min(min, entry.getVal());
                max = Math.max(max, entry.getVal());
            }
        }
        yMin = Float.isNaN(axisLeft.getAxisMinValue()) ? min : axisLeft.getAxisMinValue();
        yMax = Float.isNaN(axisLeft.getAxisMaxValue()) ? max : axisLeft.getAxisMaxValue();
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    private void layoutContent() {
        float margin = dp(MARGIN);
        float left = getPaddingLeft() + margin + yLabelWidth(axisLeft);
        float right = getWidth() - getPaddingRight() - margin - yLabelWidth(axisRight);
        float top = getPaddingTop() + margin + (data.isDrawValues() ? dp(data.getValueTextSize()) : 0);
        float bottom = getHeight() - getPaddingBottom() - margin;
        if (xAxis.isEnabled()) {
            bottom -= dp(xAxis.getTextSize()) + margin;
        }
        content.set(left, top, right, bottom);
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0;
        }
        paint.reset();
        paint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (int i = 0; i <= labelSteps(axis); i++) {
            width = Math.max(width, paint.measureText(yLabel(axis, i)));
        }
        return width + dp(MARGIN) / 2;
    }

    private int labelSteps(YAxis axis) {
        return Math.max(1, axis.getLabelCount());
    }

    private String yLabel(YAxis axis, int step) {
        return format(axis.getValueFormatter(), yMin + (yMax - yMin) * step / labelSteps(axis));
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        int steps = labelSteps(axis);
        for (int i = 0; i <= steps; i++) {
            float y = content.bottom - content.height() * i / steps;
            if (axis.isDrawGridLines()) {
                setGridPaint(axis);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            setTextPaint(axis.getTextSize(), axis.getTextColor(), left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left ? content.left - dp(MARGIN) / 2 : content.right + dp(MARGIN) / 2;
            canvas.drawText(yLabel(axis, i), x, y + paint.getTextSize() / 3, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        List<String> labels = data.getXVals();
        for (int i = 0; i < labels.size(); i += xAxis.getLabelsToSkip() + 1) {
            float x = toX(i);
            if (x < content.left - 1 || x > content.right + 1) {
                continue;
            }
            if (xAxis.isDrawGridLines()) {
                setGridPaint(xAxis);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            setTextPaint(xAxis.getTextSize(), xAxis.getTextColor(), Paint.Align.CENTER);
            if (xAxis.isAvoidFirstLastClipping()) {
                float half = paint.measureText(labels.get(i)) / 2;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(labels.get(i), x, content.bottom + dp(MARGIN) / 2 + paint.getTextSize(), paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            if (i == 0) {
                line.moveTo(toX(entry.getXIndex()), toY(entry.getVal()));
            } else {
                line.lineTo(toX(entry.getXIndex()), toY(entry.getVal()));
            }
        }
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);
        canvas.restore();

        float radius = set.isDrawCircles() ? dp(set.getCircleSize()) : 0;
        for (Entry entry : entries) {
            float x = toX(entry.getXIndex());
            float y = toY(entry.getVal());
            if (x < content.left - 1 || x > content.right + 1) {
                continue;
            }
            if (set.isDrawCircles()) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHole()) {
                    paint.setColor(set.getCircleColorHole());
                    canvas.drawCircle(x, y, radius / 2, paint);
                }
            }
            if (data.isDrawValues()) {
                setTextPaint(data.getValueTextSize(), data.getValueTextColor(), Paint.Align.CENTER);
                canvas.drawText(format(set.getValueFormatter(), entry.getVal()), x,
                        y - radius - dp(MARGIN) / 2, paint);
            }
        }
    }

    /**
     * Paint for an axis's grid lines, dashed if the axis asks for it.
     */
    private void setGridPaint(AxisBase axis) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.getGridColor());
        paint.setStrokeWidth(dp(axis.getGridLineWidth()));
        float[] dash = axis.getGridDash();
        if (dash != null) {
            paint.setPathEffect(new DashPathEffect(new float[] {dp(dash[0]), dp(dash[1])}, dp(dash[2])));
        }
    }

    private void setTextPaint(float sizeDp, int color, Paint.Align align) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(dp(sizeDp));
        paint.setColor(color);
        paint.setTextAlign(align);
    }

    private String format(ValueFormatter formatter, float value) {
        return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
    }

    private float visibleSpan() {
        float last = data == null ? 0 : data.getXVals().size() - 1;
        float span = visibleXRange > 0 && visibleXRange < last ? visibleXRange : last;
        return Math.max(1, span);
    }

    private float toX(float xIndex) {
        return content.left + (xIndex - firstX) * content.width() / visibleSpan();
    }

    private float toY(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
