/*
 * Shows a ListView of colored rows beside a draggable thumb, and maps the thumb position plus the
 * list's scroll to a progress value that falls as the thumb moves down. setData supplies one color
 * resource per row and a list of group sizes; the next onLayout sizes the rows to fit the view and
 * measures the scroll range. Dragging the thumb, tapping a row, scrolling the list and
 * setVernierImgPosition all end in setVernierImgY, which turns a thumb-center y into progress.
 * refreshPosition then places the thumb, scrolls the list when the thumb hits an end, and tells
 * the listener the progress and the row under the thumb. vernierY and scrollPosition are the state
 * these methods keep in step.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.ListViewUtils;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向SeekBar实现.
 * ListView显示数据
 * 
 */
public class VerticalSeekBar extends LinearLayout
{
    /** 滚动条容器高度. */
    private int thumbSize;
    
    /** 滚动条宽度. */
    private int trackWidth;
    
    /**最后一个可见子项的偏移量*/
    private float lastItemOffset;
    
    /**是否尚未计算最后一个可见子项的偏移量*/
    private boolean lastItemPending = true;
    
    /**
     * Width from the first layout after setData; the track and the thumb both take it, so the
     * thumb is square.
     */
    private int viewWidth;
    
    /**滚动条容器总高度*/
    private int viewHeight;
    
    /**滚动条拖动范围.*/
    private int scrollRange;
    
    /**滚动条当前Y坐标*/
    private double vernierY;
    
    /** 最大的seekbar进度. */
    private int maxProgress = 100;
    
    /**ListView子项高度.*/
    private int itemHeight = 10;
    
    /**子项色块高度.*/
    private int itemViewHeight = 10;
    
    /**滚动位置*/
    private double scrollPosition = 0;
    
    /**滚动条图片资源id集合. */
    private List<Integer> seekBarColors = new ArrayList<Integer>();
    
    /**滚动条颜色区间对应的item数量集合. */
    private List<Integer> childCounts = new ArrayList<Integer>();
    
    /** 滚动条容器资源. */
    private ImageView vernierImage;
    
    /**ListView控件.*/
    private ListView listView;
    
    /**
     * Null until setData; onLayout measures scrollRange only once it exists.
     */
    private MyAdapter adapter;
    
    /**
     * Scales row heights for a portrait layout.
     */
    private ScreenAdapter sizeHelper = ScreenAdapter.getPortraitAdapter();
    
    /** 是否第一次加载控件完成标识. */
    private boolean needsInit = true;
    
    /** 上下文. */
    private Context context;
    
    /**
     * 接口用于通知定位滚动条变化事件
     * 
     * 
     */
    public interface OnVerticalSeekBarChangeListener
    {
        /**
         * Called from refreshPosition only when isOpenListener is true.
         */
        void onProgressChanged(double progress);
        
        /**
         * Called on every refreshPosition with the index of the row under the thumb's center.
         */
        void changedTitleInfo(int groupPositin);
    }
    
    /**
     * 滚动条颜色
     * 
     * 
     */
    public static class VerticalSeekBarColor
    {
        /** 白色. */
        public static final int WHITE = 2131165254;
        
        /**
         * 不合格颜色
         */
        public static final int BU_HE_GE = 2131165332;
        
        /**
         * 合格颜色
         */
        public static final int HE_GE = 2131165333;
        
        /**
         * 不涉及颜色
         */
        public static final int BU_SHE_JI = 2131165334;
        
    }
    
    /**
     * 接口用于通知定位滚动条变化事件
     */
    private OnVerticalSeekBarChangeListener changeListener;
    
