/*
 * Custom progress bar: a coloured child image is stretched over a share of the background width,
 * with a percent label and a processing/done state label beside it. setProgress and
 * setTextProgress store the value and request a redraw. The bar length itself is only recomputed
 * in onLayout, from progress, maxProgress and the cached background width.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;

/**
 * 进度条控件
 */
public class CustomProgressBar extends RelativeLayout
{
    
    // 当前进度
    private int progress;
    
    // 最大进度
    private int maxProgress = 100;
    
    // 进度条边框宽度
    private int barWidth;
    
    // 进度信息所在控件
    private RelativeLayout backgroundLayout;
    
    // 进度条控件
    private ImageView colorBar;
    
    // 进度值所在控件
    private TextView progressText;
    
    // 进度状态显示所在控件
    private TextView stateText;
    
    public CustomProgressBar(Context context)
    {
        this(context, null);
        
    }
    
    /**
     * This constructor inflates the layout and binds the child views that the other methods
     * use; the single-argument constructor delegates to it.
     */
    public CustomProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        LayoutInflater.from(context).inflate(R.layout.custom_progress_bar, this, true);
        
        backgroundLayout = (RelativeLayout)findViewById(R.id.progress_backgroup_rl);
        colorBar = (ImageView)findViewById(R.id.back_color);
        progressText = (TextView)findViewById(R.id.textView2);
        stateText = (TextView)findViewById(R.id.textView3);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The background width is cached from the first layout pass that yields a non-zero width;
        // while it is still 0, later passes try again.
        if (barWidth == 0)
        {
            barWidth = backgroundLayout.getWidth();
        }
        // Rounds to the nearest pixel, e.g. progress 37 with a 300 px bar: 37 * 300 / 100 = 111.0,
        // plus 0.5 gives 111.5, truncated to 111.
        int progressLength = (int)((float)progress * barWidth / maxProgress + 0.5f);
        colorBar.layout(0, 0, progressLength, colorBar.getHeight());
        
    }
    
    // 隐藏进度状态显示控件
    public void setTextViewGone()
    {
        stateText.setVisibility(GONE);
    }
    
    /**
     * 设置进度值
     * @param progress
     */
    public void setProgress(int progress)
    {
        this.progress = progress;
        progressText.setText(progress + "%");
        // Any value of 100 or more shows the done text; lower values show processing.
        if (progress < 100)
        {
            stateText.setText(getResources().getString(R.string.processing));
        }
        else
        {
            stateText.setText(getResources().getString(R.string.done));
        }
        invalidate();
        
    }
    
    /**
     * 获取当前进度条值
     * @return
     */
    public int getProgress()
    {
        return progress;
    }
    
    /**
     * 设置进度显示值
     * @param progress
     */
    public void setTextProgress(int progress)
    {
        // Unlike setProgress, this updates only the percent label and leaves the state text as it
        // was.
        this.progress = progress;
        progressText.setText(progress + "%");
        invalidate();
    }
    
    /**
     * 改变进度条颜色
     */
    public void changeProgressColor()
    {
        // Swaps in the gray background, green bar and black text; nothing here switches back to
        // the layout's own colours.
        backgroundLayout.setBackgroundResource(R.color.color_custom_progress_gray);
        colorBar.setBackgroundResource(R.color.color_custom_progress_green);
        progressText.setTextColor(Color.BLACK);
    }
    
}
