/*
 * Draws a dial gauge whose pointer maps input values from 90 to 100 onto the dial's 260-degree
 * arc. A three-colour ring (red 50%, orange 40%, green 10%) sits under it, and the pointer takes
 * the colour of the band it falls in. That colour is also applied to a caller-supplied TextView.
 * setCurrentStatus and setCurrentGrayStatus clear the chart, set the value, recompute the pointer
 * and rebuild the axes in a fixed order. The styling code depends on that order, because it
 * reaches the axes by index. Rendering is handed to the chart library, and its failures are logged
 * instead of thrown.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.DialChart;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.RoundAxis;
import org.xclcharts.renderer.plot.Pointer;
import org.xclcharts.view.GraphicalView;

/**
 * 仪表盘混合图表组件
 */
public class DialChartSubView extends GraphicalView
{

    /**
     * Scales pixel sizes for stroke width, text size and pointer base radius.
     */
    ScreenAdapter chartHelper = ScreenAdapter.getLandscapeAdapter();

    // 图表颜色
    int[] colors = {Color.rgb(252, 80, 67), Color.rgb(255, 162, 53), Color.rgb(94, 204, 73)};

    // 图表范围
    float[] percentage = {0.5f, 0.4f, 0.1f};

    // 初始化图表
    private DialChart dialChart = new DialChart();

    // 设置初始比例
    private float percent = 0.53f;

    /**
     * Pointer colour chosen by updatePointer and copied to alarmTextView.
     */
    private int curColor = colors[0];

    private Context context;

    private TextView alarmTextView;

    /**
     * Label shown at the dial's midpoint; it matches the value that maps to a pointer position of
     * 0.5.
     */
    private int halfTextValue = 95;

    public DialChartSubView(Context context)
    {
        this(context, null);
    }

