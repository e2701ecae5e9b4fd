/*
 * Shows a filter popup for the alarm list. It holds a region tree (either the site tree or the DC
 * tree), check boxes for alarm severity and state, a start and an end time picked through
 * DateAndTimePickDialog, and a name field. showWithTree or showWithRootInfo builds and places the
 * popup, binds the controls, restores the last saved filter for the current or history mode from
 * PreferenceHelper, and then fills one of the two trees. Pressing OK collects the controls into a
 * map, stores it in AppState and in preferences under a history or current prefix, saves the
 * selected tree nodes, and notifies the ClickListener and the CheckableTree callback. Reset clears
 * the controls and the saved times. isHistory chooses the preference prefix and hides the state
 * check boxes.
 */
package com.huawei.neteco.appclient.smartdc.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.CheckableTree;
import com.huawei.neteco.appclient.smartdc.callback.ClickListener;
import com.huawei.neteco.appclient.smartdc.domain.RootSiteInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.entity.DefaultTreeNode;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.ui.view.DcTreeView;
import com.huawei.neteco.appclient.smartdc.ui.view.SettingTreeView;
import com.huawei.neteco.appclient.smartdc.ui.view.SiteTreeView;
import com.huawei.neteco.appclient.smartdc.util.DateUtils;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 站点list PopupWindow
 */
public class SitePopupWindow implements View.OnClickListener, View.OnKeyListener, SiteTreeView.CallBack
{
    /**
     * createPopup replaces this with a new window on each show; before the first show it is null
     * and dismissPopup does nothing.
     */
    private MyPopupWindow popupWindow = null;
    
    private Context context;
    
    private View contentView;
    
    private SettingTreeView siteTreeView;
    
    private ClickListener listener;
    
    /**
     * bindButtons creates this map afresh on each show and applyFilters fills it. It is the map
     * passed to dismissListener when OK is pressed.
     */
    private Map<String, String> filterValues;
    
    /** 日期时间选择对话框 */
    private DateAndTimePickDialog timePickDialog;
    
    /** 是否为历史告警*/
    private boolean isHistory;
    
    /** 区域选择布局*/
    private View regionLayout;
    
    /** 区域模式选择的滚动界面*/
    private ScrollView scrollView;
    
    /** 展开区域模式的图标*/
    private ImageView expandIcon;
    
    /**
     * Takes the value of pendingNode only when OK is pressed, and is then handed to the
     * CheckableTree callback.
     */
    public DefaultTreeNode selectedNode;
    
    /** 临时选中的节点*/
    private DefaultTreeNode pendingNode;
    /**
     * Receives setCheckTrue on every dismissal and setCheckStatus on OK. The OK handler calls it
     * directly, so it must be set before the user can confirm.
     */
    private CheckableTree dismissListener;
    
    private ScreenAdapter layoutHelper = ScreenAdapter.getLandscapeAdapter();
    
    /** 区域树形结构高度*/
    private int treeHeight;
    
    /**
     * Holds the saved filter values under keys made of the prefix history or current plus a field
     * name, for example historyCritical.
     */
    PreferenceHelper prefs = PreferenceHelper.getInstance();
    
    /** 查询开始时间*/
    private TextView startTimeText;
    
    /** 查询结束时间*/
    private TextView endTimeText;
    
    /** 查询开始时间毫秒数*/
    private long startMillis = 0;
    
    /** 查询结束时间毫秒数*/
    private long endMillis = 0;
    
    /** 展开区域模式flag*/
    private boolean regionCollapsed = true;
    
    /** 首次展开区域*/
    private boolean firstExpand = true;
    
    /** DC树形结构*/
    private DcTreeView dcTreeView;
    
    private TextView searchTitle;
    
    private EditText siteNameEdit;
    
    /** 告警级别过滤条件*/
    private CheckBox criticalCheck, majorCheck, minorCheck, warningCheck;
    
    /** 激活，确认，清除 告警过滤条件*/
    private CheckBox activeCheck, ackCheck, clearedCheck;
    
    /** 查询时间年月日时分秒*/
    private int year, month, day, hour, minute, second;
    
    /**
     * Passed to DateAndTimePickDialog as its last argument. onClick sets it to 0 before opening
     * the start picker and to 2012 before opening the end picker.
     */
    private int pickerYearBase = 0;
    
    /**
     * Filled from the activity's default display in createPopup, and used there to size and place
     * the popup.
     */
    private DisplayMetrics displayMetrics;
    
