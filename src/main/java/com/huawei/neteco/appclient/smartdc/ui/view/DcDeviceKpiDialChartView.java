/*
 * Draws an arc dial with the xclcharts DialChart: 240 degrees starting at 150, with an outer tick
 * axis, a three-band ring, an inner tick axis and a triangle pointer. It adds "0" and maximum
 * labels on the canvas itself. Every change to the value or maximum clears the chart and rebuilds
 * the pointer and then the axes in a fixed order, because addAxis reaches the axes by list
 * position. onSizeChanged supplies the chart range and the anchor point that render uses for the
 * labels.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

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
 * 环状表盘图
 */
public class DcDeviceKpiDialChartView extends GraphicalView {
	// 缩放比例
	ScreenAdapter scaler = ScreenAdapter.getPortraitAdapter();
	
	// 三种灯的颜色
	int[] colors = { Color.rgb(34, 179, 240), Color.rgb(34, 179, 240),
			Color.rgb(34, 179, 240) };
	/**
	 * Band widths as fractions of the arc. updatePointer compares the pointer share against 0.2
	 * and 0.8 to choose a colour index.
	 */
	float[] ringPercentages = { 0.2f, 0.6f, 0.2f }; // 环形的三个区域占比

	/**
	 * Replaced by the caller's value TextView in setCurrentStatus and setCurrentGrayStatus. Until
	 * then, the pointer colour goes to a TextView created here and never added to any layout.
	 */
	private TextView numberTv;
	// 图表
	private DialChart dialChart = new DialChart();
	// 指针实际当前位置的百分比
	private float percentage = 0.53f;
	// 指针态颜色
	private int pointerColor = colors[0];
	// 盘表数值显示最大值
	private float maxValue = 100f;
	
	/**
	 * Set in onSizeChanged to half the width and three quarters of the height. drawLabels places
	 * its text around this point, so both are 0 before the first layout.
	 */
	private int centerX;
	private int centerY;

