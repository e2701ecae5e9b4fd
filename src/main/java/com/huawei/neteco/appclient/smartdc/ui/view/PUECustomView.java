/*
 * Draws a dial gauge with the XCL-Charts DialChart: a 260-degree sweep from 140 degrees, a
 * three-band ring, an outer tick axis labelled 1 to 3, an inner tick axis and a triangular
 * pointer. updatePointer turns the value into a pointer fraction and picks the band colour, which
 * also colours the supplied number text. Both setters rebuild the whole chart in the same order:
 * clear, recompute the pointer, re-add the axes, invalidate.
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
import org.xclcharts.renderer.plot.Pointer;
import org.xclcharts.view.GraphicalView;

/**
 * PUE图
 * PUE: 数据中心总功率<br/>与设备总功率
 *
 */
public class PUECustomView extends GraphicalView {
    ScreenAdapter helper = ScreenAdapter.getLandscapeAdapter();
    int[] ringColors = {Color.rgb(94, 204, 73), Color.rgb(255, 162, 53),
            Color.rgb(252, 80, 67) };
    /**
     * Band widths as fractions of the sweep, summing to 1; against the outer labels they cover 1
     * to 1.5, 1.5 to 2 and 2 to 3.
     */
    float[] ringPercentages = {25f / 100, 25f / 100, 50f / 100 };
    private DialChart dialChart = new DialChart();
    /**
     * Input value, overwritten by updatePointer with the pointer fraction; the 0.53 default is
     * below 1, so the first pointer sits at 0.
     */
    private float percentage = 53f / 100;
    private int currentColor = ringColors[0];
    private Context context;
    private TextView numberTextView;

    public PUECustomView(Context context) {
        this(context, null);
    }

    public PUECustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PUECustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // A detached text view that updatePointer can colour until a setter supplies the caller's
        // view.
        numberTextView = new TextView(context);
        initChart();
    }

    private void initChart() {
        chartRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.dialChart.setChartRange(w, h);
    }

    @Override
    public void render(Canvas canvas) {
        // Render failures are logged instead of thrown.
        try {
            dialChart.render(canvas);
        } catch (Exception e) {
            Log.e("PUECustomView", "dial chart render failed", e);
        }
    }

    public void chartRender() {
        dialChart.setApplyBackgroundColor(false);
        dialChart.setStartAngle(140); // 起始角度
        dialChart.setTotalAngle(260); // 角度跨度
        updatePointer();
        addAxis();
    }

    private void updatePointer() {
        // Values below 1 pin to 0; others become (value - 1) / 2, so 1.5 gives 0.25, 2 gives 0.5
        // and 3 gives 1. The colour is the band the fraction passes: 2.2 gives 0.6, above 0.5, so
        // the third colour, while exactly 0.5 stays in the second.
        if (percentage < 1f) {
            percentage = 0f;
        } else {
            percentage = (percentage - 1) / 2;
        }
        if (percentage > ringPercentages[0] + ringPercentages[1]) {
            currentColor = ringColors[2];
        } else if (percentage > ringPercentages[0]) {
            currentColor = ringColors[1];
        } else {
            currentColor = ringColors[0];
        }

        Pointer pointer = dialChart.getPointer();
        pointer.setPercentage(percentage);
        pointer.setPointerStyle(XEnum.PointerStyle.TRIANGLE);
        pointer.setLength(0.5f);
        pointer.setBaseRadius(helper.scaleWidth(DensityUtil.dip2px(getContext(), 5)));
        pointer.getPointerPaint().setColor(currentColor);
        pointer.getBaseCirclePaint().setColor(currentColor);
        numberTextView.setTextColor(currentColor);
    }

    public void addAxis() {
        addOuterTicks();
        addStrokeRing();

        List<String> rlabels2 = new ArrayList<String>();
        // Step 2 over 0..36 gives 19 blank labels, so the inner ticks carry no text.
        for (int i = 0; i <= 36; i = i + 2) {
            rlabels2.add("");
        }

        dialChart.addInnerTicksAxis(0.58f, rlabels2);

        // Axis indices follow the order the axes were added: 0 is the outer tick axis, 1 the
        // stroke ring, 2 the inner tick axis.
        dialChart.getPlotAxis().get(0).hideAxisLine();
        dialChart.getPlotAxis().get(2).hideAxisLine();
        dialChart.getPlotAxis().get(0).hideTickMarks(); // 外部刻度线
        dialChart.getPlotAxis().get(2).getTickMarksPaint().setColor(Color.GRAY);
        dialChart.getPlotAxis().get(2).getTickMarksPaint()
                .setStrokeWidth(helper.scaleWidth(DensityUtil.dip2px(getContext(), 1)));
        dialChart.getPlotAxis().get(2).getTickMarksPaint().setStrokeMiter(0);
        dialChart.getPlotAxis().get(2).setDetailModeSteps(5);
        dialChart.getPlotAxis().get(0).getTickLabelPaint()
                .setTextSize(helper.scaleWidth(DensityUtil.dip2px(getContext(), 12)));
        dialChart.getPlotAxis().get(0).getTickLabelPaint().setColor(Color.BLACK);
        dialChart.getPlotAxis().get(0).getTickLabelPaint().setTypeface(Typeface.DEFAULT);
    }

    private void addStrokeRing() {
        List<Float> ringPercentage = new ArrayList<Float>();
        ringPercentage.add(ringPercentages[0]);
        ringPercentage.add(ringPercentages[1]);
        ringPercentage.add(ringPercentages[2]);
        List<Integer> rcolor = new ArrayList<Integer>();
        rcolor.add(ringColors[0]);
        rcolor.add(ringColors[1]);
        rcolor.add(ringColors[2]);
        dialChart.addStrokeRingAxis(0.75f, 0.6f, ringPercentage, rcolor);
    }

    private void addOuterTicks() {
        List<String> rlabels = new ArrayList<String>();
        // 37 labels for 36 equal steps: index 0 is 1, 9 is 1.5, 18 is 2 and 36 is 3, matching the
        // pointer fraction scale.
        for (int i = 0; i <= 36; i++) {
            if (i == 0) {
                rlabels.add("1");
            } else if (i == 9) {
                rlabels.add("1.5");
            } else if (i == 18) {
                rlabels.add("2");
            } else if (i == 36) {
                rlabels.add("3");
            } else {
                rlabels.add("");
            }
        }
        dialChart.addOuterTicksAxis(0.75f, rlabels);
    }

    public void setCurrentStatus(float percentage, TextView numberTv) {
        ringColors = new int[] {Color.rgb(94, 204, 73), Color.rgb(255, 162, 53),
                Color.rgb(252, 80, 67) };
        this.numberTextView = numberTv;
        // Clearing first drops the previous axes, so addAxis does not stack a second set.
        this.dialChart.clearAll();
        this.percentage = percentage;
        updatePointer();
        addAxis();
        invalidate();
    }

    public void setCurrentGrayStatus(float percentage, TextView numberTv) {
        // These single-color rings stay in effect until setCurrentStatus restores the status
        // colors.
        ringColors = new int[] { context.getResources().getColor(R.color.color_alam_blue),
                context.getResources().getColor(R.color.color_alam_blue),
                context.getResources().getColor(R.color.color_alam_blue) };
        this.numberTextView = numberTv;
        this.percentage = percentage;
        this.dialChart.clearAll();
        updatePointer();
        addAxis();
        invalidate();
    }
}
