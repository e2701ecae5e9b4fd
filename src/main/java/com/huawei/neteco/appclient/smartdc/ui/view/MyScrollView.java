/*
 * A ScrollView that adds a damped rubber-band drag at its top and bottom edges. Each touch goes to
 * myCommOnTouchEvent before normal scrolling. At an edge, the first move records the child's
 * resting rectangle, later moves shift the child by a third of the finger travel, and lifting the
 * finger animates it back to that rectangle. The effect needs the first child found in
 * onFinishInflate, and a listener set through setScrollViewListener gets every scroll change.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 自定义可滚动的scrollview
 *
 */
public class MyScrollView extends ScrollView {
    /**
     * UI的view
     */
    private View contentView;
    /**
     * 矩形范围
     */
    private Rect originalRect = new Rect();
    /**
     * 上一次按压到的Y坐标
     */
    private float downY;
    /**
     * 滚动监听器
     */
    private ScrollViewListener scrollListener = null;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 解析触摸事件
     * @param ev 触摸事件类型
     */
    public void myCommOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float nowY;
        int deltaY;
        switch (action) {
            // 当按压时间触发
            case MotionEvent.ACTION_DOWN:
                // 保存按压处的y坐标
                downY = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // 判断是否需要回弹
                if (isNeedAnimation()) {
                    // 开启一个动画，实现回弹效果
                    animation();
                }
                break;
            // 当触摸移动时触发
            case MotionEvent.ACTION_MOVE:
                // 获取当前按压处的y坐标
                nowY = ev.getRawY();
                // 计算滑动偏移的y距离，除以3作为阻尼
                deltaY = (int) (downY - nowY) / 3;
                // The cast comes before the division, so travel is truncated and then
                // integer-divided: going from 500 to 530 gives (int) -30.0 / 3 = -10, moving the
                // child 10 px down. downY advances on each move, so each step uses only the travel
                // since the last event.
                downY = nowY;
                // 判断判断是否需要移动布局
                if (isNeedMove()) {
                    // 判断原始矩形是否为空
                    if (originalRect.isEmpty()) {
                        // 获取包含子view正常的位置的矩形
                        originalRect.set(contentView.getLeft(), contentView
                                .getTop(), contentView.getRight(), contentView
                                .getBottom());
                        // The move that records the rectangle does not shift the child, so the
                        // offset starts from the resting position.
                        break;
                    }
                    // 为子view重新布局
                    int yy = contentView.getTop() - deltaY;
                    contentView.layout(contentView.getLeft(), yy, contentView
                            .getRight(), contentView.getBottom() - deltaY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag;
        // Without a child the drag effect is skipped; either way the normal ScrollView handling
        // still runs and gives the return value.
        if (contentView == null) {
            flag = super.onTouchEvent(ev);
        } else {
            myCommOnTouchEvent(ev);
            flag = super.onTouchEvent(ev);
        }
        return flag;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // 获取子view
            contentView = getChildAt(0);
        }
    }

    /**
     * 回弹动画的开启
     */
    public void animation() {
        // 开启移动动画
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0,
                contentView.getTop(), originalRect.top);
        // 设置动画的时间
        mTranslateAnimation.setDuration(200);
        // 开始动画
        contentView.startAnimation(mTranslateAnimation);
        // 设置子view的位置，这样才是真正的移动
        contentView.layout(originalRect.left, originalRect.top,
                originalRect.right, originalRect.bottom);
        // 设置矩形为空
        originalRect.setEmpty();
    }

    /**
     * 判断矩形是否为空
     * @return 不为空则true
     */
    public boolean isNeedAnimation() {
        // True once a drag at an edge has recorded the resting rectangle; animation empties it
        // again.
        return !originalRect.isEmpty();
    }

    /**
     * 设置滚动监听器
     * @param scrollViewListener 滚动监听器
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    /**
     * 判断是否需要移动布局，到达滚动的临界点时返回true
     * @return 到达边界则true
     */
    public boolean isNeedMove() {
        // 内部高度减去外部高度，判断是否已经到边界
        int offset = contentView.getMeasuredHeight() - getHeight();
        // Example: a 1500 px child in a 1000 px view gives offset 500, so scrollY 0 (top) or 500
        // (bottom) counts as an edge.
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            return true;
       }
        return false;
    }

    /**
     * 滚动view的监听接口，用于绑定
     */
    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}
