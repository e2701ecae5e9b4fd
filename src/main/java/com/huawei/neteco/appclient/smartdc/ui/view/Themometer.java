/*
 * Draws a vertical thermometer: a gray-framed white tube over a bulb, a scale of ticks and labels
 * from 0 to maxValue, and a colored bar and bulb for the current reading. Callers pass maxValue,
 * threshold values, colors and the reading in as strings, and setTemperature clamps the reading
 * into 0..maxValue and asks for a redraw. Each onDraw paints the tube, then the scale, then the
 * indicator. It then moves displayValue one step towards temperature and invalidates again, so the
 * bar grows over several frames. The color comes from the range that temperature falls in:
 * gradientColors[0] below the first threshold, gradientColors[i + 1] from scopeValues[i] up.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.math.BigDecimal;

import org.xclcharts.common.DensityUtil;

/**
 * 温度仪
 * 
 */
public class Themometer extends ImageView
{
	
    /**
     * Height of the view, taken from onSizeChanged; the scale span and the bulb position are
     * measured from it.
     */
    private int height;
    
    /**
     * One eighth of the height. Each bulb circle takes a few dp off it for its radius, and twice
     * it is left out of the scale span to make room for the bulb.
     */
    private int circleRadius;
    
    /**
     * Horizontal center. The tube, bar, bulb, ticks and labels are all placed at fixed dp offsets
     * to the left of it.
     */
    private int centerX;
    
    private int whiteColor = Color.parseColor("#FFFFFF");
    
    private Paint paint;
    
    /**
     * Colors by range. drawScaleText reads index i + 1 for every threshold i, so this array needs
     * one more entry than scopeValues.
     */
    private int[] gradientColors = {Color.parseColor("#5ECC49"), Color.parseColor("#F7AF1F"), Color.parseColor("#FC574B")};
    
    private int grayColor = Color.parseColor("#CDCDCD");
    
    /**
     * Top of the scale. It is 0 until setMaxValue is called, and setTemperature clamps against
     * whatever value is in place at the time of the call.
     */
    private float maxValue;
    
    /**
     * Target reading set by setTemperature; the bar and bulb take its color at once.
     */
    private float temperature = 0;
    
    /**
     * Value the bar currently shows; onDraw raises it towards temperature one step per frame.
     */
    private float displayValue = 0;
    
    /**
     * Thresholds that split the scale into color ranges; each one also gets its own label on the
     * scale.
     */
    private int[] scopeValues = new int[]{35, 50};
    
    /**
     * Scales dp sizes for a landscape layout; every drawing offset goes through it.
     */
    ScreenAdapter sizeHelper = ScreenAdapter.getLandscapeAdapter();
    
    public Themometer(Context context)
    {
        this(context, null);
    }
    
    public Themometer(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public Themometer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        // One Paint is shared by all draw steps, and each step resets it before setting its own
        // color.
        initPaint();
    }
    
    private void initPaint()
    {
        paint = new Paint();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for onDraw; all three stay 0 until the first size pass.
        height = h;
        centerX = w / 2;
        circleRadius = height / 8;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Order matters: the tube first, the scale over it, then the bar and bulb on top.
        drawTube(canvas);
        
        drawScale(canvas);
        
        drawIndicator(canvas);
        
        // Animation step: while the shown value is below the target, add a step and invalidate to
        // draw again. Below 0 the step is 1; otherwise it is 2% of maxValue. With maxValue 100 the
        // bar climbs 0, 2, 4 … and reaches 36 from 0 in 18 frames, then stops because 36 is no
        // longer below the target.
        if (displayValue < temperature && displayValue <= maxValue)
        {
            // 重绘频率
            if (displayValue < 0)
            {
                // Adding through decimal strings keeps repeated sums on exact decimal steps
                // instead of piling up float rounding.
                BigDecimal b1 = new BigDecimal(Float.toString(displayValue));
                BigDecimal b2 = new BigDecimal(Float.toString(1.0F));
                displayValue = b1.add(b2).floatValue();
            }
            else
            {
                BigDecimal b1 = new BigDecimal(Float.toString(displayValue));
                BigDecimal b2 = new BigDecimal(Float.toString((2 * maxValue / 100.0F)));
                displayValue = b1.add(b2).floatValue();
            }
            // This schedules the next frame; once the condition fails, no further frame is asked
            // for and the animation ends.
            invalidate();
        }
        
    }
    
    private void drawScale(Canvas canvas)
    {
        drawScaleText(canvas);
        
        drawScaleLines(canvas);
    }
    
