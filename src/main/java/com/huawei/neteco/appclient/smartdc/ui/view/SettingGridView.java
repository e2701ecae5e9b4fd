/*
 * GridView meant to sit inside an outer ScrollView; it sizes itself to show every row and decides
 * per touch whether that ScrollView may intercept the gesture. setParams sets the height and
 * installs a scroll listener that keeps three edge flags. The touch methods read those flags and
 * call requestDisallowInterceptTouchEvent on the parent. Until setParentScrollView is called,
 * touches pass straight to GridView. setParams needs a populated adapter to size the grid.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

public class SettingGridView extends GridView {
    private ScreenAdapter screenUtils = ScreenAdapter.getPortraitAdapter();

    /**
     * Y of the last down event; the direction of a move is measured from here, not from the
     * previous move.
     */
    float touchStartY;

    private ScrollView parentScrollView;

    private boolean scrolledToTop = false;

    private boolean scrolledToBottom = false;

    private boolean allItemsVisible = false;

    /**
     * Set by the first intercepted touch while a parent is known; until then the scroll listener
     * leaves the edge flags untouched.
     */
    private boolean parentScrollConfigured = false;

    public SettingGridView(Context context) {
        super(context);
    }

    public SettingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        parentScrollConfigured = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = ev.getY();

            // On down, the parent may intercept only if every item is already on screen; otherwise
            // the grid keeps the gesture.
            if (allItemsVisible) {
                setParentScrollAble(true);
            } else {
                setParentScrollAble(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (parentScrollView == null) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float currentY = ev.getY();

            // A finger below its start point hands the gesture to the parent only at the top edge,
            // and a finger above it only at the bottom edge.
            if (currentY - touchStartY > 0) {
                if (scrolledToTop) {
                    setParentScrollAble(true);
                } else {
                    setParentScrollAble(false);
                }
            } else {
                if (scrolledToBottom) {
                    setParentScrollAble(true);
                } else {
                    setParentScrollAble(false);
                }
            }
        }

        return super.onTouchEvent(ev);
    }

    private void setParentScrollAble(boolean flag) {
        // Passing true blocks the parent from intercepting, hence the inverted flag.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);// 这里的parentScrollView就是外层的ScrollView
    }

    public void setParentScrollView(ScrollView parentScrollview) {
        this.parentScrollView = parentScrollview;
    }

    public void setParams(int itemNumPerRow) {
        int viewHeight;
        int totalRow = 0;

        //在onCreate时获取getCount()是0，可以在onStart()等函数时执行此函数，就可以获得真实的getCount()的值
        ListAdapter adapter = this.getAdapter();
        if (adapter != null) {
            // An empty or missing adapter leaves the layout params unchanged, though the scroll
            // listener is still installed. itemNumPerRow must be above zero, or the modulo below
            // throws ArithmeticException.
            int itemCount = adapter.getCount();
            if (itemCount > 0) {
                // Row height comes from item 0 alone, measured unconstrained, and is used for
                // every row.
                View item = adapter.getView(0, null, this);
                if (item != null) {
                    //高度应该在setView之后才能正确获取，此处的measure可以帮助更早的获取高度
                    item.measure(0, 0);
                    viewHeight = item.getMeasuredHeight();
                } else {
                    // The cast applies before the multiply: a currentDensity of 2.5 gives 2 × 30 =
                    // 60.
                    viewHeight = (int) screenUtils.currentDensity * 30;
                }

                //每行高度额外加20
                viewHeight += 20;

                //一行排的数量为itemNumPerRow
                if (itemCount % itemNumPerRow > 0) {
                    totalRow = itemCount / itemNumPerRow + 1;
                } else {
                    totalRow = itemCount / itemNumPerRow;
                }

                // Height is the row count times the padded row height, and the row count rounds
                // up. For example, 7 items at 3 per row give 7 / 3 + 1 = 3 rows, and 80-pixel
                // items give (80 + 20) × 3 = 300.
                android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, viewHeight * totalRow);
                this.setLayoutParams(params);
            }
        }

        //滚动监听
        this.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once set, allItemsVisible stays true until a scroll lands in the middle branch
                // below.
                if (parentScrollConfigured) {
                    //如果所有GridView的条目都在一屏内
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem == 0) {
                        allItemsVisible = true;
                    } else if (firstVisibleItem == 0) { //如果正在显示的第一个条目是全部条目的第一个，则滚到了顶部
                        scrolledToTop = true;
                        scrolledToBottom = false;
                    }
                    //如果目前正在显示的最后一个条目是全部条目的最后一个，则滚到了底部
                    else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        scrolledToBottom = true;
                        scrolledToTop = false;
                    } else {
                        //如果是正在中间区域滚动，则设置所有标示位为false
                        scrolledToTop = false;
                        scrolledToBottom = false;
                        allItemsVisible = false;
                    }
                }
            }
        });
    }
}
