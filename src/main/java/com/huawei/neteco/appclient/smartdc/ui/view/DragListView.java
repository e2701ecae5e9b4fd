/*
 * A ListView where a press held for dragDelay milliseconds, without leaving the row, turns into a
 * drag. The phone vibrates and two overlay ImageViews are added to the WindowManager. One is a
 * translucent snapshot of the row that follows the finger. The other shows the snapshot of the row
 * most recently passed over. Each time the finger enters a different row, swapItems hides that
 * row, re-shows the previous one and reports the two positions to OnChanageListener; the list's
 * adapter is not reordered here. While the finger sits in the top or bottom quarter,
 * autoScrollRunnable keeps scrolling and re-checking swaps. ACTION_UP or ACTION_CANCEL removes the
 * overlays and cancels both runnables.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.neteco.appclient.smartdc.R;

/**
 * 长按后可拖动交换项的列表
 */
public class DragListView extends ListView
{

    /**
     * Set only by startDragRunnable and cleared on ACTION_UP or ACTION_CANCEL. Until it is set,
     * moves merely cancel the pending long press.
     */
    private boolean isDragging = false; // 是否正在拖动

    /**
     * Adapter position of the row currently being dragged. It moves to each row the finger
     * crosses.
     */
    private int dragPosition; // 拖动项的position

    /**
     * Long-press time in milliseconds before a drag starts.
     */
    private long dragDelay = 1000; // 长按时间阙值，大于阙值就可以拖动了；

    private int lastX; // 触摸时的x坐标

    private int lastY; // 触摸时的y坐标

    /**
     * Auto-scroll triggers set on ACTION_DOWN at 1/4 and 3/4 of the list height. For example, a
     * height of 800 gives 200 and 600.
     */
    private int upperScrollBound; // 上边框临界值

    private int lowerScrollBound; // 下边框临界值

    /**
     * Touch point minus the row's top-left corner, so the overlay keeps the grab point under the
     * finger.
     */
    private int touchOffsetX; // 触摸点相对于item位置的偏移量

    private int touchOffsetY; // 触摸点相对于item位置的偏移量

    /**
     * Raw screen coordinate minus the list-local coordinate. It converts list coordinates to
     * screen coordinates for the overlay windows.
     */
    private int screenOffsetX; // 触摸点相对于屏幕的偏移量

    private int screenOffsetY; // 触摸点相对于屏幕的偏移量

    private int statusBarHeight; // 状态栏高度

    /**
     * Receives the from and to positions on each swap and is expected to reorder the data; the
     * list does not.
     */
    private OnChanageListener changeListener; // 拖动项的交换暴露在外面的借口

    private Bitmap dragBitmap; // 被移动项的截图

    private Handler handler = new Handler(); // 用来控制移动时滚动

    private WindowManager windowManager; // 用来拖动时添加自定义view

    private WindowManager.LayoutParams dragLayoutParams;// 用来拖动时添加自定义view

    /**
     * Position of the swap image, which shows the row the dragged item just passed.
     */
    private WindowManager.LayoutParams dropLayoutParams;// 用来放下时添加自定义view

    private ImageView dragImage; // 拖动项截图

    private ImageView swapImage; // 放下项截图

    private View dragItem; // 刚被拖动的项

    private Vibrator vibrator; // 用于震动

    public DragListView(Context context)
    {
        this(context, null, 0);
    }