    public VerticalSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // Inflates the layout into this view; it must hold a ListView with id contain_view_ll and
        // an ImageView with id vernier_img. Listeners are attached before any adapter exists.
        LayoutInflater.from(context).inflate(R.layout.custom_verticl_seek_bar, this, true);
        this.listView = (ListView)findViewById(R.id.contain_view_ll);
        this.listView.setDividerHeight(0);
        initListeners();
        this.vernierImage = (ImageView)findViewById(R.id.vernier_img);
        
    }
    
    /**
     * 初始化listview监听
     */
    private void initListeners()
    {
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // When the list stops or a touch scroll begins, progress is recomputed for the
                // thumb's current center against the list's new offset.
                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL)
                {
                    setVernierImgY((float)vernierY + thumbSize / 2.0F, true);
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (listView.getChildAt(0) != null)
                {
                    // scrollPosition follows the list's offset on each scroll, and progress is
                    // recomputed for the same thumb center.
                    scrollPosition = ListViewUtils.getOffsetBeforePosition(firstVisibleItem, listView, adapter);
                    setVernierImgY((float)vernierY + thumbSize / 2.0F, true);
                    
                }
                // Measured once: how far the last visible row reaches past the bottom edge. A row
                // at y 230 with itemHeight 20 in a 240 px view gives 10. setVernierImgPosition
                // subtracts this when scrolling to a row below the view.
                if (listView.getChildAt(firstVisibleItem + visibleItemCount - 1) != null && lastItemPending)
                {
                    lastItemOffset =
                        listView.getChildAt(firstVisibleItem + visibleItemCount - 1).getY() + itemHeight - viewHeight;
                    lastItemPending = false;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap moves the thumb's center to the tapped row's center.
                setVernierImgY((float)view.getY() + (float)view.getHeight() / 2, true);
                
            }
        });
    }
    
    /**
     * 绑定使用数据
     * 
     * @param seekBarColor
     * @param containChildNum
     */
    public void setData(List<Integer> seekBarColor, List<Integer> containChildNum)
    {
        // Row heights are computed on the next layout, so data set after the first one gets its
        // own heights too.
        this.seekBarColors = seekBarColor;
        this.childCounts = containChildNum;
        adapter = new MyAdapter();
        this.listView.setAdapter(adapter);
        needsInit = true;
        requestLayout();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        
        if (needsInit)
        {
            //绑定使用数据后，重新滚动条
            this.needsInit = false;
            this.viewWidth = getWidth();
            this.viewHeight = getHeight();
            this.trackWidth = viewWidth;
            this.thumbSize = trackWidth;
            
            //根据滚动条图片集合来绘制滚动条
            if (null != seekBarColors)
            {
                // If all rows at 18 dp (scaled) do not fit, rows keep that height with a 16 dp
                // color block and the list scrolls; otherwise the height is split evenly between
                // them.
                if (viewHeight < seekBarColors.size() * sizeHelper.scaleHeight((int) (sizeHelper.currentDensity * 18 + 0.5f)))
                {
                    itemViewHeight = (int) (sizeHelper.currentDensity * 16 + 0.5f);
                    itemHeight = (sizeHelper.scaleHeight((int) (sizeHelper.currentDensity * 18 + 0.5f)));
                }
                else
                {
                    // Even split: each row's share less 2 dp goes through unscaleHeight to size
                    // the color block, and the row itself is the share again. With viewHeight 400,
                    // four rows and density 2: 100 - 4 = 96 for the block, then 96 + 4 = 100 px
                    // per row.
                    itemHeight = (int) ((float) viewHeight / seekBarColors.size() - sizeHelper.currentDensity * 2 + .5f);
                    itemViewHeight = sizeHelper.unscaleHeight(itemHeight);
                    itemHeight = (int) (itemHeight + sizeHelper.currentDensity * 2 + 0.5);
                }
                if (null != adapter)
                {
                    adapter.notifyDataSetChanged();
                    // scrollRange is the full list height less the thumb. It stays 0 until this
                    // runs with an adapter set, which setData makes happen on the next layout.
                    scrollRange = ListViewUtils.getListViewHeight(listView, adapter) - thumbSize;
                }
            }
            
            
        }
        super.onLayout(changed, left, top, right, bottom);
        // The thumb is placed at vernierY after super.onLayout, so a layout pass keeps it where
        // refreshPosition put it.
        vernierImage.layout(0, (int) vernierY, trackWidth, (int) (vernierY + thumbSize));
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        float y = ev.getY();
        // Only touches on the thumb are taken from the list; the others still scroll or tap rows.
        return y > vernierY && y < vernierY + this.thumbSize;
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //计算滚动条运动轨迹和ListView移动轨迹
        float y = event.getY();
        // Each event puts the thumb's center under the finger and reports progress.
        setVernierImgY(y, true);
        return true;
        
    }
    
    /***
     * 设置滚动条定位到指定位置
     * 
     * @param position
     * @param isOpenListener
     */
    public void setVernierImgPosition(int position, boolean isOpenListener)
    {
        // Until the list has laid out its rows there is nothing to place the thumb against.
        if (listView.getChildAt(0) == null)
        {
            return;
        }
        float y;
        // The outer test holds when the row is at or after the first visible one and not cut off
        // at the top. The inner test holds when it is also at or before the last visible one and
        // not cut off at the bottom, so the row is fully shown.
        if (listView.getFirstVisiblePosition() <= position
            && !(listView.getFirstVisiblePosition() == position && listView.getChildAt(0).getY() != 0))
        {
            if (listView.getLastVisiblePosition() >= position
                && (listView.getLastVisiblePosition() != position
                    || listView.getChildAt(position - listView.getFirstVisiblePosition()).getY() == viewHeight
                        - itemHeight))
            {
                //控件位置没有超出当前显示范围
                int i = position + (int)scrollPosition / itemHeight;
                View view = listView.getChildAt(i);
                if (view != null)
                {
                    y = (float)view.getY() + (float)view.getHeight() / 2;
                }
                else
                {
                    y = thumbSize / 2f;
                }
            }
            else
            {
                //控件位置超出当前显示范围
                scrollPosition =
                    ListViewUtils.getHeightBeforePosition(position - listView.getLastVisiblePosition()
                        + listView.getFirstVisiblePosition(), listView, adapter)
                        - lastItemOffset;
                y = viewHeight - thumbSize / 2f;
            }
        }
        else
        {
            // The row is above the view or cut off at the top: the list scroll comes from the
            // height before the row, and the thumb goes to the top.
            scrollPosition = ListViewUtils.getHeightBeforePosition(position, listView, adapter);
            y = thumbSize / 2f;
        }
        setVernierImgY(y, isOpenListener);
    }
    
    /***
     * 根据Y轴坐标设置滚动条位置
     * 
     * @param y 当前滚动条Y轴坐标
     * @param isOpenListener 是否通知进度变化监听
     */
    public void setVernierImgY(float y, boolean isOpenListener)
    {
        //计算ListView显示位置
        if (y <= thumbSize / 2f)
        {
            y = thumbSize / 2f;
        }
        else if (y >= viewHeight - thumbSize / 2f)
        {
            y = (float)viewHeight - ((float)thumbSize) / 2f;
        }
        //根据listview不规则高度，换算当前进度值
        double progress = ((scrollRange - Double.valueOf(String.valueOf(y)) + (double)thumbSize / 2 + scrollPosition)
            * (double)maxProgress / (double)scrollRange);
        //计算控件值及位置
        refreshPosition(progress, isOpenListener);
        
    }
    
    /**
     * 根据进度条进度刷新控件，超出边界时将滚动条固定在顶部或底部，并滚动listView到对应位置
     * @param progress 进度（滚动条百分比）
     * @param isOpenListener 是否通知进度变化监听
     */
    public void refreshPosition(double progress, boolean isOpenListener)
    {
        // Thumb top for the given progress: progress 50 with scrollRange 400 and scrollPosition 0
        // gives 200.
        vernierY = (maxProgress - progress) * scrollRange / maxProgress + scrollPosition;
        boolean isTopOrBottom = false;
        // Within 1e-7 of an end the thumb is pinned there, and the list takes the rest of the
        // movement.
        if (vernierY - 0 < 1.0E-7F)
        {
            vernierY = 0;
            isTopOrBottom = true;
        }
        else if (vernierY - (viewHeight - thumbSize) > -1.0E-7F)
        {
            vernierY = viewHeight - thumbSize;
            isTopOrBottom = true;
        }
        if (isTopOrBottom)
        {
            // Moves the overshoot into the list scroll. In a 240 px view with thumbSize 40,
            // progress 25 gives vernierY 300, which is pinned to 200. scrollPosition then becomes
            // (25 - 100) * 4 + 200 = -100, so the list scrolls 100 px.
            scrollPosition = (int)((progress - maxProgress) * scrollRange / maxProgress) + vernierY;
            scrollListView();
        }
        vernierImage.layout(0, (int) vernierY, trackWidth, (int) (vernierY + thumbSize));
        invalidate();
        if (null != changeListener)
        {
            if (isOpenListener)
            {
                changeListener.onProgressChanged(progress);
            }
            // The title callback runs whether or not isOpenListener is set.
            notifyChangedTitle();
        }
    }
    
    private void notifyChangedTitle()
    {
        int position;
        if (vernierY == 0 && scrollPosition == 0)
        {
            position = 0;
        }
        else
        {
            // Row under the thumb center: vernierY 200, thumbSize 40, scrollPosition -100 and
            // itemHeight 20 give (220 + 100) / 20 = 16.
            position = (int)(vernierY + thumbSize / 2.0 - scrollPosition) / itemHeight;
        }
        changeListener.changedTitleInfo(position);
    }
    
    /***
     * 滚动ListView到正确位置
     * */
    public void scrollListView()
    {
        // scrollPosition is read as minus the list's scroll offset: -45 with itemHeight 20 gives
        // row 2, with its top at -5 px.
        int position = -(int)scrollPosition / itemHeight;
        int y = (int)(scrollPosition + itemHeight * position);
        // Selecting the row already shown would lay the list out again, and the scroll callbacks
        // of that layout come back here: the lists would lay each other out on every frame.
        View first = listView.getChildAt(0);
        if (first == null || listView.getFirstVisiblePosition() != position || first.getTop() != y)
        {
            listView.setSelectionFromTop(position, y);
        }
    }
    
    /**
     * listView adapter
     * 
     * 
     */
    class MyAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return seekBarColors.size();
        }
        
        @Override
        public Integer getItem(int position)
        {
            return seekBarColors.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View itemView = mInflater.inflate(R.layout.vertical_seek_bar_list_item, null, false);
            View viewTmp = itemView.findViewById(R.id.view);
            View viewTmp1 = itemView.findViewById(R.id.view1);
            ViewGroup.LayoutParams lp2 = viewTmp.getLayoutParams();
            lp2.height = itemViewHeight;
            viewTmp.setLayoutParams(lp2);
            viewTmp.setBackgroundResource(seekBarColors.get(position));
            viewTmp1.setBackgroundResource(seekBarColors.get(position));
            
            // Marks the last row of each group in childCounts by turning view1 gray. With
            // childCounts [3, 2], rows 2 and 4 qualify, but the final row of the list gets its own
            // color back below.
            int x = 0;
            for (int i = 0; i < childCounts.size(); i++)
            {
                x += childCounts.get(i);
                if (x - 1 > position)
                {
                    break;
                }
                if (position == x - 1)
                {
                    viewTmp1.setBackgroundResource(R.color.color_gray_99);
                    break;
                }
                
            }
            if (getCount() == position + 1)
            {
                viewTmp1.setBackgroundResource(seekBarColors.get(position));
            }
            return itemView;
        }
    }
    
    /**
     * 设置发生改变的监听方法.
     * 
     * @param changeListener 接口
     */
    public void setOnVerticalSeekBarChangeListener(OnVerticalSeekBarChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }
    
    /**
     * Re-binds the rows, for example after the held color list has changed; setData keeps the
     * lists it is given rather than copies.
     */
    public void refreshViewColor()
    {
        if (null != adapter)
        {
            adapter.notifyDataSetChanged();
        }
        
    }
}