    /** 展开区域模式全高*/
    private int regionFullHeight;
    
    /**
     * 构造函数
     */
    public SitePopupWindow(Context context)
    {
        // The context must be an Activity, because createPopup and setWindowAlpha cast it to
        // Activity to read the display size and to change the window alpha.
        this.context = context;
    }
    
    /**
     * 设置PopupWindow关闭及确认时的回调
     */
    public void setDismissListener(CheckableTree popuDismissListener)
    {
        this.dismissListener = popuDismissListener;
    }
    
    /**
     * widthSpecMeasuredSpec becomes the popup height. The order of calls matters: createPopup
     * binds scrollView before bindTreeNodes hands it to the tree. adaptView and update run last,
     * so the window that is already showing picks up the layout changes.
     */
    public void showWithTree(View contentView,View parentView,
            DefaultTreeNode treeList, DefaultTreeNode selectedSite, int widthSpecMeasuredSpec,
            boolean isHistory)
    {
        this.isHistory = isHistory;
        this.contentView = contentView;
        // The whole root passed in is what the OK handler later copies into selectedNode.
        this.pendingNode = treeList;
        createPopup(contentView,parentView, widthSpecMeasuredSpec);
        bindTreeNodes(treeList);
        layoutHelper.adaptView(contentView);
        popupWindow.update();
    }
    
    /**
     * Follows the same sequence as showWithTree, but fills the DC tree from a RootSiteInfo. This
     * method does not change pendingNode.
     */
    public void showWithRootInfo(View contentView,View parentView, RootSiteInfo dcTreeList,
            int widthSpecMeasuredSpec, boolean isHistory)
    {
        this.isHistory = isHistory;
        this.contentView = contentView;
        createPopup(contentView,parentView, widthSpecMeasuredSpec);
        bindRootSiteInfo(dcTreeList);
        layoutHelper.adaptView(contentView);
        popupWindow.update();
    }
    
    /**
     * Shows the site tree and hides the DC tree inside the same region layout, with the tree laid
     * out in two columns.
     */
    private void bindTreeNodes(DefaultTreeNode treeList)
    {
        regionLayout = contentView.findViewById(R.id.region_layout01);
        siteTreeView = (SettingTreeView) regionLayout.findViewById(R.id.site_tree_view);
        dcTreeView = (DcTreeView) regionLayout.findViewById(R.id.dc_tree_view);
        siteTreeView.setVisibility(View.VISIBLE);
        dcTreeView.setVisibility(View.GONE);
        siteTreeView.setNumColumns(2);
        siteTreeView.setScrollViewForTreeView(scrollView);
        siteTreeView.setTreeList(treeList.getChildList(), isHistory);
        // treeHeight serves two purposes: it is the height the region is fixed to when it is
        // toggled, and it is the minimum current height below which toggling is refused.
        treeHeight = siteTreeView.getThreeLevelHeight();
    }
    
    private void bindRootSiteInfo(RootSiteInfo treeList)
    {
        regionLayout = contentView.findViewById(R.id.region_layout01);
        // Only the DC variant clears the home-manage setting flag in AppState; bindTreeNodes
        // leaves that flag unchanged.
        AppState.setHomeManageSetting(false);
        siteTreeView = (SettingTreeView) regionLayout.findViewById(R.id.site_tree_view);
        dcTreeView = (DcTreeView) regionLayout.findViewById(R.id.dc_tree_view);
        dcTreeView.setVisibility(View.VISIBLE);
        siteTreeView.setVisibility(View.GONE);
        dcTreeView.setNumColumns(2);
        dcTreeView.setScrollViewForTreeView(scrollView);
        dcTreeView.setTreeList(treeList.getChildNodeList(), isHistory);
        treeHeight = dcTreeView.getThreeLevelHeight();
    }
    