	public DcDeviceKpiDialChartView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		numberTv = new TextView(context);
		initChart();
	}

	public DcDeviceKpiDialChartView(Context context) {
		this(context, null);
	}

	public DcDeviceKpiDialChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * A maximum of 0 is ignored, so the share in updatePointer never divides by zero, but the
	 * chart is still cleared and rebuilt.
	 */
	public void setMaxValue(float maxValue) {
		if (maxValue != 0) {
			this.maxValue = maxValue;
		}
		dialChart.clearAll();
		updatePointer();
		addAxis();
	}

	private void initChart() {
		chartRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 设置图表数据源范围
		dialChart.setChartRange(w, h);
		centerX = w / 2;
		centerY = h * 3 / 4;
	}

	public void chartRender() {
		dialChart.setApplyBackgroundColor(false); // 是否需要给图表设置背景颜色
		dialChart.setStartAngle(150f); // 起始角度
		dialChart.setTotalAngle(240f); // 总共显示的角度
		updatePointer();
		addAxis();
	}

	private void updatePointer() {
		// The pointer shows the stored value as a share of the maximum: 50 with a maximum of 200
		// gives 0.25, which falls in the middle band.
		float share = percentage / maxValue;
		// The share is not clamped: 150 with a maximum of 100 gives 1.5. Exactly 0.2 or 0.8 falls
		// in the middle band.
		if (share < ringPercentages[0]) {
			pointerColor = colors[0];
		} else if (share > ringPercentages[0] + ringPercentages[1]) {
			pointerColor = colors[2];
		} else {
			pointerColor = colors[1];
		}
		Pointer pointer = dialChart.getPointer();
		pointer.setPercentage(share); // 实际值占比
		pointer.setPointerStyle(XEnum.PointerStyle.TRIANGLE); // 指针类型，有三角、圆角种类
		pointer.setLength(0.44f);
		pointer.setBaseRadius(scaler.scaleWidth(DensityUtil.dip2px(getContext(), 4f)));
		pointer.getPointerPaint().setColor(pointerColor);
		pointer.getBaseCirclePaint().setColor(pointerColor);
		numberTv.setTextColor(pointerColor);
	}

	/**
	 * Runs after clearAll and updatePointer. hideAxes keeps only axis 1's line and axis 2's tick
	 * marks, and the lines below style axis 2's ticks gray, 0.5dp wide with 5 detail steps, and
	 * size axis 0's labels at 10dp.
	 */
	public void addAxis() {
		addOuterTicks();// 外圈
		addRing();// 中间环
		addInnerTicks();// 里面数据
		hideAxes();
		// 非指针区域内部刻度设置
		((RoundAxis) dialChart.getPlotAxis().get(2)).getTickMarksPaint().setColor(
				Color.GRAY);
		((RoundAxis) dialChart.getPlotAxis().get(2)).getTickMarksPaint().setStrokeWidth(
				scaler.scaleWidth(DensityUtil.dip2px(getContext(), 0.5f)));
		
		((RoundAxis) dialChart.getPlotAxis().get(2)).setDetailModeSteps(5);
		
		((RoundAxis) dialChart.getPlotAxis().get(0)).getTickLabelPaint().setTextSize(
				scaler.scaleWidth(DensityUtil.dip2px(getContext(), 10f)));
	}
	
	/**
	 * The labels sit 40dp left and 30dp right of centerX and 8dp above centerY, scaled by the
	 * portrait ScreenAdapter; the maximum prints as float text such as "100.0".
	 */
	private void drawLabels(Canvas canvas) {
		Paint tvPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tvPaint.setColor(Color.parseColor("#999999"));
		tvPaint.setTextSize(scaler.scaleTextSize(8f));
		
		int tvXL = centerX - scaler.scaleWidth(DensityUtil.dip2px(getContext(), 40f));
		int tvXR = centerX + scaler.scaleWidth(DensityUtil.dip2px(getContext(), 30f));
		
		canvas.drawText("0", tvXL, centerY - scaler.scaleWidth(DensityUtil.dip2px(getContext(), 8f)), tvPaint);
		if(maxValue != 0) {
			canvas.drawText(String.valueOf(maxValue), tvXR, centerY - scaler.scaleWidth(DensityUtil.dip2px(getContext(), 8f)), tvPaint);
		}
	}

	/**
	 * Axis 1 keeps its line and axis 2 keeps its tick marks; every other line and tick set is
	 * hidden.
	 */
	private void hideAxes() {
		List<RoundAxis> plotAxis = dialChart.getPlotAxis(); // 获取轴
		for (int i = 0; i < plotAxis.size(); i++) {
			if (i != 1) {
				plotAxis.get(i).hideAxisLine();
			}
			if (i != 2) {
				plotAxis.get(i).hideTickMarks();
			}
		}
	}

	private void addOuterTicks() {
		List<String> rlabels = new ArrayList<String>(); // 表盘外环刻度值
		rlabels.add("");
		dialChart.addOuterTicksAxis(0.65f, rlabels); // 表盘外环刻度位置百分比及对应值
	}

	private void addRing() {
		List<Float> ringPercentage = new ArrayList<Float>(); // 为每个环各取值
		ringPercentage.add(ringPercentages[0]);
		ringPercentage.add(ringPercentages[1]);
		ringPercentage.add(ringPercentages[2]);

		List<Integer> rcolor = new ArrayList<Integer>(); // 为每个环各颜色
		rcolor.add(colors[0]);
		rcolor.add(colors[1]);
		rcolor.add(colors[2]);

		dialChart.addStrokeRingAxis(0.6f, 0.51f, ringPercentage, rcolor);
	}

	private void addInnerTicks() {
		List<String> rlabels = new ArrayList<String>(); // 表盘内层刻度值
		// Thirteen empty labels give the inner axis tick positions without any text.
		for (int i = 0; i < 13; i++) {
			rlabels.add("");
		}
		dialChart.addInnerTicksAxis(0.49f, rlabels); // 表盘内层刻度位置
	}

	public void setCurrentStatus(float percentage, TextView numberTv) {
		this.numberTv = numberTv;
		// 清空改变的元素
		dialChart.clearAll();

		this.percentage = percentage;
		updatePointer();
		addAxis();
		this.invalidate();
	}
	
	/**
	 * Stores the raw value, not a fraction, as percentage; updatePointer divides it by maxValue.
	 */
	public void setCurrentGrayStatus(float percentage, TextView numberTv) {
		this.numberTv = numberTv;
		// 清空改变的元素
		dialChart.clearAll();

		this.percentage = percentage;
		updatePointer();
		addAxis();
		this.invalidate();
	}

	@Override
	public void render(Canvas canvas) {
		// Errors from chart or label drawing are logged and the frame is left incomplete instead
		// of the exception escaping render.
		try {
			dialChart.render(canvas);
			
			drawLabels(canvas);
		} catch (Exception e) {
			Log.e("DcDeviceKpiDialChartView", "render failed", e);
		}
	}
}
