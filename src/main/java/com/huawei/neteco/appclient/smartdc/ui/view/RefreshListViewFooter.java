/*
 * Footer row for RefreshListView. It exposes its content's bottom margin as the pull-up distance
 * and shows a progress bar while loading. The list grows the margin while the finger moves,
 * animates it back after release, and calls setProgressBarState, where only state 2 shows the bar.
 * hideView and showView collapse or restore the content height when pull-up loading is turned off
 * or on.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.neteco.appclient.smartdc.R;

public class RefreshListViewFooter extends LinearLayout {
    private View contentView = null;

    private View progressBar = null;

    private LinearLayout rootView = null;

    public RefreshListViewFooter(Context context) {
        this(context, null);
    }

    public RefreshListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setProgressBarState(int state)
    {
        // Any value other than 2, including the list's 100 and 101, leaves the bar invisible but
        // still taking space.
        if(state == 2)
            progressBar.setVisibility(VISIBLE);
        else
            progressBar.setVisibility(INVISIBLE);
    }
    
    public void setBottomMargin(int height) {
        // Values of zero or less are ignored, so this method only ever sets the margin to a
        // positive number.
        if (height > 0) {
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            lp.bottomMargin = height;
            contentView.setLayoutParams(lp);
        }
    }

    /**
     * @Description:设置底部背景颜色
     */
    public void setColor(int color) {
        rootView.setBackgroundColor(color);
    }
    
    public void normal() {
        progressBar.setVisibility(View.GONE);
        
    }
    
    public void loadingProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * 获取底部边距
     * 
     * @return int
     */
    public int getBottomMargin() {
        // The cast to LinearLayout.LayoutParams requires the content view's parent in the footer
        // layout to be a LinearLayout; the setters rely on the same cast.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        
        return lp.bottomMargin;
    }

    /**
     * hide footer when disable pull load more
     */
    public void hideView() {
        // Zero height keeps the footer in the list while hiding its content.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void showView() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    private void initView(Context myContext) {
        // Inflated without a parent, so its layout params are set explicitly after adding it, to
        // fill the footer's width.
        rootView = (LinearLayout) LayoutInflater.from(myContext).inflate(R.layout.share_refresh_listview_footer, null);
        addView(rootView);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        contentView = rootView.findViewById(R.id.mylistview_footer_content);
        progressBar = rootView.findViewById(R.id.mylistview_footer_progressbar);
    }
}
