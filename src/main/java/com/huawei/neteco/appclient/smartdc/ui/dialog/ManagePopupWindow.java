/*
 * Shows a filter panel as a popup three quarters of the screen wide, fills its fields from the
 * filter values stored in AppState, and on OK writes the edited values back to AppState and
 * reports them to a DcFilterListenner as a name, a comma-separated site-type list and a
 * comma-separated device-subtype list. showPopup builds and places the window beside a header
 * view, then binds the views found in the supplied content view. The device-subtype grid is driven
 * by ManageGridAdapter, which calls back onPositionChanged to toggle an item. The dismiss listener
 * must be set before showPopup, because both closing the popup and pressing OK call it without a
 * null check.
 */
package com.huawei.neteco.appclient.smartdc.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.CheckableTree;
import com.huawei.neteco.appclient.smartdc.callback.PositionListener;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.ManageGridInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.ManageGridAdapter;
import com.huawei.neteco.appclient.smartdc.ui.entity.DefaultTreeNode;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.ui.view.DcFilterListenner;
import com.huawei.neteco.appclient.smartdc.ui.view.SettingGridView;
import com.huawei.neteco.appclient.smartdc.ui.view.SiteTreeView;

import java.util.ArrayList;

/**
 * 具体筛选条件弹出窗界面
 *
*/
public class ManagePopupWindow implements PositionListener, SiteTreeView.CallBack
{
    /**
     * Set by showPopup before the window is built; bindViews, initGridView and onPositionChanged
     * look up views in it or use it as the adapter parent.
     */
    private View contentView;
    
    Context context;
    
    /**
     * Created anew on each showPopup and null until the first one, which is why dismiss checks it.
     */
    private MyPopupWindow popupWindow = null;
    
    private DisplayMetrics displayMetrics;
    
    /**
     * 外接设备筛选
     */
    private ArrayList<ManageGridInfo> manageGridInfos;
    
    /**
     * Created only when AppState's grid list has items; onPositionChanged and clearSelection reuse
     * it.
     */
    private ManageGridAdapter gridAdapter;
    
    /**
     * Checked site-type tokens, each followed by a comma, rebuilt on every OK click by
     * appendSelectedTypes.
     */
    private String selectedTypes = "";
    
    private SettingGridView gridView;
    
    /**
     * Told to mark its check state when the popup closes and to reset it after OK.
     */
    private CheckableTree dismissListener;
    
    /**
     * Scales the content view for landscape after the popup is on screen.
     */
    private ScreenAdapter viewHelper = ScreenAdapter.getLandscapeAdapter();
    
    // 筛选框的回调接口
    private DcFilterListenner filterListener;
    
    /**
     * <构造函数> 
     * 
     * @param context 上下文
     */
    public ManagePopupWindow(Context context)
    {
        // The context must be an Activity, because showPopupWindow and setWindowAlpha cast it to
        // reach the display metrics and the window.
        this.context = context;
    }
    
    public void setDismissListener(CheckableTree popuDismissListener)
    {
        this.dismissListener = popuDismissListener;
    }
    
    public void showPopup(View contentViews, View headLayout, int heights)
    {
        // Order matters: the content view is stored before the window is built and bound, and only
        // then is it scaled and update() called so the popup lays out again with the scaled views.
        this.contentView = contentViews;
        showPopupWindow(contentViews, headLayout, heights);
        viewHelper.adaptView(this.contentView);
        popupWindow.update();
    }
    
    public void setFilterListener(DcFilterListenner filterListener)
    {
        this.filterListener = filterListener;
    }
    
