/*
 * Header row for RefreshListView. Its visible height follows the pull distance, and its arrow,
 * hint text and progress bar show the refresh state. The list calls setVisiableHeight while
 * dragging and animating, and calls setTaskState with STATE_NORMAL, STATE_READY or
 * STATE_REFRESHING. setTaskState updates visibility, then runs setAnimation, then records the new
 * state, so the transition helpers still see the previous state. The time text starts as the
 * construction time and can be replaced through the list's setRefreshTime.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 刷新列表头部布局
 * 
 */
public class RefreshListViewHeader extends LinearLayout {
    /**
     * Values for setTaskState. Any other value shows the arrow like the normal state but changes
     * neither hint nor animation.
     */
    public final static int STATE_NORMAL = 100;
    
    public final static int STATE_READY = 101;
    
    public final static int STATE_REFRESHING = 102;
    
    private LinearLayout headerContainer;
    
    private LinearLayout contentContainer;
    
    /**
     * Previous state. setTaskState compares against it to skip repeats, and the transition helpers
     * use it to pick the arrow animation.
     */
    private int state = STATE_NORMAL;
    
    private ImageView arrowImage;
    
    private ProgressBar headerProgressBar;
    
    private TextView hintText;
    
    private TextView timeText;
    
    private Animation rotateUpAnimation;
    
    private Animation rotateDownAnimation;
    
    /**
     * Applied to the content container during initViews.
     */
    protected ScreenAdapter styler = ScreenAdapter.getLandscapeAdapter();
    
    public RefreshListViewHeader(Context context) {
        this(context, null);
    }
    
    public RefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        updateTime();
    }

    /**
     * @Description:设置更新时间
     */
    private void updateTime() {
        // Shows the moment this header was built, in local time, until setRefreshTime replaces it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeText.setText(sdf.format(new Date()));
    }

    private void initViews(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // 初始情况，设置下拉刷新view高度为0
        headerContainer = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.share_refresh_listview_header, null);
        addView(headerContainer, lp);
        // Bottom gravity anchors the container to the lower edge as its height changes.
        setGravity(Gravity.BOTTOM);
        // These lookups run after the container is added, so they search the inflated header
        // layout.
        arrowImage = (ImageView)findViewById(R.id.mylistview_header_arrow);
        hintText = (TextView)findViewById(R.id.mylistview_header_hint_textview);
        timeText = (TextView)findViewById(R.id.mylistview_header_time);
        headerProgressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);
        contentContainer = (LinearLayout)findViewById(R.id.header_container);
        styler.adaptView(contentContainer);
        // The arrow turns from 0 to -180 degrees about its centre in 180 ms, and
        // rotateDownAnimation reverses the turn. setFillAfter keeps the final angle after each
        // animation ends.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                  Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);
    }
    
    private void setReadyState() {
        // Already ready means the arrow is already turned.
        if (state == STATE_READY) {
            return;
        }
        
        arrowImage.clearAnimation();
        arrowImage.startAnimation(rotateUpAnimation);
        hintText.setText(R.string.mylistview_header_hint_ready);
    }
    
    private void setNormalState() {
        // 箭头由刷新状态向下变化
        if (state == STATE_READY) {
            // Turns the arrow back only when leaving the ready state. Coming from refreshing, it
            // just drops any animation.
            arrowImage.startAnimation(rotateDownAnimation);
        }
        
        if (state == STATE_REFRESHING) {
            arrowImage.clearAnimation();
        }
        
        hintText.setText(R.string.mylistview_header_hint_normal);
    }
    
    /**
     * 下拉高度
     * @param showHeadTime
     * @param height void
     */
    public void setVisiableHeight(Boolean showHeadTime, int height) {
        if (showHeadTime) {
            // measure(0, 0) passes unspecified specs, giving the content's natural height. With a
            // natural height of 120 the floor is 60, so a requested 20 becomes 60 and the progress
            // bar is hidden.
            contentContainer.measure(0, 0);
            int minHeight = contentContainer.getMeasuredHeight() / 2;
            if (height < minHeight) {
                height = minHeight;
                headerProgressBar.setVisibility(View.INVISIBLE);
            }
            
        }
        
        LayoutParams lp = (LayoutParams)headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }
    
    public int getVisiableHeight() {
        // Returns the laid-out height, which reflects a new setVisiableHeight value only after the
        // next layout pass.
        return headerContainer.getHeight();
    }
    
    /**
     * 设置背景色
     * 
     * @param color void
     */
    public void setColor(int color) {
        headerContainer.setBackgroundColor(color);
    }
    
    /**
     * @param taskState
     */
    public void setTaskState(int taskState) {
        // Repeated states are ignored, so animations do not restart while the list keeps reporting
        // the same state during a drag.
        if (taskState != state) {
            switch (taskState) {
            // 刷新状态
                case STATE_REFRESHING: // 则进度条图标显示
                    arrowImage.clearAnimation();
                    arrowImage.setVisibility(View.INVISIBLE);
                    headerProgressBar.setVisibility(View.VISIBLE);
                    break;
                // 普通状态 或 准备刷新状态
                case STATE_NORMAL:
                case STATE_READY:
                default:
                    arrowImage.setVisibility(View.VISIBLE);
                    headerProgressBar.setVisibility(View.INVISIBLE);
                    break;
            }
            // Runs before state is updated, so setNormalState and setReadyState compare against
            // the old state.
            setAnimation(taskState);
            
           state = taskState;
        }
    }
    
    /**
     * @Description:设置动画状态
     */
    private void setAnimation(int taskState) {
        switch (taskState) {
            case STATE_NORMAL:
                setNormalState();
                break; // normal status
            case STATE_REFRESHING:
                hintText.setText(R.string.mylistview_header_hint_loading);
                break;// loading
            case STATE_READY:
                setReadyState();
                break;// ready status
        }
    }
}