    public DragListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBarHeight = getStatusBarHeight(context);
    }

    public void setOnChangeListener(OnChanageListener onChanageListener)
    {
        this.changeListener = onChanageListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            // 按下时
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY(); // 记录触摸点坐标（相对于this view）
                // Presses outside any row leave dragItem and dragBitmap from the previous gesture
                // and start no long-press timer.
                dragPosition = pointToPosition(lastX, lastY); // 根据触摸点坐标获取项的position
                if (dragPosition == AdapterView.INVALID_POSITION)
                {
                    break;
                }
                // getChildAt counts only visible rows, so the position is shifted. For example,
                // first visible 5 and pressed position 7 give child 2.
                dragItem = getChildAt(dragPosition - getFirstVisiblePosition());// 获取拖动项
                // The drag starts only if this callback is not removed within dragDelay by leaving
                // the row or lifting the finger.
                handler.postDelayed(startDragRunnable, dragDelay); // 启动长按计数线程
                if (dragItem != null)
                {
                    // 获取触摸点相对于item位置的偏移量
                    touchOffsetY = lastY - dragItem.getTop();// 求出 触摸点距离 item上边框的距离
                    touchOffsetX = lastX - dragItem.getLeft();

                    // Example: a row top of 100, a touch at y 130 and a raw y of 430 give
                    // touchOffsetY 30 and screenOffsetY 300.
                    screenOffsetY = (int) (ev.getRawY() - lastY);// 获取触摸点相对于屏幕的偏移量(当前相对于屏幕)
                    screenOffsetX = (int) (ev.getRawX() - lastX);

                    upperScrollBound = getHeight() / 4; // 列表1/4高度

                    lowerScrollBound = getHeight() * 3 / 4; // 列表3/4高度

                    // 拖动项拍照截图，倒影动画效果用到；
                    dragItem.setDrawingCacheEnabled(true);
                    // The cache is copied before destroyDrawingCache, which releases the cached
                    // bitmap the snapshot is taken from.
                    dragBitmap = Bitmap.createBitmap(dragItem.getDrawingCache());
                    dragItem.destroyDrawingCache();
                }
                break;

            // 拖动时
            case MotionEvent.ACTION_MOVE:
                // Before the long press fires, leaving the pressed row cancels it, so a normal
                // scroll never turns into a drag.
                if (!isDragging)
                { // 若不是拖动行为就算了
                    if (!isInsideView(dragItem, (int) ev.getX(), (int) ev.getY()))
                    { // 若超出该项的边框，会做移除线程的动作
                        handler.removeCallbacks(startDragRunnable);
                    }
                    break;
                }

                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                // lastX and lastY are updated only while dragging, so autoScrollRunnable and
                // startDragRunnable read the latest drag point or the down point.
                if (!isInsideView(dragItem, moveX, moveY))
                { // 若超出该项的边框，会做移除线程的动作
                    handler.removeCallbacks(startDragRunnable);
                }

                lastX = moveX;
                lastY = moveY;
                updateDragPosition(moveX, moveY); // 若是拖动项在之间游走，就交换拖动项和被穿过的项；还有百叶窗滚动

                break;

            // 松开时
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The overlays are removed and the row made visible even if no drag started, and
                // removeDragViews is a no-op then.
                finishDrag(); // 结束拖动后的一些动画设置
                handler.removeCallbacks(startDragRunnable); // 移除线程
                handler.removeCallbacks(autoScrollRunnable);
                isDragging = false;
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so its own scrolling and click handling still run
        // alongside the drag.
        return super.onTouchEvent(ev);
    }

    /**
     * 判断当前手指是否还在view区域内
     */
    private boolean isInsideView(View view, int x, int y)
    {

        // Bounds are in the list's coordinates, the same space as MotionEvent.getX and getY here.
        // A null view counts as outside.
        boolean isInside = false;
        if (view != null)
        {
            int left = view.getLeft();
            int top = view.getTop();
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();

            if (x >= left && x <= right && y >= top && y <= bottom)
            {
                isInside = true;
            }
        }
        return isInside;
    }

    /**
     * 创建拖动的镜像
     */
    private void createDragViews(Bitmap bm, int x, int y)
    { // 生成拖动的镜像

        // The overlay is placed at touch minus grab offset plus screen offset, minus the status
        // bar. With the example offsets, a status bar of 50 and a finger at y 200, y is 200 - 30 +
        // 300 - 50 = 420.
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = x - touchOffsetX + screenOffsetX;
        dragLayoutParams.y = y - touchOffsetY + screenOffsetY - statusBarHeight;// 包括状态栏高度
        dragLayoutParams.alpha = 0.55f;

        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The flags keep the overlays from taking focus or touches, so the list keeps receiving
        // the move and up events.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        dropLayoutParams = new WindowManager.LayoutParams();
        dropLayoutParams.format = PixelFormat.TRANSLUCENT;
        dropLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dropLayoutParams.x = x - touchOffsetX + screenOffsetX;
        dropLayoutParams.y = y - touchOffsetY + screenOffsetY - statusBarHeight;// 包括状态栏高度

        dropLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dropLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dropLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        // The swap image starts empty and gets its bitmap on the first swap.
        dragImage = new ImageView(getContext());
        swapImage = new ImageView(getContext());
        dragImage.setBackgroundResource(R.drawable.kpi_setting_item_shap);
        dragImage.setImageBitmap(bm);
        windowManager.addView(dragImage, dragLayoutParams);
        windowManager.addView(swapImage, dropLayoutParams);
    }

    /**
     * 清除拖动镜像
     */
    private void removeDragViews()
    {
        // Fields are nulled after removal, so a second call, such as on a later ACTION_UP, does
        // not remove the views twice.
        if (dragImage != null)
        {
            windowManager.removeView(dragImage);
            dragImage = null;
        }

        if (swapImage != null)
        {
            windowManager.removeView(swapImage);
            swapImage = null;
        }

    }

    /**
     * 拖动过程中调用，移动镜像位置，并检测拖动项有无位置交换。并启动 autoScrollRunnable
     */
    private void updateDragPosition(int x, int y)
    {
        // The overlay exists only after startDragRunnable has run createDragViews.
        if (dragLayoutParams != null && dragImage != null)
        {
            dragLayoutParams.x = x - touchOffsetX + screenOffsetX;
            dragLayoutParams.y = y - touchOffsetY + screenOffsetY - statusBarHeight;// 包括状态栏高度

            windowManager.updateViewLayout(dragImage, dragLayoutParams);
        }
        swapItems(x, y);
        // Any pending scroll callback is removed before posting, so only one auto-scroll loop runs
        // at a time.
        handler.removeCallbacks(autoScrollRunnable);
        handler.post(autoScrollRunnable);// //百叶

    }

    /***
     * 判断位置，若位置交换，拖动项目闪动，出现倒影
     */
    private void swapItems(int x, int y)
    {
        // Nothing happens while the finger stays on the dragged row or lies between rows.
        int position = pointToPosition(x, y);// 获取触摸点的项的position
        // 拖动或者碰到无项时，
        if (position == dragPosition || position == AdapterView.INVALID_POSITION)
        {// 拖动时没碰到任何项,或者期间没有交换项的时候，就要再return，不会进行拖动项的拍照动画，不会触发百叶
            return;
        }
        // Either child can be null when its row is scrolled off screen. Then no swap is shown and
        // the listener is not called, but dragPosition still moves.
        View removeItem = getChildAt(position - getFirstVisiblePosition());// 被移除的项，
        View swapItem = getChildAt(dragPosition - getFirstVisiblePosition());// 得始终记录住被拖拽的项

        if (removeItem != null && swapItem != null)
        {
            // This reduces to the dragged slot's left and top in screen coordinates, so the swap
            // image appears where the dragged row was.
            dropLayoutParams.x = x - (x - swapItem.getLeft()) + screenOffsetX;// 初始位置跳动，图片位置替换，
            dropLayoutParams.y = y - (y - swapItem.getTop()) + screenOffsetY - statusBarHeight;// 包括状态栏高度

            removeItem.setDrawingCacheEnabled(true);
            Bitmap colorBm = Bitmap.createBitmap(removeItem.getDrawingCache());
            removeItem.destroyDrawingCache();

            swapImage.setImageBitmap(colorBm);

            // 交换
            removeItem.setVisibility(View.INVISIBLE);
            // The row under the finger is hidden, since the drag overlay now stands for it, and
            // the previous slot is shown again.
            swapItem.setVisibility(View.VISIBLE);

            // 更新镜像（闪动效果）
            windowManager.updateViewLayout(swapImage, dropLayoutParams);

            if (changeListener != null)
            {
                changeListener.onChange(dragPosition, position);
            }
        }
        // Later moves are compared against the new slot, so each crossing is reported once as
        // previous to current.
        dragPosition = position; // 把当前拖动项记录改成现在被更换的项目

    }

    /**
     * Runs every 25 ms while the finger is past a bound, scrolling 20 px each time. It stops once
     * the finger is back between the bounds.
     */
    private Runnable autoScrollRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            int scrollUnit;
            if (lastY > lowerScrollBound)
            { // 向下滚动
                scrollUnit = 20;
                handler.postDelayed(autoScrollRunnable, 25);
            }
            else if (lastY < upperScrollBound)
            { // 向上滚动
                scrollUnit = -20;
                handler.postDelayed(autoScrollRunnable, 25);
            }
            else
            {
                scrollUnit = 0;
                handler.removeCallbacks(autoScrollRunnable);
            }

            // Rows move under a still finger while scrolling, so the swap check is repeated here
            // as well as on moves.
            swapItems(lastX, lastY);
            smoothScrollBy(scrollUnit, 10); // 自动滚动方法，相对移动距离，和持续时间。回调onScroll方法。

        }
    };

    /**
     * Runs on the handler after the long press. The overlay is created at lastX and lastY, which
     * still hold the down point, so it starts over the original row.
     */
    private Runnable startDragRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            // 启动拖动以后执行的操作，比如一些改前镜像控件背景等操作。
            isDragging = true;// 开始移动

            vibrator.vibrate(100);

            // 创建移动镜像
            createDragViews(dragBitmap, lastX, lastY);

        }
    };

    /**
     * 拖动结束后更新界面和删除拖动镜像
     */
    private void finishDrag()
    {
        // Restores the row hidden by the last swap; it stays hidden if it has scrolled out of
        // view.
        View dragItem = getChildAt(dragPosition - getFirstVisiblePosition());// 被移除的项
        if (dragItem != null)
        {
            dragItem.setVisibility(View.VISIBLE);
        }
        removeDragViews();

    }

    /**
     * The context must be an Activity, because of the cast. If the window frame's top is still 0,
     * the height is read by reflection from the platform's internal dimension resource.
     */
    private static int getStatusBarHeight(Context context)
    {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        int statusBarHeight = frame.top;
        // Any reflection failure is swallowed and leaves the height at 0, so the overlay offsets
        // then skip the status bar.
        if (statusBarHeight == 0)
        {
            try
            {
                Class<?> forName = Class.forName("com.android.internal.R$dimen");
                Object localObject = forName.newInstance();
                int height = Integer.parseInt(forName.getField("status_bar_height").get(localObject).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(height);
            }
            catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException
                    | NoSuchFieldException e)
            {
            }
        }

        return statusBarHeight;
    }

    /**
     * Receives the previous and new adapter positions of the dragged row after each visible swap.
     */
    public interface OnChanageListener
    {
        /**
         * 交换fromId和toId的值并将其更新到屏幕
         */
        public void onChange(int fromId, int toId);
    }
}
