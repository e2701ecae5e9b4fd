/*
 * Shows a list of steps beside a vertical seek bar and keeps the two in sync. List scrolls feed
 * updateSeekBarFromScroll and seek bar drags feed scrollListToProgress, both using the scrollRange
 * and itemHeight that onLayout measures once. A header shows the current section name, and tapping
 * it opens a popup of sections. initGuideView must run before use, and the TaskItemListener must
 * be set before any tap, because taps, the save button and popup picks call it with no null check.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.TaskItemListener;
import com.huawei.neteco.appclient.smartdc.domain.AcceptanceStep;
import com.huawei.neteco.appclient.smartdc.domain.CustomGuideViewParams;
import com.huawei.neteco.appclient.smartdc.domain.PopuwindowInfo;
import com.huawei.neteco.appclient.smartdc.domain.Step;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.AcceptanceStepAdapter;
import com.huawei.neteco.appclient.smartdc.ui.adpter.PopupWindowAdapter;
import com.huawei.neteco.appclient.smartdc.ui.dialog.MyPopupWindow;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.util.ListViewUtils;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 查勘后的引导页
 */
public class MyGuideView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, AcceptanceStepAdapter.GuideViewRefresher {
    /**
     * 上下文
     */
    private Context context;
    /**
     * view的布局
     */
    private LinearLayout guideAllLayout;
    /**
     * 可以滚动的listview
     */
    private ListView listView;
    /**
     * 可以拖动的seekbar
     */
    private VerticalSeekBar seekBar;
    /**
     * 顶部按钮
     */
    private android.widget.ImageView topImg;
    /**
     * 保存按钮
     */
    private android.widget.ImageView centerImg;
    /**
     * 父名称
     */
    private TextView fartherNameTv;
    /**
     * 向上的箭头
     */
    private android.widget.ImageView arrowUpImage;
    /**
     * 父名称部分的layout
     */
    private RelativeLayout fartherNameLayout;
    /**
     * 弹出框
     */
    private MyPopupWindow popupWindow;
    /**
     * Popup content, inflated on the first showPopup and reused as the content view on every later
     * show.
     */
    private View popupView;
    /**
     * 适配器AcceptanceStepAdapter
     */
    private AcceptanceStepAdapter adapter;

    /**
     * 获取父节名称
     */
    private List<PopuwindowInfo> popuData;
    /**
     * 获取每个父节点包含的项
     */
    private List<Integer> containChildNums;
    /**
     * 获取每个节点的颜色
     */
    private List<Integer> seekBarColors;
    /**
     * 弹出适配器
     */
    private PopupWindowAdapter popupAdapter;

    /**
     * Set through setProgress; refreshGuideView writes the done percentage to it, so it must be
     * set before step data is refreshed.
     */
    private CustomProgressBar progressBar;
    /**
     * 事件监听器
     */
    private TaskItemListener itemClickListener;
    /**
     * 当前选择的节点代号
     */
    private int selectedPosition;

    /**
     * 标准屏幕的框架
     */
    private ScreenAdapter helper = ScreenAdapter.getPortraitAdapter();