    /**
     * Builds a new window on each call, three quarters of the screen width wide and as tall as the
     * given height. The window is shown so that its left edge sits a quarter of the screen width
     * to the right of the parent's left edge, and its bottom sits at the parent's top. Example: on
     * a 1080-pixel-wide screen, with the parent at (0, 1500) and a height of 600, the popup is 810
     * wide and placed at (270, 900). The controls are bound and the saved filters restored only
     * after the window is shown.
     */
    private void createPopup(View contentView,View parentView, int widthSpecMeasuredSpec)
    {
        popupWindow = new MyPopupWindow(context);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        ColorDrawable color = new ColorDrawable(16119285); 
        popupWindow.setBackgroundDrawable(color);  
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Runs on every dismissal, including the one triggered by OK. The callback gets
                // setCheckTrue, and the activity window goes back to full opacity.
                if (dismissListener != null)
                {
                    dismissListener.setCheckTrue();
                } 
                dismissPopup();
                setWindowAlpha(1.0F);
            } 
        });
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels * 3 / 4;
        popupWindow.setWidth(width);
        popupWindow.setHeight(widthSpecMeasuredSpec);
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + 1 * displayMetrics.widthPixels / 4, location[1] - popupWindow.getHeight());
        bindViews(contentView);
        bindButtons();
        restoreFilters();
    }
    
    /**
     * Restores the saved filter for the current mode. Check boxes are stored as the strings true
     * or false and parsed back, so a missing or empty value gives false. Missing times and a
     * missing name give empty text. In history mode, the three state boxes keep whatever state
     * they already have.
     */
    private void restoreFilters()
    {
        if (isHistory)
        {
            criticalCheck.setChecked(Boolean.parseBoolean(prefs.getString("historyCritical", String.valueOf(false))));
            majorCheck.setChecked(Boolean.parseBoolean(prefs.getString("historyMajor", String.valueOf(false))));
            minorCheck.setChecked(Boolean.parseBoolean(prefs.getString("historyMinor", String.valueOf(false))));
            warningCheck.setChecked(Boolean.parseBoolean(prefs.getString("historyWarning", String.valueOf(false))));
            startTimeText.setText(prefs.getString("historyStartTime", ""));
            endTimeText.setText(prefs.getString("historyEndTime", ""));
            siteNameEdit.setText(prefs.getString("historySiteName", ""));
        }
        else
        {
            criticalCheck.setChecked(Boolean.parseBoolean(prefs.getString("currentCritical", String.valueOf(false))));
            majorCheck.setChecked(Boolean.parseBoolean(prefs.getString("currentMajor", String.valueOf(false))));
            minorCheck.setChecked(Boolean.parseBoolean(prefs.getString("currentMinor", String.valueOf(false))));
            warningCheck.setChecked(Boolean.parseBoolean(prefs.getString("currentWarning", String.valueOf(false))));
            activeCheck.setChecked(Boolean.parseBoolean(prefs.getString("currentActive", String.valueOf(false))));
            String currentAck = prefs.getString("currentAck", "");
            // applyFilters writes Ack as 1 when the box is checked, so only the exact string 1
            // checks the box. Empty or any other value leaves it unchecked.
            if (StringUtils.isEmpty(currentAck) || !currentAck.equals("1"))
            {
                ackCheck.setChecked(false);
            }
            else
            {
                ackCheck.setChecked(true);
            }
            clearedCheck.setChecked(Boolean.parseBoolean(prefs.getString("currentCleared", String.valueOf(false))));
            startTimeText.setText(prefs.getString("currentStartTime", ""));
            endTimeText.setText(prefs.getString("currentEndTime", ""));
            siteNameEdit.setText(prefs.getString("currentSiteName", ""));
        }
    }
    
    private void bindButtons()
    {
        // A new map is created for each showing, so values from an earlier showing do not carry
        // over.
        filterValues = new HashMap<String, String>();
        TextView btReset = (TextView) contentView.findViewById(R.id.tv_reset);
        TextView btOK = (TextView) contentView.findViewById(R.id.tv_ok);
        btReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetFilters();
            } 
        });
        
        btOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // OK runs in this order: commit the pending node, build and publish the filter map
                // (applyFilters also notifies listener and dismisses the popup), save the map
                // under the mode's prefix, save the tree selections, and finally pass selectedNode
                // and filterValues to dismissListener.
                selectedNode = pendingNode;
                applyFilters();
                // This reads back the map that applyFilters has just stored. Unchecked Active and
                // Ack have no key in it, so map.get returns null for them when they are saved.
                Map<String, String> map = AppState.getSettingsMap();
                if (isHistory)
                {
                    saveFilters("history", map);
                }
                else
                {
                    saveFilters("current", map);
                } 
                dismissPopup();
                if (isHistory)
                {
                    // Both trees are saved in either mode, each under its own key for the mode.
                    siteTreeView.saveFdn("siteHistoryFdn", ",", true);
                    dcTreeView.saveFdn("dcHistoryFdn", ",", true);
                }
                else
                {
                    siteTreeView.saveFdn("siteCurrentFdn", ",", true);
                    dcTreeView.saveFdn("dcCurrentFdn", ",", true);
                } 
                dismissListener.setCheckStatus(selectedNode, filterValues);
            } 
        });
    }
    
    /**
     *  重置查询条件
     */
    public void resetFilters()
    {
        // Clears every control and both millisecond values. Time checks then fall back to the
        // saved times, which are emptied below.
        criticalCheck.setChecked(false);
        majorCheck.setChecked(false);
        minorCheck.setChecked(false);
        warningCheck.setChecked(false);
        activeCheck.setChecked(false);
        ackCheck.setChecked(false);
        clearedCheck.setChecked(false);
        startTimeText.setText(null);
        endTimeText.setText(null);
        startMillis = 0;
        endMillis = 0;
        siteNameEdit.setText(null);
        // Only the tree for the current app type has its selection cancelled, but the selections
        // of both trees are saved afterwards.
        if(AppState.isDcApp())
        {
            dcTreeView.cancelSelect();
        }
        else
        {
            siteTreeView.cancelSelect();
        }
        if (isHistory)
        {
            // Only the saved times are cleared here. The saved check boxes and name remain until
            // OK overwrites them, so reopening after Reset without pressing OK restores them.
            prefs.putString("historyStartTime", "");
            prefs.putString("historyEndTime", "");
            siteTreeView.saveFdn("siteHistoryFdn", ",", true);
            dcTreeView.saveFdn("dcHistoryFdn", ",", true);
        }
        else
        {
            prefs.putString("currentStartTime", "");
            prefs.putString("currentEndTime", "");
            siteTreeView.saveFdn("siteCurrentFdn", ",", true);
            dcTreeView.saveFdn("dcCurrentFdn", ",", true);
        }
    }
    
    /**
     *  保存查询条件
     */
    protected void saveFilters(String string, Map<String, String> map)
    {
        // Writes the ten values under prefix plus key. For example, the prefix history with the
        // key Critical gives historyCritical, which is the key restoreFilters reads.
        prefs.putString(string + "Critical", map.get("Critical"));
        prefs.putString(string + "Major", map.get("Major"));
        prefs.putString(string + "Minor", map.get("Minor"));
        prefs.putString(string + "Warning", map.get("Warning"));
        prefs.putString(string + "Active", map.get("Active"));
        prefs.putString(string + "Ack", map.get("Ack"));
        prefs.putString(string + "Cleared", map.get("Cleared"));
        prefs.putString(string + "StartTime", map.get("StartTime"));
        prefs.putString(string + "EndTime", map.get("EndTime"));
        prefs.putString(string + "SiteName", map.get("SiteName"));
    }
    
    @Override
    public void getSite(DefaultTreeNode selectedSite, int treeHeight)
    {
        // 站点选择回调在此不做处理
    }
    
    /**
     * 绑定滚动视图和展开图标，并初始化查询条件控件
     */
    private void bindViews(View contentView)
    {
        // Must run before a tree is bound, because bindTreeNodes and bindRootSiteInfo hand
        // scrollView to the tree view.
        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        expandIcon = (ImageView) contentView.findViewById(R.id.iv_expand_region);
        expandIcon.setOnClickListener(this);
        bindFilterViews();
    }
    
    private void setWindowAlpha(float f)
    {
        // Changes the alpha of the whole host activity window. In this class it is called only on
        // dismissal, with 1.0.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = f;
        window.setAttributes(params);
    }
    
    /**
     *  绑定查询条件点击事件
     */
    public void bindFilterViews()
    {
        LinearLayout statelayout = (LinearLayout) contentView.findViewById(R.id.ll_state);
        // The row of state boxes (active, acknowledged, cleared) is hidden for history queries.
        // This matches restoreFilters, which leaves those boxes alone in history mode.
        if (isHistory)
        {
            statelayout.setVisibility(View.GONE);
        }
        else
        {
            statelayout.setVisibility(View.VISIBLE);
        }
        startTimeText = (TextView) contentView.findViewById(R.id.tv_time_start);
        endTimeText = (TextView) contentView.findViewById(R.id.tv_time_end);
        searchTitle = (TextView) contentView.findViewById(R.id.tv_search_title);
        siteNameEdit = (EditText) contentView.findViewById(R.id.et_site_name);
        // In DC apps the title and hint of the text field read as alarm source; in other apps they
        // read as site name.
        if (AppState.isDcApp())
        {
            searchTitle.setText(context.getResources().getString(R.string.dc_pop_alarm_source));
            siteNameEdit.setHint(context.getResources().getString(R.string.dc_pop_alarm_source));
        }
        else
        {
            searchTitle.setText(context.getResources().getString(R.string.site_name));
            siteNameEdit.setHint(context.getResources().getString(R.string.site_name));
        }
        siteNameEdit.setOnClickListener(this);
        
        /**
         * 输入框获得焦点时，收缩区域树形布局
         */
        siteNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // The hint is cleared when the field gains focus and is not set again here.
                    siteNameEdit.setHint("");
                    // Gaining focus has the same effect as tapping the field. Nothing happens
                    // unless regionCollapsed is true and the region is at least treeHeight tall;
                    // in that case the region is fixed to treeHeight.
                    if (regionCollapsed)
                    {
                        if (regionLayout.getHeight() < treeHeight)
                        {
                            return;
                        } 
                        regionCollapsed = false;
                        updateRegionLayout();
                    } 
                } 
            } 
        });
        
        siteNameEdit.setOnKeyListener(this);
        criticalCheck = (CheckBox) contentView.findViewById(R.id.cb_a01);
        majorCheck = (CheckBox) contentView.findViewById(R.id.cb_a02);
        minorCheck = (CheckBox) contentView.findViewById(R.id.cb_a03);
        warningCheck = (CheckBox) contentView.findViewById(R.id.cb_a04);
        activeCheck = (CheckBox) contentView.findViewById(R.id.cb_b01);
        ackCheck = (CheckBox) contentView.findViewById(R.id.cb_b02);
        clearedCheck = (CheckBox) contentView.findViewById(R.id.cb_b03);
        
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
    }
    
    /**
     * 关闭PopupWindow
     */
    public void dismissPopup()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        } 
    }
    
    /**
     * 设置查询条件确认回调
     */
    public void setFilterListener(ClickListener listener) 
    {
        this.listener = listener;
    }
    
    /**
     * 设置查询条件Map
     */
    private void applyFilters()
    {
        Map<String, String> map = new HashMap<String, String>();
        
        // The four severity keys are always present as true or false. Active and Ack are added
        // only when checked, Ack as 1, and Cleared is either true or empty. Example: with only
        // critical and cleared checked, the map holds Critical=true, Major=false, Minor=false,
        // Warning=false and Cleared=true, and has no Active or Ack key.
        map.put("Critical", criticalCheck.isChecked() + "");
        map.put("Major", majorCheck.isChecked() + "");
        map.put("Minor", minorCheck.isChecked() + "");
        map.put("Warning", warningCheck.isChecked() + "");
        
        if (activeCheck.isChecked())
        {
            map.put("Active", "true");
        }
        if (ackCheck.isChecked())
        {
            map.put("Ack", "1");
        } 
        if (clearedCheck.isChecked())
        {
            map.put("Cleared", "true");
        }
        else
        {
            map.put("Cleared", "");
        } 
        
        map.put("StartTime", startTimeText.getText().toString());
        map.put("EndTime", endTimeText.getText().toString());
        // The name is trimmed before storing, so surrounding spaces are dropped.
        map.put("SiteName", siteNameEdit.getText().toString().trim());
        
        filterValues.putAll(map);
        // The OK handler reads this map back from AppState to save it. listener is called
        // directly, so setFilterListener must have been called first.
        AppState.setSettingsMap(map);
        listener.onClick(0);
        dismissPopup();
    }
    
    private void showTimePicker(final TextView textView, final boolean isStartTime)
    {
        Time t = new Time();
        t.setToNow();
        year = t.year;
        // Time.month counts from zero, so one is added before the value is passed to the picker.
        month = t.month + 1;
        day = t.monthDay;
        timePickDialog = new DateAndTimePickDialog(context, year, month, day, hour, minute, second, pickerYearBase);
        timePickDialog.setConfirmListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String dateString = timePickDialog.getDateTimeText();
                if (isStartTime)
                {
                    // If the end time is still 0, it is filled from the saved end text first. A
                    // start that is not strictly before the end is rejected: a toast is shown, the
                    // field is emptied and only startMillis goes back to 0. Example: a start of
                    // 5000 against an end of 3000, or of 3000 against 3000, is rejected.
                    startMillis = DateUtils.parseTime(dateString, "yyyy-MM-dd HH:mm:ss");
                    fillEndTime(); // 判断是否给了结束时间
                    // The comparison runs only when both values are non-zero, so while one bound
                    // is still 0 any value is accepted.
                    if (startMillis != 0 && endMillis != 0 && startMillis >= endMillis)
                    {
                        ToastUtils.showLongToast(context.getResources().getString(R.string.time_error));
                        textView.setText("");
                        startMillis = 0;
                        return;
                    }
                    textView.setText(dateString);
                }
                else
                {
                    // Mirrors the start branch. An end that is not strictly after the start
                    // empties the end field and resets only endMillis.
                    endMillis = DateUtils.parseTime(dateString, "yyyy-MM-dd HH:mm:ss");
                    fillStartTime(); // 判断是否给了开始时间
                    if (startMillis != 0 && endMillis != 0 && startMillis >= endMillis)
                    {
                        ToastUtils.showLongToast(context.getResources().getString(R.string.time_error));
                        textView.setText("");
                        endMillis = 0;
                        return;
                    }
                    textView.setText(dateString);
                } 
                
            } 
        });
        timePickDialog.setBackListener(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            } 
        });
        timePickDialog.show();
    }
    
    /**
     * 开始时间未设置时，从保存的查询条件中读取
     */
    private void fillStartTime()
    {
        // Only while no start time is held is the saved start text for the current mode parsed
        // into startMillis.
        if (startMillis == 0)
        {
            if (isHistory)
            {
                startMillis = DateUtils.parseTime(prefs.getString("historyStartTime", ""), "yyyy-MM-dd HH:mm:ss");
            }
            else
            {
                startMillis = DateUtils.parseTime(prefs.getString("currentStartTime", ""), "yyyy-MM-dd HH:mm:ss");
            }
        } 
    }
    
    /**
     * 结束时间未设置时，从保存的查询条件中读取
     */
    private void fillEndTime()
    {
        // Only while no end time is held is the saved end text for the current mode parsed into
        // endMillis.
        if (endMillis == 0)
        {
            if (isHistory)
            {
                endMillis = DateUtils.parseTime(prefs.getString("historyEndTime", ""), "yyyy-MM-dd HH:mm:ss");
            }
            else
            {
                endMillis = DateUtils.parseTime(prefs.getString("currentEndTime", ""), "yyyy-MM-dd HH:mm:ss");
            } 
        } 
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_time_start:
                pickerYearBase = 0;
                showTimePicker(startTimeText, true);
                break;
            case R.id.tv_time_end:
                pickerYearBase = 2012;
                showTimePicker(endTimeText, false);
                break;
            case R.id.iv_expand_region:
                // The first tap on the icon records the current height of the region as
                // regionFullHeight.
                if (firstExpand)
                {
                    firstExpand = false;
                    regionFullHeight = regionLayout.getHeight();
                }
                // A region shorter than treeHeight only shows a toast and is not toggled.
                if (regionLayout.getHeight() < treeHeight)
                {
                    ToastUtils.showToast(context.getResources().getString(R.string.region_is_small));
                    break;
                }
                regionCollapsed = !regionCollapsed ? true : false;
                updateRegionLayout();
                break;
            case R.id.et_site_name:
                // Tapping the name field follows the same rule as gaining focus: the region is
                // fixed to treeHeight only when regionCollapsed is true and the region is tall
                // enough.
                if (regionCollapsed)
                {
                    if (regionLayout.getHeight() < treeHeight)
                    {
                        return;
                    } 
                    regionCollapsed = false;
                    updateRegionLayout();
                } 
                break;
            default:
                break;
        } 
    }
    
    private void updateRegionLayout()
    {
        // When regionCollapsed is false, the region is fixed to treeHeight with the down arrow.
        // When it is true, the arrow points up and the last layout params applied use wrap-content
        // height.
        if (!regionCollapsed)
        {
            regionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, treeHeight));
            expandIcon.setImageResource(R.drawable.arrow_down_untran);
        }
        else
        {
            expandIcon.setImageResource(R.drawable.arrow_up_untranspalent);
            regionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, regionFullHeight));
            regionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } 
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean result = false;
        switch (keyCode)
        {
            // Enter pressed down on the name field hides the soft keyboard and consumes the event.
            // Key-up and every other key fall through as not handled.
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(contentView, 2);
                    imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
                    result = true;
                } 
                break;
            default:
                break;
        } 
        return result;
    }
}