    /**
     * 绘制数字
     */
    private void drawScaleText(Canvas canvas)
    {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.scale_text_size));
        Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        paint.setTypeface(font);
        paint.setTextAlign(Paint.Align.CENTER);
        
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        
        // Labels are centered 30 dp left of center, to the left of the tube.
        int textX = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 30));
        
        paint.setColor(Color.parseColor("#666666"));
        // Top label: maxValue cut to an int, at the same paddingTop + 6 dp as the top tick in
        // drawScaleLines; fontHeight / 3 shifts the baseline down.
        canvas.drawText(String.valueOf((int) maxValue),
            textX,
            getPaddingTop() + fontHeight / 3f + sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 6)),
            paint);
        
        // Rounds maxValue down to a whole hundred, e.g. 250 gives 200. Labels run up to this value
        // and sit at their share of maxValue, as the bar does, under the top label for maxValue
        // itself. Below 100 this is 0, and the loop draws no labels under the top one.
        int maxValueInteger = (int) (maxValue - maxValue % 100.0f);
        // Scale span: the height inside the padding less the bulb's diameter. 0 sits at this depth
        // and maxValue at the top.
        float recH = height - getPaddingBottom() - getPaddingTop() - circleRadius * 2;
        
        // Walks every whole value from just under the top down to 0, but only draws 0 and the
        // values in scopeValues. The label's depth is its share of the scale: with maxValue 100
        // and recH 300, the label for 35 sits 195 px below the top.
        for (float begin = maxValueInteger - 1; begin >= 0; begin--)
        {
            float addition = maxValue - begin;
            float additionH = addition / maxValue * recH;
            // The label 0 always takes the first range color.
            if (begin == 0)
            {
                paint.setColor(gradientColors[0]);
                canvas.drawText(String.valueOf((int) begin),
                    textX,
                    getPaddingTop() + additionH + fontHeight / 3f
                        + sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 6)),
                    paint);
            }
            else
            {
                for (int i = scopeValues.length - 1; i > -1; i--)
                {
                    // Labels for thresholds 5 and 10 move up by 5 or 10 dp, away from the 0 label
                    // just below them.
                    int labelOffset = 0;
                    if (scopeValues[i] == (int) begin)
                    {
                        if (scopeValues[i] == 5)
                        {
                            labelOffset = -sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 5));
                        }
                        if (scopeValues[i] == 10)
                        {
                            labelOffset = -sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 10));
                        }
                        // Threshold i is labeled in the color of the range that starts at it.
                        // gradientColors therefore needs scopeValues.length + 1 entries, or this
                        // index runs past the end.
                        paint.setColor(gradientColors[i + 1]);
                        canvas.drawText(String.valueOf((int) begin),
                            textX,
                            getPaddingTop() + labelOffset + additionH + fontHeight / 3f
                                + sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 6)),
                            paint);
                    }
                }
            }
        }
    }
    
    private void drawIndicator(Canvas canvas)
    {
        drawBulb(canvas);
        
        drawProgressBar(canvas);
    }
    
    /**
     * 绘制刻度
     * 
     */
    private void drawScaleLines(Canvas canvas)
    {
        paint.reset();
        paint.setColor(grayColor);
        paint.setAntiAlias(true);
        
        // Long ticks are 8 dp wide and start 22 dp left of center; short ticks cover only the
        // right half.
        int lineWidth = sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 8));
        int lineX = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 22));
        
        float recH = height - getPaddingBottom() - getPaddingTop() - circleRadius * 2;
        
        // y of the top tick; at full scale the bar's top lands here too.
        float startY = getPaddingTop() + sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 6));
        canvas.drawLine(lineX, startY, lineX + lineWidth, startY, paint);
        
        // Steps down by 5% of maxValueInteger, giving 20 intervals, each tick at its share of
        // maxValue as the bar is. The top tick, for maxValue, is drawn before the loop, so the loop
        // skips it. Subtraction goes through BigDecimal so begin lands
        // exactly on multiples of the step and on 0. Below 100 maxValueInteger is 0, the step with
        // it, and only the top tick is drawn, as drawScaleText draws only the top label.
        int maxValueInteger = (int) (maxValue - maxValue % 100.0f);
        // 20个刻度
        for (float begin = maxValueInteger; begin >= 0 && maxValueInteger > 0; begin = new BigDecimal(Float.toString(begin)).subtract(
            new BigDecimal(Float.toString(5.0F * maxValueInteger / 100.0F))).floatValue())
        {
            if (begin == maxValue)
            {
                continue;
            }
            float addition = maxValue - begin;
            float additionH = addition / maxValue * recH;
            // Values divisible by 25 get a long tick. With maxValue 100 the loop visits 95, 90 …
            // 0, drawing long ticks at 75, 50, 25 and 0 and short ones elsewhere.
            if (begin % 25.0f != 0)
            {
                // 短刻度
                canvas.drawLine(lineX + lineWidth * 1.0f / 2, startY + additionH, lineX + lineWidth, startY
                    + additionH, paint);
            }
            else
            {
                // 长刻度
                canvas.drawLine(lineX, startY + additionH, lineX + lineWidth, startY + additionH, paint);
            }
        }
    }
    
    private void drawProgressBar(Canvas canvas)
    {
        // A value of 0 or below draws no bar; drawBulb still fills the bulb.
        if (displayValue <= 0)
        {
            return;
        }
        
        float progress = displayValue;
        // rate is the share filled, capped at 1, then turned into the share empty from the top.
        // With maxValue 100, displayValue 40 and recH 300, rate is 0.4 and then 0.6, so the bar's
        // top sits 180 px plus the 6 dp offset below paddingTop.
        double rate = progress / maxValue;
        if (rate > 1)
        {
            rate = 1;
        }
        rate = 1 - rate;
        
        paint.reset();
        // The color follows temperature, not displayValue, so the bar already has its final color
        // while it grows.
        applyColorForValue();
        paint.setAntiAlias(true);
        float recH = height - getPaddingBottom() - getPaddingTop() - circleRadius * 2;
        RectF r2 = new RectF();
        r2.left = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 8.5f));
        r2.top = (float) (getPaddingTop() + recH * rate + sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 6)));
        r2.right = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 3.5f));
        // The bottom does not depend on the value; only the top moves.
        r2.bottom = height - getPaddingBottom() - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 21.5f));
        canvas.drawRoundRect(r2, 2, 2, paint);
    }
    
    /**
     * 绘制球
     * 
     */
    private void drawBulb(Canvas canvas)
    {
        paint.reset();
        applyColorForValue();
        paint.setAntiAlias(true);
        // The filled bulb is 1.5 dp smaller than the gray circle from drawBulbOuter, so a gray
        // ring shows around it. All bulb circles share this center, 6 dp left of centerX and one
        // circleRadius above the bottom padding.
        int brownRadius = circleRadius - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 9.5f));
        int circleX = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 6));
        int circleY = height - getPaddingBottom() - circleRadius;
        canvas.drawCircle(circleX, circleY, brownRadius, paint);
    }
    
    /**
     * 根据当前值所处范围设置画笔颜色
     */
    private void applyColorForValue()
    {
        int colorIndex = -1;
        for (int i = 0; i < scopeValues.length; i++)
        {
            // colorIndex keeps the last index whose threshold the temperature reaches. Being at or
            // above the last threshold overrides it with 100, which picks the last color.
            if (temperature > scopeValues[i] || temperature == scopeValues[i])
            {
                colorIndex = i;
            }
            
            if (temperature > scopeValues[scopeValues.length - 1]
                || temperature == scopeValues[scopeValues.length - 1])
            {
                colorIndex = 100;
            }
        }
        
        // With the default thresholds {35, 50} and three colors: 20 gives index -1 and color 0, 40
        // gives index 0 and color 1, and 50 gives 100 and color 2.
        if (colorIndex == 100)
        {
            paint.setColor(gradientColors[gradientColors.length - 1]);
        }
        else if (colorIndex == -1)
        {
            paint.setColor(gradientColors[0]);
        }
        else
        {
            paint.setColor(gradientColors[colorIndex + 1]);
        }
    }
    
    private void drawTube(Canvas canvas)
    {
        drawBulbWhite(canvas);
        
        drawBulbOuter(canvas);
        
        // The gray rectangle goes down first. The white one drawn over it is inset 1 dp at the
        // sides and bottom and 0.5 dp at the top, which leaves a gray frame.
        drawTubeBack(canvas);
        
        drawTubeFront(canvas);
    }
    
    /**
     * 绘制温度管灰色外框
     * 
     */
    private void drawTubeBack(Canvas canvas)
    {
        paint.reset();
        paint.setColor(grayColor);
        paint.setAntiAlias(true);
        RectF r2 = new RectF();
        r2.left = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 10));
        r2.top = getPaddingTop() - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 1.5f));
        r2.right = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 2));
        r2.bottom = height - getPaddingBottom() - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 20));
        canvas.drawRoundRect(r2, 4, 4, paint);
    }
    
    /**
     * 绘制温度管白色内部
     * 
     */
    private void drawTubeFront(Canvas canvas)
    {
        paint.reset();
        paint.setColor(whiteColor);
        paint.setAntiAlias(true);
        RectF r2 = new RectF();
        r2.left = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 9));
        r2.top = getPaddingTop() - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 1));
        r2.right = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 3));
        r2.bottom = height - getPaddingBottom() - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 21));
        canvas.drawRoundRect(r2, 4, 4, paint);
    }
    
    /**
     * 绘制圆
     * 
     */
    private void drawBulbOuter(Canvas canvas)
    {
        paint.reset();
        paint.setColor(grayColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(100f);
        int brownRadius = circleRadius - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 8));
        int circleX = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 6));
        int circleY = height - getPaddingBottom() - circleRadius;
        canvas.drawCircle(circleX, circleY, brownRadius, paint);
    }
    
    /**
     * 绘制圆
     */
    private void drawBulbWhite(Canvas canvas)
    {
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        int brownRadius = circleRadius - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 8.5f));
        int circleX = centerX - sizeHelper.scaleWidth(DensityUtil.dip2px(getContext(), 6));
        int circleY = height - getPaddingBottom() - circleRadius;
        canvas.drawCircle(circleX, circleY, brownRadius, paint);
    }
    
    public void setMaxValue(String maxValue)
    {
        // Float.parseFloat throws on null or non-numeric text. Nothing here invalidates, so the
        // new scale shows on the next draw.
        this.maxValue = Float.parseFloat(maxValue);
    }
    
    public void setTemperature(String strValue)
    {
        // Empty input changes nothing. "N/A" in any case skips parsing and clamping and sets the
        // reading to 0.
        if (StringUtils.isEmpty(strValue))
        {
            return;
        }
        float value = 0.0f;
        if (!strValue.equalsIgnoreCase("N/A"))
        {
            try
            {
                // Text that fails to parse leaves value at 0.
                value = Float.parseFloat(strValue);
            }
            catch (Exception e)
            {
                
            }
            
            // The reading is clamped into 0..maxValue, so maxValue should be set before this call.
            if (value < 0)
            {
                value = 0;
            }
            else if (value > maxValue)
            {
                value = maxValue;
            }
            
            if (value == 0)
            {
                value = new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            else
            {
                // Rounds half up to one decimal place: 36.25 becomes 36.3.
                value = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            
            // A reading lower than what the bar shows restarts the animation from 0 instead of
            // shrinking the bar; a higher one keeps climbing from where the bar is.
            if (displayValue > value)
            {
                displayValue = 0.0f;
            }
            
        }
        
        // The same reset covers the "N/A" path, where value stays 0.
        if (displayValue > value)
        {
            displayValue = 0.0f;
        }
        this.temperature = value;
        invalidate();
    }
    
    /**
     * 装载阈值区间
     * 
     */
    public void setValueScope(String valueScope)
    {
        if (StringUtils.isEmpty(valueScope))
        {
            return;
        }
        // Parsed entries fill the array in order. An entry that parseInt rejects, including one
        // with spaces such as " 50", leaves 0 in its slot. Nothing here invalidates, so the new
        // thresholds show on the next draw.
        String[] splitValueScope = valueScope.split(",");
        if (null == splitValueScope || 0 == splitValueScope.length)
        {
            return;
        }
        int[] scopeArr = new int[splitValueScope.length];
        for (int i = 0; i < splitValueScope.length; i++)
        {
            int value;
            try
            {
                value = Integer.parseInt(splitValueScope[i]);
            }
            catch (NumberFormatException e)
            {
                continue;
            }
            scopeArr[i] = value;
        }
        this.scopeValues = scopeArr;
    }
    
    /**
     * 装载阈值区间颜色
     * 
     */
    public void setValueColor(String valueColor)
    {
        if (StringUtils.isEmpty(valueColor))
        {
            return;
        }
        String[] splitValueColor = valueColor.split(",");
        if (null == splitValueColor || 0 == splitValueColor.length)
        {
            return;
        }
        int[] scopeArr = new int[splitValueColor.length];
        for (int i = 0; i < splitValueColor.length; i++)
        {
            // Each entry is a hex color without the leading "#". Color.parseColor throws on a bad
            // entry, and because the array is stored only after the loop, the old colors stay in
            // place.
            scopeArr[i] = Color.parseColor("#" + splitValueColor[i]);
        }
        this.gradientColors = scopeArr;
    }
}