    /**
     * 打开弹出窗
     * @param contentview
     * @param headLayout
     * @param height 
     */
    private void showPopupWindow(View contentview, final View headLayout, int height)
    {
        // A fresh window per call, so the dismiss listener and size below belong to this showing
        // only.
        popupWindow = new MyPopupWindow(context);
        // 需要设置一下点击外部的时候窗体消失事件
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentview);
        popupWindow.setClippingEnabled(false);
        // 设置外部背景,默认的
        ColorDrawable dw = new ColorDrawable(0xf5f5f5);
        popupWindow.setBackgroundDrawable(dw);
        // 设置监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Runs on every close (outside touch, back key or dismiss()): the tree is marked
                // checked, dismiss() runs, and the activity window is made fully opaque again.
                dismissListener.setCheckTrue();
                dismiss();
                setWindowAlpha(1f);
            }
        });
        displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1920-pixel-wide display gives a 1440-pixel popup placed 480 pixels right of
        // the header's left edge, so with the header at x = 0 the popup ends at the screen's right
        // edge.
        int width = displayMetrics.widthPixels * 3 / 4;
        popupWindow.setWidth(width);
        // The height is taken from the caller as is.
        popupWindow.setHeight(height);
        
        int[] location = new int[2];
        // With LEFT|TOP gravity the x and y given to showAtLocation are the popup's top-left
        // corner, so its top lines up with the header's top on screen.
        headLayout.getLocationOnScreen(location);
        popupWindow.showAtLocation(headLayout,
            Gravity.LEFT | Gravity.TOP,
            location[0] + displayMetrics.widthPixels * 1 / 4,
            location[1]);
        
        onPopupShown(contentview);
        // Binding happens after the window is shown and reads the contentView field, so showPopup
        // must have stored it first.
        bindViews();
    }
    
    /**
     * 初始化弹出窗内的控件及按钮事件
     * 
     */
    private void bindViews()
    {
        final TextView btReset = (TextView)contentView.findViewById(R.id.tv_reset);
        final TextView btOK = (TextView)contentView.findViewById(R.id.tv_ok); 
        // Kept in a field because onPositionChanged re-sets its adapter and height later.
        gridView = (SettingGridView)contentView.findViewById(R.id.manageGridview);
        LinearLayout managelayout = (LinearLayout) contentView.findViewById(R.id.managetype_layout);
        LinearLayout devicelayout=(LinearLayout) contentView.findViewById(R.id.devicetype_layout);
        final EditText et = (EditText)contentView.findViewById(R.id.et_manage_name);
        final CheckBox cb1 = (CheckBox) contentView.findViewById(R.id.cb_a01);
        final CheckBox cb2 = (CheckBox) contentView.findViewById(R.id.cb_a02);
        final CheckBox cb3 = (CheckBox) contentView.findViewById(R.id.cb_a03);
        final CheckBox cb4 = (CheckBox) contentView.findViewById(R.id.cb_a04);
        final CheckBox cb5 = (CheckBox) contentView.findViewById(R.id.cb_a05);
        final CheckBox cb6 = (CheckBox) contentView.findViewById(R.id.cb_a06);		
        final CheckBox cb7 = (CheckBox) contentView.findViewById(R.id.cb_a07);
        final CheckBox cb8= (CheckBox) contentView.findViewById(R.id.cb_a08);
        // Only one of the two sections is visible, chosen by AppState's manage-layout flag, yet
        // both are filled below.
        if(AppState.isManageLayoutCheck())
        {
        	managelayout.setVisibility(View.VISIBLE);
        	devicelayout.setVisibility(View.GONE);
        }
        else 
        {
        	managelayout.setVisibility(View.GONE);
        	devicelayout.setVisibility(View.VISIBLE);
        }
        // Fields start from the values the last OK saved, so reopening the popup shows the
        // previous filter.
        et.setText(AppState.getDeviceOrSubnetName());
        cb1.setChecked(AppState.isFilterDistrict());
        cb2.setChecked(AppState.isFilterSubnet());
        cb3.setChecked(AppState.isFilterNetEcoSite());
        cb4.setChecked(AppState.isFilterModule());
        cb5.setChecked(AppState.isFilterBuilding());
        cb6.setChecked(AppState.isFilterCluster());
        cb7.setChecked(AppState.isFilterFusionModule500());
        cb8.setChecked(AppState.isFilterRoom());
        
        initGridView(gridView);
        // 重置事件
        btReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reset clears the fields and grid selections on screen and reports no filter,
                // only when a filter listener is set; the name and check values in AppState stay
                // until OK is pressed.
                if (filterListener != null)
                {
                    et.setText("");
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(false);
                    cb4.setChecked(false);
                    cb5.setChecked(false);
                    cb6.setChecked(false);
                    cb7.setChecked(false);
                    cb8.setChecked(false);
                    clearSelection();
                    filterListener.onFilter(null, null, null);
                }
            }
        });
        // 保存事件
        btOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The refresh flag is set even without a filter listener; the AppState writes and
                // the report below happen only when one is set.
                AppState.setFilterRefresh(true);
                if (filterListener != null)
                {
                    // 局站名称的筛选条件
                    String name = et.getText().toString();
                    AppState.setDeviceOrSubnetName(name);
                    // 局站类型的勾选
                    boolean district = cb1.isChecked();
                    boolean subnet = cb2.isChecked();
                    boolean netEcoSite = cb3.isChecked();
                    boolean module = cb4.isChecked();
                    boolean building = cb5.isChecked();
                    boolean jiqun = cb6.isChecked();
                    boolean fusionModule500 = cb7.isChecked();
                    boolean room = cb8.isChecked();
                    AppState.setFilterDistrict(district);
                    AppState.setFilterSubnet(subnet);
                    AppState.setFilterNetEcoSite(netEcoSite);
                    AppState.setFilterModule(module);
                    AppState.setFilterBuilding(building);
                    AppState.setFilterCluster(jiqun);
                    AppState.setFilterFusionModule500(fusionModule500);
                    AppState.setFilterRoom(room);
                    // Cleared first because appendSelectedTypes only appends; without this a
                    // second OK would repeat the earlier tokens.
                    selectedTypes = "";
                    appendSelectedTypes(
                        district,
                        subnet,
                        netEcoSite,
                        module,
                        building,
                        jiqun,
                        fusionModule500,
                        room);
                    String sbRoomType = "";
                    if (!StringUtils.isEmpty(selectedTypes))
                    {
                        StringBuffer sb = new StringBuffer(selectedTypes);
                        // Drops the trailing comma, e.g. district and room checked give
                        // "District,Room," and then "District,Room".
                        sbRoomType = sb.substring(0, sb.length() - 1);
                    }
                    // 外接设备的勾选
                    StringBuffer deviceSubTypes = new StringBuffer("");
                    // Each selected grid item adds its type and a comma, e.g. two selected types A
                    // and B give "A,B,".
                    for (ManageGridInfo info : manageGridInfos)
                    {
                        if (info.isSelect())
                        {
                            deviceSubTypes = deviceSubTypes.append(info.getType()).append(",");
                        }
                    }
                    // With an empty name and nothing checked or selected the listener gets three
                    // nulls, as on Reset; otherwise it gets the name (possibly empty), the site
                    // types (possibly empty) and the device types without the trailing comma.
                    if (name.length() <= 0 && !district && !subnet && !netEcoSite && !module && !building && !jiqun
                        && !fusionModule500 && !room && StringUtils.isEmpty(deviceSubTypes.toString()))
                    {
                        filterListener.onFilter(null, null, null);
                    }
                    else
                    {
                        String dst = deviceSubTypes.toString();
                        if (!StringUtils.isEmpty(dst))
                        {
                            dst = dst.substring(0, dst.length() - 1);
                            filterListener.onFilter(name, sbRoomType, dst);
                        }
                        else
                        {
                            // Here deviceSubTypes is empty, so an empty string is passed rather
                            // than null.
                            filterListener.onFilter(name, sbRoomType, deviceSubTypes.toString());
                        }
                    }
                }
                // Closing and resetting the dismiss listener happen on every OK, with or without a
                // filter listener.
                dismiss();
                dismissListener.setCheckStatus(null, null);
            }
            
        });
    }
    
    /**
     * Appends, in a fixed order, the token of each checked site type followed by a comma; these
     * tokens are the strings the filter listener receives.
     */
    private void appendSelectedTypes(boolean district, boolean subnet, boolean netEcoSite, boolean module,
        boolean building, boolean jiqun, boolean fusionModule500, boolean room)
    {
        if (district)
        {
            selectedTypes += "District,";
        }
        if (subnet)
        {
            selectedTypes += "Subnet,";
        }
        if (netEcoSite)
        {
            selectedTypes += "NetEcoSite,";
        }
        if (module)
        {
            selectedTypes += "module,";
        }
        if (building)
        {
            selectedTypes += "Building,";
        }
        if (jiqun)
        {
            selectedTypes += "jiqun,";
        }
        if (fusionModule500)
        {
            selectedTypes += "FusionModuel500,";
        }
        if (room)
        {
            selectedTypes += "Room,";
        }
    }
    
    private void initGridView(SettingGridView gridview)
    {
        // Sizes the grid to the first item's measured height times the item count plus one, e.g.
        // 40-pixel items and 5 items give 240 pixels, with 10-pixel margins; with a null or empty
        // list no adapter is attached.
        manageGridInfos = AppState.getManageGridList();
        if (null != manageGridInfos && 0 != manageGridInfos.size())
        {
            gridAdapter = new ManageGridAdapter(context, manageGridInfos);
            gridAdapter.setManageSettingListener(this);
            gridview.setAdapter(gridAdapter);
            View item = gridAdapter.getView(0, null, (ViewGroup)contentView);
                ViewGroup.LayoutParams params = gridview.getLayoutParams();
            params.height = item.getMeasuredHeight() * (manageGridInfos.size() + 1);
            ((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);
            gridview.setLayoutParams(params);
        }
    }
    
    /**
     * Required by SiteTreeView.CallBack; a site selection has no effect here.
     */
    @Override
    public void getSite(DefaultTreeNode selectedSite, int level)
    {
    }
    
    /**
     * 弹出窗口显示后的处理，当前不做任何操作
     * @param contentView 弹框内容view
     */
    private void onPopupShown(final View contentView)
    {
    }
    
    /**
     * Changes the alpha of the hosting activity's window; every call here passes 1, restoring full
     * opacity.
     */
    private void setWindowAlpha(float alpha)
    {
        Window win = ((Activity)context).getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.alpha = alpha;
        win.setAttributes(params);
    }
    
    public void dismiss()
    {
        // With no popup created yet only the alpha is restored.
        if (null != popupWindow)
        {
            popupWindow.dismiss();
        }
        setWindowAlpha(1.0f);
    }
    
    @Override
    public void onPositionChanged(int position)
    {
        // Toggles the tapped item, then reattaches the adapter and recomputes the height as
        // initGridView does; measure(0, 0) uses unspecified size so getMeasuredHeight has a value.
        ManageGridInfo manageInfo = manageGridInfos.get(position);
        if (manageInfo.isSelect())
        {
            manageInfo.setSelect(false);
        }
        else
        {
            manageInfo.setSelect(true);
        }
        gridAdapter.setItems(manageGridInfos);
        gridView.setAdapter(gridAdapter);
        View item = gridAdapter.getView(0, null, (ViewGroup)contentView);
        item.measure(0, 0);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = item.getMeasuredHeight() * (manageGridInfos.size() + 1);
        ((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);
        gridView.setLayoutParams(params);
        
    }
    
    /**
     * 清空网格中所有选项的"勾选"状态
     */
    private void clearSelection()
    {
        if(manageGridInfos != null)
        {
            for (ManageGridInfo info : manageGridInfos)
            {
                info.setSelect(false);
            }
            // Redraws the grid so the cleared checks show at once.
            gridAdapter.notifyDataSetChanged();
        }
    }
    
}
