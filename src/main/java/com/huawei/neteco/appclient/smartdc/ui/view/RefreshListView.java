/*
 * Extends a ListView with a pull-down header for refresh and a pull-up footer for loading more.
 * onTouchEvent tracks raw Y. Finger moves grow the header height or the footer bottom margin by
 * the distance divided by 1.8. On release, the view either starts a refresh or load through
 * PullRefreshListener, or just animates back. A Scroller drives those return animations through
 * computeScroll, with scrollDirection choosing header (0) or footer (1). The view installs itself
 * as the list's scroll listener to learn totalItemCount, and it forwards those events to the
 * caller's listener.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.StyleableIds;
import com.huawei.neteco.appclient.smartdc.callback.ListScrollListener;
import com.huawei.neteco.appclient.smartdc.callback.PullRefreshListener;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

/**
 * 本类可以用在任何需要下拉刷新的ListView的场景
 * 
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * -1 means no gesture is being tracked. onTouchEvent then seeds it from the first event it
     * sees, so a move without a recorded down still has a base position.
     */
    private float lastRawY = -1; // save event y
    
    /**
     * Raw Y at finger down. Pull-up only grows the footer while the finger is above this point.
     */
    private float downRawY = 0f;
    
    private Scroller scroller; // used for scroll back
    
    /**
     * Caller's listener, kept here by the overridden setOnScrollListener because the list's real
     * listener is this view.
     */
    private AbsListView.OnScrollListener scrollListener; // user's scroll listener
    
    // the interface to trigger refresh
    private PullRefreshListener refreshListener;
    
    // -- header view
    private RefreshListViewHeader headerView;
    
    private RelativeLayout headerContent;
    
    private TextView headerTime;
    
    /**
     * Measured after the first layout. Pulling the header beyond this height arms a refresh, and
     * during a refresh the header settles back to it.
     */
    private int headerContentHeight; // header view content, for hiding
    
    // -- footer view
    private RefreshListViewFooter footerView;
    
    private boolean pullLoadEnabled;// 是否可上拉
    
    private boolean pullRefreshEnabled = true;// 是否可下拉
    
    private boolean footerAdded = false;
    
    private boolean loadingMore =false;// 加载更多
    
    private boolean refreshing = false; // is refreashing.
    
    /**
     * Copied from onScroll. It is used to tell when the last row is visible and to jump to that
     * row while the footer is pulled.
     */
    private int totalItemCount;
    
    /**
     * 0 while the scroller animates the header height, 1 while it animates the footer margin; read
     * by computeScroll.
     */
    private int scrollDirection;
    
    private boolean showHeadTime; // 显示最后刷新时间
    
    public RefreshListView(Context context) {
        this(context, null);
    }
    
    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.RefreshListView);
        // Index 0 of the styleable array is the show-time flag. When it is set, the header starts
        // at height 0, which setVisiableHeight raises to half the content height so part of the
        // header stays visible at rest.
        showHeadTime = a.getBoolean(0, false);
        a.recycle();
        initViews(context);
        if(showHeadTime){
            headerView.setVisiableHeight(showHeadTime, 0);
        }
    }
    
    public RefreshListViewHeader getMyHeaderView(){
        return headerView;
    }
    
    /**
     * Captures the header content height after layout, then unregisters so later layouts do not
     * overwrite it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            headerContentHeight = headerContent.getHeight();
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    };
    
    private void initViews(Context context) {
        // Calls the superclass directly because this class overrides setOnScrollListener to store
        // the caller's listener instead.
        super.setOnScrollListener(this);
        
        // init footer view
        footerView = new RefreshListViewFooter(context);
        footerView.setVisibility(View.GONE);
        
        // init scroller
        scroller = new Scroller(context, new DecelerateInterpolator());
        
        // init header view
        headerView = new RefreshListViewHeader(context);
        headerTime = (TextView) headerView.findViewById(R.id.mylistview_header_time);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.mylistview_header_content);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        
        addHeaderView(headerView);
        
        // init header height
        registerLayoutListener();
    }
    
    private void registerLayoutListener() {
        ViewTreeObserver vto = headerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(layoutListener);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // add the footer view only once.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }
    
    /**
     * 设置是否可下拉刷新
     * 
     * @param bool 是否可下拉刷新 void
     */
    public void setPullRefreshEnable(boolean bool) {
        pullRefreshEnabled = bool;
    }
    
    /**
     * disable pull up load more feature.
     */
    public void setPullLoadUnEnable() {
        // Collapses the footer content to zero height and drops any click handler. Pulling still
        // changes the footer margin, but a release no longer starts a load.
        pullLoadEnabled = false;
        footerView.hideView();
        footerView.setOnClickListener(null);
        
    }
    
    /**
     * 启用上拉加载
     * 
     * @return void
     */
    public void setPullLoadEnable() {
        // Also clears loadingMore, so a new pull can trigger onLoadMoreData again.
        pullLoadEnabled = true;
        loadingMore = false;
        footerView.showView();
        footerView.setProgressBarState(0);
    }
    
    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Acts only while a refresh is running. refreshing is cleared first, so resetHeaderHeight
        // animates the header down to 0 instead of holding it at the content height.
        if (refreshing == true) {
            refreshing = false;
            resetHeaderHeight();
        }
    }
    
    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (loadingMore == true) {
            footerView.setProgressBarState(0);
            loadingMore = false;
        }
    }
    
    /**
     * set last refresh time
     * 
     * @param time
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }
    
    /**
     * Lets a ListScrollListener react whenever the header height changes, both during drags and on
     * each animation frame.
     */
    private void notifyPullListener() {
        if (scrollListener instanceof ListScrollListener) {
            ListScrollListener swipelistener = (ListScrollListener)scrollListener;
            swipelistener.onHeaderViewReady(this);
        }
    }
    
    /**
     * Adds the damped drag distance to the header height; a 36-pixel finger move adds 20 pixels.
     * When not refreshing, the arrow switches to ready once the laid-out height passes
     * headerContentHeight, and back to normal below it.
     */
    private void updateHeaderHeight(float delta) {
        headerView.setVisiableHeight(showHeadTime, (int)delta + headerView.getVisiableHeight());
        
        if (pullRefreshEnabled && !refreshing) { // 未处于刷新状态，更新箭头
            if (headerView.getVisiableHeight() > headerContentHeight) {
                headerView.setTaskState(RefreshListViewHeader.STATE_READY);
            }
            else {
                headerView.setTaskState(RefreshListViewHeader.STATE_NORMAL);
            }
            
        }
        setSelection(0); // scroll to top each time
    }
    
    /**
     * reset header view's height.
     */
    private void resetHeaderHeight() {
        // Three outcomes. A hidden header does nothing. A refreshing header at or under the
        // content height stays put. Otherwise the header animates for 400 ms to
        // headerContentHeight while refreshing, or to 0 when not. Example: refreshing at height
        // 150 with content 80 scrolls by -70.
        int visibleHeight = headerView.getVisiableHeight();
        if (visibleHeight == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && visibleHeight <= headerContentHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && visibleHeight > headerContentHeight) {
            finalHeight = headerContentHeight;
        }
        scrollDirection = 0;
        scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, 400);
        invalidate();
    }
    
    private void updateFooterHeight(float delta) {
        // Adds the damped upward pull to the footer's bottom margin; a margin above 50 pixels
        // starts a load on release.
        int height = footerView.getBottomMargin() + (int)delta;
        if (pullLoadEnabled && !loadingMore) {
            if (height > 50) { // height enough to invoke load more.
                footerView.setProgressBarState(101);
            }
            else {
                footerView.setProgressBarState(100);
            }
        }
        footerView.setBottomMargin(height);
        
        setSelection(totalItemCount - 1); // scroll to bottom
    }
    
    /**
     * reset footer view's height.
     */
    private void resetFooterHeight() {
        // Animates the margin from its current value toward 0 over 400 ms, and computeScroll
        // applies each step to the footer.
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollDirection = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }
    
    /**
     * start loading more data.
     */
    private void startLoadMore() {
        // Set before calling the listener, so further pulls cannot start a second load until
        // stopLoadMore or setPullLoadEnable clears it. State 2 is the only value that shows the
        // footer progress bar.
        loadingMore = true;
        footerView.setProgressBarState(2);
        if (refreshListener != null) {
            refreshListener.onLoadMoreData();
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An IndexOutOfBoundsException while drawing children is logged, and the remainder of that
        // frame is skipped instead of the exception propagating.
        try {
            super.dispatchDraw(canvas);
        }
        catch (IndexOutOfBoundsException e) {
            AppLogger.logInfo(e.getMessage());
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Despite its name, this is the finger-down position, not a delta; handleTouchMove
                // compares it with the current raw Y.
                final float deltaY = downRawY;
                final float rawY = ev.getRawY();
                handleTouchMove(ev, deltaY, rawY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchRelease();
                break;
            default:
                break;
        }
        // The superclass still receives every event, so normal list scrolling and clicks keep
        // working alongside the pull handling.
        return super.onTouchEvent(ev);
    }
    
    private void handleTouchMove(MotionEvent ev, final float deltaY, final float rawY) {
        // Distance moved since the previous event, positive when pulling down.
        final float deltaRaw = ev.getRawY() - lastRawY;
        lastRawY = ev.getRawY();
        // The header takes priority. At the top of the list, a downward move or an already open
        // header changes the header height, and upward moves shrink it.
        if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaRaw > 0)) {
            // the first item is showing, header has shown or pull down.
            updateHeaderHeight(deltaRaw / 1.8f);
            notifyPullListener();
        }
        else if (getLastVisiblePosition() == totalItemCount - 1
            && (footerView.getBottomMargin() > 0 || deltaRaw < 0)) {
            // last item, already pulled up or want to pull up.
            if (rawY - deltaY < 0){
                // Negated so an upward move enlarges the margin, using the same 1.8 damping as the
                // header.
                updateFooterHeight((0 - deltaRaw) / 1.8f);
            }
        }
    }
    
    private void onTouchRelease() {
        // Clears the base so the next gesture starts fresh.
        lastRawY = -1; // reset
        if (getFirstVisiblePosition() == 0) {
            // invoke refresh
            if (headerView.getVisiableHeight() > headerContentHeight && pullRefreshEnabled) {
                refreshing = true;
                headerView.setTaskState(RefreshListViewHeader.STATE_REFRESHING);
                if (refreshListener != null) {
                    refreshListener.onRefreshData();
                }
            }
            resetHeaderHeight();
        }
        else if (getLastVisiblePosition() == totalItemCount - 1) {
            // invoke load more.
            if (50 < footerView.getBottomMargin() && pullLoadEnabled) {
                startLoadMore();
            }
            resetFooterHeight();
        }
    }
    
    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current Y to whichever element scrollDirection
        // selects, and requests another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollDirection != 0) {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            else {
                headerView.setVisiableHeight(showHeadTime, scroller.getCurrY());
            }
            postInvalidate();
            notifyPullListener();
        }
        super.computeScroll();
    }
    
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Does not call super, so the list keeps this view as its scroll listener; l receives the
        // events through onScroll and onScrollStateChanged.
        scrollListener = l;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding, so touch handling sees the count from the latest scroll.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    public void setRefreshDataListener(PullRefreshListener listener) {
        this.refreshListener = listener;
    }
}