    public DialChartSubView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DialChartSubView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        alarmTextView = new TextView(context);
        initChart();
    }

    private void initChart()
    {

        chartRender();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // The chart draws within the view's current width and height.
        dialChart.setChartRange(w, h);
    }

    public void chartRender()
    {
        dialChart.setApplyBackgroundColor(false);

        // The dial starts at 140 degrees and spans 260, leaving a 100-degree gap at the bottom.
        dialChart.setStartAngle(140);// 起始角度
        dialChart.setTotalAngle(260);// 共多少度

        // 百分比
        updatePointer();
        // 标签轴
        addAxis();

    }

    /**
     * Rescales percent from the 90..100 range to 0..1, then picks a band colour. For example, 95
     * gives (95-90)/10 = 0.5, which is not above 0.5, so the pointer is red. 96 gives 0.6, which
     * is orange. 99.5 gives 0.95, above 0.5+0.4, which is green. Any value of 90 or less gives 0,
     * and the constructor's initial 0.53 ends up there too.
     */
    private void updatePointer()
    {

        // 当前数值
        if (percent <= 90)
        {
            percent = 0;
        }
        else
        {
            percent = (percent - 90) / 10;
        }

        // 更换颜色
        if (percent > (percentage[0] + percentage[1]))
        {
            // Above the combined first two bands, so the pointer is in the top 10%, which is
            // green.
            curColor = colors[2];
        }
        else if (percent > percentage[0])
        {
            curColor = colors[1];
        }
        else
        {
            curColor = colors[0];
        }
        // The pointer is half the radius long, and its base circle shares the band colour.
        Pointer pointer = dialChart.getPointer();
        pointer.setPercentage(percent);
        pointer.setPointerStyle(XEnum.PointerStyle.TRIANGLE);
        pointer.setLength(0.50f);

        pointer.setBaseRadius(chartHelper.scaleWidth(DensityUtil.dip2px(getContext(), 5)));
        pointer.getPointerPaint().setColor(curColor);
        pointer.getBaseCirclePaint().setColor(curColor);

        alarmTextView.setTextColor(curColor);

    }

    /**
     * Axes are added in a fixed order: outer ticks at index 0, colour ring at index 1, inner ticks
     * at index 2. The get(0) and get(2) calls below depend on this order.
     */
    public void addAxis()
    {

        // 标签轴 位置处 0~100
        addOuterTicks();

        // 环形轴 位置处 颜色占比
        addRingAxis();

        List<String> rlabels2 = new ArrayList<String>();

        // Steps 0, 12 … 96 give nine empty labels, so the inner axis shows tick marks without
        // text.
        for (int i = 0; i <= 100; i = i + 12)
        {
            rlabels2.add("");
        }
        // The ring axis at index 1 is left unstyled. Only the outer axis line, the outer tick
        // marks and the inner axis line are hidden.
        dialChart.addInnerTicksAxis(0.58f, rlabels2);
        ((RoundAxis) dialChart.getPlotAxis().get(0)).hideAxisLine();
        ((RoundAxis) dialChart.getPlotAxis().get(2)).hideAxisLine();

        // 刻线
        ((RoundAxis) dialChart.getPlotAxis().get(0)).hideTickMarks();

        ((RoundAxis) dialChart.getPlotAxis().get(2)).getTickMarksPaint().setColor(Color.GRAY);
        ((RoundAxis) dialChart.getPlotAxis().get(2)).getTickMarksPaint()
                .setStrokeWidth(chartHelper.scaleWidth(DensityUtil.dip2px(getContext(), 1)));
        ((RoundAxis) dialChart.getPlotAxis().get(2)).getTickMarksPaint().setStrokeMiter(0f);

        ((RoundAxis) dialChart.getPlotAxis().get(2)).setDetailModeSteps(3);// 可视范围内有多少个分隔数

        ((RoundAxis) dialChart.getPlotAxis().get(0)).getTickLabelPaint().setTextSize(
                chartHelper.scaleWidth(DensityUtil.dip2px(getContext(), 12)));
        ((RoundAxis) dialChart.getPlotAxis().get(0)).getTickLabelPaint().setColor(Color.DKGRAY);
        ((RoundAxis) dialChart.getPlotAxis().get(0)).getTickLabelPaint().setTypeface(Typeface.DEFAULT_BOLD);// 设置粗体

    }

    /**
     * 绘制环形图
     */
    private void addRingAxis()
    {

        // The same fractions used as colour thresholds in updatePointer set the ring segment
        // sizes, so the pointer colour matches the segment under it.
        List<Float> rpercent = new ArrayList<Float>();
        rpercent.add(percentage[0]);
        rpercent.add(percentage[1]);
        rpercent.add(percentage[2]);

        List<Integer> rcolor = new ArrayList<Integer>();
        rcolor.add(colors[0]);
        rcolor.add(colors[1]);
        rcolor.add(colors[2]);

        // The ring lies between 0.60 and 0.75 of the radius, aligned with the outer tick axis at
        // 0.75.
        dialChart.addStrokeRingAxis(0.75f, 0.60f, rpercent, rcolor);
    }

    /**
     * 绘制外轴标签
     */
    private void addOuterTicks()
    {
        // Eleven steps run, but only three labels are added: an empty one at i = 0, halfTextValue
        // when m is 4, and "100" when m is 8. The tick axis therefore has three positions.
        List<String> rlabels = new ArrayList<String>();
        int m = 0;
        for (int i = 0; i <= 100; i = i + 10)
        {
            if (i == 0)
            {
                rlabels.add("");
            }
            else if (m == 4)
            {
                rlabels.add(new StringBuilder(String.valueOf(halfTextValue)).toString());
            }
            else if (m == 8)
            {
                rlabels.add("100");
            }
            m++;

        }
        // Label text is styled later in addAxis through index 0.
        dialChart.addOuterTicksAxis(0.75f, rlabels);
    }

    /**
     * Replaces the internal TextView with the caller's, so the pointer colour is applied to a
     * label outside this view.
     */
    public void setCurrentStatus(float value, TextView textView)
    {
        alarmTextView = textView;

        // The chart is cleared first so that rebuilt axes land again at indices 0 to 2 instead of
        // following the old ones.
        dialChart.clearAll();
        percent = value;

        // 百分比
        updatePointer();
        // 标签轴
        addAxis();

        invalidate();
    }

    @Override
    public void render(Canvas canvas)
    {
        try
        {
            dialChart.render(canvas);
        }
        catch (Exception e)
        {
            // A failed frame is logged and skipped, so the exception does not reach the view's
            // draw pass.
            Log.e("DialChartSubView", "render failed", e);
        }
    }

    /**
     * Same rebuild as setCurrentStatus, but every band colour is the same blue. The ring is drawn
     * in one colour, and the pointer and text are blue whatever the value.
     */
    public void setCurrentGrayStatus(float value, TextView textView)
    {
        alarmTextView = textView;

        dialChart.clearAll();
        percent = value;

        // Needs the Context kept by the constructor to read the colour resource.
        int alamBlue = context.getResources().getColor(R.color.color_alam_blue);
        // colors is replaced only while this call builds the chart, then restored for later
        // setCurrentStatus calls.
        int[] normalColors = colors;
        colors = new int[] {alamBlue, alamBlue, alamBlue};

        // 百分比
        updatePointer();
        // 标签轴
        addAxis();

        colors = normalColors;

        invalidate();

    }
}
