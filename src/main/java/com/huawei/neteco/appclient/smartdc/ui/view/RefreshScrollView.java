/*
 * Pull-to-refresh ScrollView that inserts a header at the top of its LinearLayout child and hides
 * it with a negative top margin equal to the header's height. While the view is at scroll position
 * 0, drags move that margin. Lifting the finger with the margin above zero starts a refresh;
 * otherwise the header slides back. A Scroller animates the margin through computeScroll. The
 * refreshing flag links handleActionUp, startRefresh and stopRefresh, and the header stays shown
 * until stopRefresh clears it.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.huawei.neteco.appclient.smartdc.StyleableIds;
import com.huawei.neteco.appclient.smartdc.callback.RefreshListener;
import com.huawei.neteco.appclient.smartdc.callback.ScrollChangedListener;

public class RefreshScrollView extends ScrollView {
	
	/** 最後一次滑動的Y座標 */
	private int lastTouchY;
	
	/** header Height */
	private int headerHeight = 0;

	/** flag control refresh */
	private boolean refreshEnabled = true;
	
	/** flag control refreshing */
	private boolean refreshing = false;
	
	/** Scroller class handles scroll, throw, and fling */
	private Scroller scroller = null;

	/** listerner refresh action */
	private RefreshListener refreshListener = null;
	
	/** contene Layout */
	private LinearLayout contentLayout = null;

	/** refresh header view */
	private ScrollViewHeader headerView = null;
	
	/** extend scrollView Listener */
	private ScrollChangedListener scrollViewListener = null;
	
	/** when set, the header hides its refresh time */
	private boolean showRefreshTime;
	
	public RefreshScrollView(Context context) {
		this(context, null);
	}
	
	public RefreshScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//add refresh time show config 
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.RefreshScrollView);
		
        // Index 0 is the first attribute of the RefreshScrollView styleable; without attrs it
        // defaults to false.
        showRefreshTime = typedArray.getBoolean(0, false);
        
        typedArray.recycle();
        
		// Runs after showRefreshTime is read because it checks that flag when building the header.
		initView(context);
	}
	
	/**
	 * get header
	 */
	public ScrollViewHeader getHeaderView() {
		return headerView;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		LinearLayout.LayoutParams headerViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The first child must be a LinearLayout; the header and any container from setupContainer
		// are added to it.
		if (getChildCount() > 0) {
			contentLayout = (LinearLayout)getChildAt(0);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		}
		// add header
		contentLayout.addView(headerView, 0, headerViewParams);
        
		ViewTreeObserver viewTreeObserver = headerView.getViewTreeObserver();
		// The header's height is known only after layout, so a one-shot listener reads it, pushes
		// the header up by that much and then removes itself so later layouts keep the margin.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				headerHeight = headerView.getHeight();
				headerView.updateMargin(-headerHeight);
				
				ViewTreeObserver observer = headerView.getViewTreeObserver();
				observer.removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	/**
	 * init view
	 * @param context context
	 */
	private void initView(Context context) {
		scroller = new Scroller(context);
		
		headerView = new ScrollViewHeader(context);
		
		if (showRefreshTime) {
			headerView.hideHeaderRefreshTime();
		}
	}
	
	/**
	 * add container
	 * @param context context
	 * @param containerView container view
	 */
	public void setupContainer(Context context, View containerView) {
		contentLayout.addView(containerView);
	}
	
	/**
	 * set enable refresh
	 * @param enable enable
	 */
	public void setEnableRefresh(boolean enable) {
		refreshEnabled = enable;
		
		if (null != headerView) {
			headerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) ev.getY();
			break;
		
		case MotionEvent.ACTION_MOVE:
			int deltY = (int) (ev.getY() - lastTouchY);
			lastTouchY = (int) ev.getY();
			// The header moves only at the top, when pulling down or when the header is still
			// partly shown; returning true stops ScrollView scrolling the content at the same
			// time.
			if (getScrollY() == 0 && (deltY > 0 || headerView.getTopMargin() > -headerHeight)) {
				// Drags are damped, so a 45-pixel finger move changes the margin by 10 pixels.
				updateHeader(deltY / 4.5f);
				return true;
			}
			break;
		
		default:
			// Every other action, including up and cancel, ends the pull.
			handleActionUp();
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	/** handle the finger up action */
	private void handleActionUp() {
		if (getScrollY() == 0) {
			// A margin above zero starts a refresh unless refresh is disabled or one is running.
			if (headerView.getTopMargin() > 0 && refreshEnabled && !refreshing) {
				refreshing = true;
				headerView.setState(2);
				if (null != refreshListener) {
					refreshListener.onRefresh();
				}
			}
			resetHeaderView();
		}
	}
	
	/** update headerview */
	public void updateHeader(float deltY) {
		int currentMargin = (int) (headerView.getTopMargin() + deltY);
		headerView.updateMargin(currentMargin);
		// While refreshing, the header's state stays at 2; otherwise it switches between 1 and 0
		// at margin zero.
		if (refreshEnabled && !refreshing) {
			if (currentMargin > 0) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
	}
	
	/** reset headerview */
	public void resetHeaderView() {
		int margin = headerView.getTopMargin();
		// Nothing animates if the header is already hidden, or if it is partly shown during a
		// refresh.
		if (margin == -headerHeight || (margin < 0 && refreshing)) {
			return;
		}
		
		int refreshHeight = 0;
		if (margin <= 0 && !refreshing) {
			refreshHeight = headerHeight;
		}
		
		if (!refreshEnabled) {
			refreshHeight = headerHeight;
		}
		
		// The scroller runs on the negated margin, so the margin animates to -refreshHeight over
		// 400 ms. With headerHeight 120, a margin of 60 while refreshing goes to 0 and shows the
		// whole header; a margin of -40 while idle goes to -120, hiding it.
		scroller.startScroll(0, -margin, 0, refreshHeight + margin, 400);
		invalidate();
	}
	
	/** start refresh */
	public void startRefresh() {
		refreshing = true;
		headerView.setState(2);
		
		if (null != refreshListener) {
			// Reveals the header by animating the margin from -headerHeight to 0. With no
			// listener, the flag and state still change but the header does not move.
			scroller.startScroll(0, headerHeight, 0, -headerHeight, 400);
			invalidate();
			refreshListener.onRefresh();
		}
	}
	
	/** refresh finish */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			resetHeaderView();
		}
	}
	
	/** set refresh time */
	public void setRefreshTime(String strTime) {
		if (null != headerView) {
			headerView.setRefreshTime(strTime);
		}
	}
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Applies the scroller's value as a negated margin and posts frames until the
			// animation ends.
			headerView.updateMargin(-scroller.getCurrY());
			postInvalidate();
		}
		
		super.computeScroll();
	}
	
	/** set listener refresh */
	public void setOnRefreshScrollViewListener(RefreshListener listener) {
		refreshListener = listener;
	}
	
	public void setScrollViewListener(ScrollChangedListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (null != scrollViewListener) {
			scrollViewListener.onScrollChanged(x, y, oldX, oldY);
		}
	}
}