    /**
     * Pixels the list can scroll, mapped onto progress 100 to 0. Holds 1000 until onLayout
     * measures it as total content height minus the visible list height.
     */
    private int scrollRange = 1000;
    private int maxProgress = 100;
    private int totalHeight;
    /**
     * Approximate row height used to turn a row index into pixels; 0 until onLayout measures it.
     */
    private int itemHeight;
    /**
     * Cleared after the first layout that has rows, so heights are measured once and not
     * recomputed when data changes later.
     */
    private boolean needsMeasure = true;
    View.OnClickListener stepClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The tag holds the adapter position as an Integer. The step opens as a tapped row
            // does, so the activity knows which step to recolour on return.
            selectedPosition = (Integer) arg0.getTag();
            itemClickListener.onItemClick(selectedPosition);
        }
    };

    public MyGuideView(Context context) {
        this(context,null);
    }

    public MyGuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.guide_custom_view, this,
                true);
        guideAllLayout = (LinearLayout) findViewById(R.id.guide_custom_view_all_layout);
        listView = (ListView) findViewById(R.id.listView);
        listView.setDividerHeight(0);
        seekBar = (VerticalSeekBar) findViewById(R.id.seek_bar);

        topImg = (ImageView) findViewById(R.id.top_img);
        centerImg = (ImageView) findViewById(R.id.center_img);
        topImg.setOnClickListener(this);
        centerImg.setOnClickListener(this);
        // Uses the English button images when the locale language is English, and the default
        // images for any other language or a null locale.
        Configuration cf = context.getResources().getConfiguration();
        if(cf.locale != null && Locale.ENGLISH.getLanguage().equals(cf.locale.getLanguage())){
            topImg.setImageResource(R.drawable.guide_top_en);
            centerImg.setImageResource(R.drawable.guide_save_en);
        }else{
            topImg.setImageResource(R.drawable.guide_top);
            centerImg.setImageResource(R.drawable.guide_save);
        }

        fartherNameTv = (TextView) findViewById(R.id.farther_name_tv);
        arrowUpImage = (ImageView) findViewById(R.id.arrow_up_imageview);
        fartherNameLayout = (RelativeLayout) findViewById(R.id.farther_name_rl);
        fartherNameLayout.setOnClickListener(this);

        // The seek bar callbacks read adapter, which is set only in initGuideView.
        bindSeekBarListener();
    }




    /**
     * 引导框
     * 
     * @param progressBarGuide 进度条
     */
    public void setProgress(CustomProgressBar progressBarGuide) {
        this.progressBar = progressBarGuide;
    }

    /**
     * Wires the adapter, per-section child counts, section names and colours from the params into
     * the list, seek bar and header. A null adapter is replaced by an empty AcceptanceStepAdapter.
     * The loading dialog is dismissed last, once the view is filled.
     */
    public void initGuideView(CustomGuideViewParams customGuideViewParams) {
        helper.adaptView(guideAllLayout);
        adapter = (AcceptanceStepAdapter) customGuideViewParams.getAdapters();
        containChildNums = customGuideViewParams.getContainChildNums();
        popuData = customGuideViewParams.getPopuData();
        seekBarColors = customGuideViewParams.getSeekBarColor();
        if (adapter == null) {
            adapter = new AcceptanceStepAdapter(context, null);
        }
        adapter.setArrowClickListener(stepClickListener);
        listView.setAdapter(adapter);
        adapter.setRefreshListener(this);
        seekBar.setData(seekBarColors, containChildNums);
        adapter.updateTitle(fartherNameTv, null, 0);
        initListListeners();
        invalidate();
        LoadingDialogHelper.dismissLoading();
    }

    public List<Integer> getSeekBarColor() {
        return seekBarColors;
    }

    /**
     * Only the field changes here; the seek bar is just asked to redraw, and nothing happens when
     * it is null.
     */
    public void setSeekBarColor(List<Integer> seekBarColor) {
        this.seekBarColors = seekBarColor;
        if (seekBar != null) {
            seekBar.refreshViewColor();
        }
    }

    public void setMyOnItemClickListener(
            TaskItemListener listViewItemClickListener) {
        this.itemClickListener = listViewItemClickListener;
    }

    /**
     * listview 的添加事件
     */
    private void initListListeners() {
        // Records the tapped row so a later refreshView titles the header for it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                itemClickListener.onItemClick(position);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Resyncs on idle and touch scroll; onScroll also fires on every scroll step,
                // including flings.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    int firstPosition = view.getFirstVisiblePosition();
                    updateSeekBarFromScroll(firstPosition);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateSeekBarFromScroll(firstVisibleItem);
            }
        });
    }

    /**
     * 根据列表的滚动位置刷新seekbar的进度
     *
     * @param position 第一个可见项的位置
     */
    private void updateSeekBarFromScroll(int position) {
        // progress = (scrollRange - position * itemHeight + pos) * 100 / scrollRange, where pos is
        // the first child's y, negative when partly scrolled off. With scrollRange 1000,
        // itemHeight 50, position 4 and pos -20 this is (1000 - 200 - 20) * 100 / 1000 = 78; the
        // top gives 100. Results outside 0..100 are clamped.
        int pos = 0;
        if (listView.getChildAt(0) != null) {
            pos = (int) listView.getChildAt(0).getY();
        }
        double curProgress = (scrollRange - (double) position * itemHeight + pos)
                * maxProgress / scrollRange;
        curProgress = (curProgress > 100 ? 100 : curProgress);
        curProgress = (curProgress < 0 ? 0 : curProgress);
        seekBar.refreshPosition(curProgress, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: 1200 px over 20 rows gives itemHeight 1200 / 20 - 10 = 50, and a 400 px list
        // gives scrollRange 1200 - 400 = 800.
        if (needsMeasure && adapter != null && adapter.getCount() > 0) {
            totalHeight = ListViewUtils.getListViewHeight(listView, adapter);
            int count = adapter.getCount();
            itemHeight = totalHeight / count - 10;
            scrollRange = totalHeight - listView.getHeight();
            needsMeasure = false;
        }
    }

    private void bindSeekBarListener() {
        seekBar.setOnVerticalSeekBarChangeListener(new VerticalSeekBar.OnVerticalSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final double progress) {
                scrollListToProgress(progress);
            }

            @Override
            public void changedTitleInfo(int position) {
                adapter.updateTitle(fartherNameTv, null, position);
            }
        });
    }

    /**
     * 根据seekbar的进度滚动列表
     *
     * @param progress 进度
     */
    private void scrollListToProgress(double progress) {
        // Inverse of updateSeekBarFromScroll. With progress 78, scrollRange 1000 and itemHeight
        // 50: index = 22 * 1000 / 5000 = 4 (4.4 truncated), offset = (-22 * 1000 + 100 * 4 * 50) /
        // 100 = -20. Row 4 is therefore placed 20 px above the top, matching that method's
        // example.
        int indexPosition = (int) ((maxProgress - progress) * scrollRange / (maxProgress * itemHeight));
        int indexPixels = (int) (((progress - maxProgress) * scrollRange + maxProgress * indexPosition * itemHeight) / maxProgress);
        listView.setSelectionFromTop(indexPosition, indexPixels);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.farther_name_rl:
                showPopup(v);
                break;
            case R.id.top_img:
                // Progress 100 is the list top in the scroll-to-progress mapping; the flag is true
                // here, unlike the scroll-driven calls.
                seekBar.refreshPosition(100, true);
                break;
            case R.id.center_img:
                itemClickListener.makeTaskUpload();
                break;
            default:
                break;
        }

    }

    private void showPopup(View v) {
        // The window, its content and the section adapter are built once; later calls only pass
        // the current header text to the adapter and show the same window again.
        if (popupWindow == null) {
            popupWindow = new MyPopupWindow(context);
            popupView = View.inflate(context, R.layout.popup_guide, null);
            View view = popupView.findViewById(R.id.popuwindow_gray_view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            ListView mLvMainTheme = (ListView) popupView
                    .findViewById(R.id.lv_main_theme);
            if (null == popupAdapter) {
                popupAdapter = new PopupWindowAdapter(context, popuData);
                mLvMainTheme.setAdapter(popupAdapter);
                mLvMainTheme.setOnItemClickListener(this);
            }
        }
        String theme = fartherNameTv.getText().toString();
        popupAdapter.setThemeName(theme);

        // 这样的话，可以点击popuwindow外部关闭popuwindow
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        // 这两句配合使用可实现点击空白处popuwindow消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(v);
        // The arrow points up while the popup shows; the dismiss listener, set again on each show,
        // turns it back down.
        arrowUpImage.setImageDrawable(getResources().getDrawable(
                R.drawable.share_arrow_up));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowUpImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.share_arrow_down));
            }
        });

    }

    /**
     * 刷新界面
     */
    public void refreshView(boolean isRefreshAdapter) {
        // Rebinds rows only when asked, then retitles the header for the last tapped step and
        // redraws the seek bar colours.
        if (isRefreshAdapter) {
            adapter.notifyDataSetChanged();
        }
        adapter.updateTitle(fartherNameTv, null, selectedPosition);
        seekBar.refreshViewColor();
        invalidate();
    }

    /**
     * 刷新引导界面
     *
     * @param stepList 步骤列表
     */
    @Override
    public void refreshGuideView(List<Step> stepList) {
        // Rebuilds the colour list in place, one colour per step in order; each step is cast to
        // AcceptanceStep. A step counts as done when its value is non-empty, so 7 done of 9 gives
        // 7 * 100 / 9 = 77. With an empty list only the colours are cleared.
        seekBarColors.clear();
        int doneTaskNum = 0;
        int totalTaskNum = 0;
        // 每个更新个步骤的颜色
        for (int i = 0; i < stepList.size(); i++) {
            AcceptanceStep step = (AcceptanceStep)stepList.get(i);
            if (!StringUtils.isEmpty(step.getDetaValue())) {
                doneTaskNum++;
            }
            int color = step.getColorByValue(context, false);
            seekBarColors.add(color);
            totalTaskNum++;
        }
        if (totalTaskNum != 0) {
            progressBar.setProgress(doneTaskNum * 100 / totalTaskNum);
            refreshView(false);
            setSeekBarColor(seekBarColors);
            AppState.setStepList(stepList);
        }
    }

    /**
     * With six or more rows, the picked section's first step index is the sum of the child counts
     * before it: counts [3, 5, 2] and position 2 give 8, and the seek bar marker moves there. With
     * fewer rows only the header text changes. In both cases the popup closes and the listener is
     * told to refresh.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        popupAdapter.notifyDataSetChanged();
        if (adapter.getCount() >= 6) {
            int total = 0;
            for (int i = 0; i < position; i++) {
                total += containChildNums.get(i);
            }

            seekBar.setVernierImgPosition(total, true);
        } else {
            PopuwindowInfo data = popuData.get(position);
            String onClickTitle = data.getName();
            fartherNameTv.setText(onClickTitle);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        itemClickListener.clickPopuwindowRefreshView();
    }

}
