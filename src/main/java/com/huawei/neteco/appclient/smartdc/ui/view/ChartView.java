/*
 * Line chart for one series of string values, built on MPAndroidChart's LineChart. setData parses
 * the y strings into entries indexed by position and works out a y-axis maximum. When that maximum
 * passes 1000 it switches to thousands with a k suffix. It then styles the axes, grid, legend and
 * touch options and pads the x labels to seven slots before redrawing. noDataDescription only
 * decides which no-data text setData applies, so it must be set before that call.
 * dispatchTouchEvent keeps the last touch position between events so horizontal drags stay with
 * the chart while mostly vertical moves go back to the scrolling parent.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.ui.tools.AxisScaleUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartView extends LineChart {

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String noDataDescription = "";

    /**
     * @return the noDataDescription
     */
    public String getNoDataDescription() {
        return noDataDescription;
    }

    /**
     * @param noDataDescription
     *            the noDataDescription to set
     */
    public void setNoDataDescription(String noDataDescription) {
        this.noDataDescription = noDataDescription;
    }

    /**
     * xData drives every loop, so yData needs at least as many items. A y value that StringUtils
     * reports empty counts as 0, and a non-numeric one throws NumberFormatException from
     * Float.valueOf. isPueView pins the axis top at 4 whatever the data.
     */
    public void setData(List<String> xData, List<String> yData, boolean isPueView) {
        // Starts at 4, so it is never below 4 going into the rounding. It then holds the largest
        // truncated value seen; for example, 2.5, 7.9 and 3 leave it at 7.
        int maxYdata = 4;
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        float d;
        Entry entry;
        for (int i = 0; i < xData.size(); i++) {
            String value = yData.get(i);
            if (StringUtils.isEmpty(value)) {
                value = "0";
            }
            d = Float.valueOf(value);
            entry = new Entry(d, i);
            yVals.add(entry);
            xVals.add(xData.get(i));

            try {
                int data = (int) Double.parseDouble(value);
                if (data > maxYdata) {
                    maxYdata = data;
                }
            } catch (NumberFormatException e) {
            }
        }

        LineDataSet set1 = new LineDataSet(yVals, "fang.Data");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDrawFilled(false);// 设置包括的范围区域填充颜色
        set1.setDrawCircles(true);// 绘制坐标点上的小圆点
        set1.setDrawCircleHole(true);
        set1.setCircleColorHole(Color.WHITE);// 坐标点上小圆点的背景色
        set1.setCircleSize(3f);// 折线点上小圆点的半径
        set1.setColor(Color.parseColor("#FFA235"));// 设置所有图例标签将会显示的颜色
        set1.setFillColor(Color.WHITE);// 线下填充颜色
        set1.setLineWidth(1f);// 设置线宽
        set1.setCircleColor(Color.parseColor("#FFA235"));// SET设置圆点的颜色
        LineData data = new LineData(xVals, set1);
        data.setValueTextSize(9f);// 设置数值文字大小
        data.setDrawValues(true);// 设置坐标点上是否显示显示对应的y值数据点
        data.setValueTextColor(Color.parseColor("#FFA235"));// 数值文字颜色

        final XAxis xAxis = getXAxis();
        xAxis.setLabelsToSkip(0);// x轴坐标显示所有
        xAxis.setDrawAxisLine(false);// 是否绘制轴线
        xAxis.setEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// x轴描述的显示位置
        xAxis.setTextSize(11);// x轴坐标字体大小
        xAxis.setTextColor(getResources().getColor(R.color.color_grid_line));// x轴坐标颜色
        xAxis.setDrawGridLines(true);
        xAxis.enableGridDashedLine(2f, 2f, 0f);
        if (maxYdata >= 4) {
            maxYdata = AxisScaleUtil.getRoundedAxisMaxValue(maxYdata);
        }
        YAxis leftAxis = getAxisLeft();
        leftAxis.enableGridDashedLine(2f, 2f, 0f);
        leftAxis.setDrawAxisLine(false);// 是否绘制轴线
        leftAxis.setEnabled(true);
        // Above 1000 the axis switches to thousands. The rounded maximum is divided using integer
        // division, and axis labels get a k suffix, so an axis value of 3 shows as 3k. Point
        // labels keep one decimal, so a raw 1500 is drawn as 1.5.
        if (maxYdata > 1000) {
            maxYdata = maxYdata / 1000;
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return (int) value + "k";
                }
            });
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return new DecimalFormat("##0.0").format(value);
                }
            });
            // Refilled with every y value divided by 1000 so the points match the scaled axis;
            // empty values again count as 0.
            yVals.clear();
            // Entries are rebuilt over xData.size(), as in the first pass.
            for (int i = 0; i < xData.size(); i++) {
                String value = yData.get(i);
                if (StringUtils.isEmpty(value)) {
                    value = "0";
                }
                d = (float) Double.parseDouble(value) / 1000;
                entry = new Entry(d, i);
                yVals.add(entry);
            }
        } else {
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value + "";
                }
            });
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return value + "";
                }
            });
        }
        // PUE视图的y轴最大值固定为4
        if (isPueView) {
            leftAxis.setAxisMaxValue(4f);
        } else {
            leftAxis.setAxisMaxValue(maxYdata);
        }

        // The axis always starts at 0, with 4 labels requested.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setLabelCount(4);
        leftAxis.setTextSize(11);// y轴坐标字体大小
        leftAxis.setTextColor(getResources().getColor(R.color.color_grid_line));
        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);

        // With data, grid lines get the grid color at half width, and the x labels are padded with
        // blanks up to seven: 3 points add 4 empty labels, and more than seven add none. With no
        // data, the grid is drawn transparent at zero width.
        if (xData.size() > 0) {
            xAxis.setGridColor(getResources().getColor(R.color.color_grid_line));
            xAxis.setGridLineWidth(0.5f);
            leftAxis.setGridColor(getResources().getColor(R.color.color_grid_line));
            leftAxis.setGridLineWidth(0.5f);
            int num = 7 - xData.size();
            for (int j = 0; j < num; j++) {
                data.addXValue("");
            }

        } else {
            xAxis.setGridColor(getResources().getColor(R.color.transparent));
            xAxis.setGridLineWidth(0.0f);
            leftAxis.setGridColor(getResources().getColor(R.color.transparent));
            leftAxis.setGridLineWidth(0.0f);
        }
        Legend mLegend = getLegend();// 图例
        mLegend.setForm(Legend.LegendForm.CIRCLE);// 样式
        mLegend.setFormSize(6f);// 图例形状大小
        mLegend.setTextColor(Color.WHITE);// 颜色
        mLegend.setEnabled(false);

        setData(data);
        centerViewTo(100, -1, YAxis.AxisDependency.LEFT);
        // 图表配置
        setScaleXEnabled(false);
        setScaleYEnabled(false);
        this.setDoubleTapToZoomEnabled(false);// 禁止双击放大
        this.setHighlightEnabled(false);
        this.setDescription("");// 右下角描述
        this.setTouchEnabled(true);
        this.setDragEnabled(true);
        this.setPinchZoom(false);
        this.setDrawGridBackground(false);
        // A non-empty noDataDescription sets the library's no-data text to empty; otherwise the
        // chart_no_data string is used.
        if (!StringUtils.isEmpty(noDataDescription)) {
            this.setNoDataText("");
        } else {
            this.setNoDataText(getResources().getString(R.string.chart_no_data));
        }
        this.setDrawBorders(true);
        this.setBorderWidth(0.5f);
        this.setBorderColor(getResources().getColor(R.color.color_grid_line));
        // Only six x slots are visible at once, so longer series are reached by dragging, since
        // drag is enabled while scaling and pinch zoom are off.
        setVisibleXRange(6);
        invalidate();

    }

    /**
     * Last touch coordinates, updated after every event so each move compares against the previous
     * event's position.
     */
    private int lastTouchX;

    private int lastTouchY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // On touch down the parent is told not to intercept, so a scrolling container
                // cannot take the gesture before the chart sees it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                // A move with more vertical than horizontal travel, for example dx 3 and dy 12,
                // releases the parent so it can scroll. Mostly horizontal moves keep the disallow
                // in place.
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    // 纵向滑动距离大于横向时，允许父容器拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
        }
        lastTouchX = x;
        lastTouchY = y;
        return super.dispatchTouchEvent(ev);
    }
}
