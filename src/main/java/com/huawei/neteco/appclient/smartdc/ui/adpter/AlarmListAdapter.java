/*
 * Binds a list of AlarmInfo items to views built by CustomViewFactory for the current typeName.
 * Each built view is stored as its own tag, so a recycled row only receives new data through
 * setData. After each bind, the code picks a landscape or portrait ScreenAdapter from the current
 * activity's requested orientation and applies it to the parent. setTypeName has to be called
 * before rows are first created, because the type is read only when no reusable view is passed in.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.callback.DataReceiver;
import com.huawei.neteco.appclient.smartdc.domain.AlarmInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.util.CustomViewFactory;

import java.util.List;

/**
 * GridView适配器
 * <p>
 */
public class AlarmListAdapter extends MyAdapter<AlarmInfo>
{
    
    /**
     * 告警显示类型名称
     */
    private String typeName;
    
    /**
     * 调用父类构造器，并接收列表数据
     * 
     */
    public AlarmListAdapter(Context context, List<AlarmInfo> list)
    {
        super(context);
        this.context = context;
        this.items = list;
        
    }
    
    /**
     * 在外部数据更新后更新列表
     * 
     */
    public void updateList(List<AlarmInfo> list)
    {
        // Replaces the backing list reference itself and asks the widget to rebind every visible
        // row.
        this.items = list;
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        DataReceiver holderViewIntf;
        if (convertView == null)
        {
            // typeName is read only here, so changing it later affects only newly created rows,
            // not recycled ones.
            holderViewIntf = CustomViewFactory.createCustomView(typeName);
            if (holderViewIntf == null)
            {
                // 没有值，即View创建失败
                return new TextView(context);
            }
            // 成功创建View，并将View进行保存，方便在数据集发生改变时，进行重新显示
            convertView = (View) holderViewIntf;
            convertView.setTag(holderViewIntf);
        }
        else
        {
            // 每更新一次，都是用相同的View去显示
            holderViewIntf = (DataReceiver) convertView.getTag();
        }
        // 获取当前对应的列表数据
        AlarmInfo alarmInfo = items.get(position);
        // 设置视图数据
        if (holderViewIntf != null)
        {
            // A plain TextView returned on failure carries no tag, so if it comes back as
            // convertView the tag lookup yields null and this call is skipped.
            holderViewIntf.setData(alarmInfo);
        }
        // 适配屏幕方向
        adjustForOrientation(parent);
        
        // 返回数据载入视图
        return convertView;
    }
    
    /**
     * 适配屏幕方向
     * 
     */
    private void adjustForOrientation(ViewGroup parent)
    {
        ScreenAdapter screenAdapterMgr;
        
        // Only the exact SCREEN_ORIENTATION_LANDSCAPE value selects the landscape adapter; any
        // other requested orientation, including unspecified or sensor-based ones, falls through
        // to portrait.
        if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            // 屏幕方向选择
            screenAdapterMgr = ScreenAdapter.getLandscapeAdapter();
        }
        else
        {
            screenAdapterMgr = ScreenAdapter.getPortraitAdapter();
        }
        // 适配屏幕方向
        screenAdapterMgr.adaptView(parent);
        
    }
    
    /**
     * 供外部设置typeName
     * 
     */
    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }
    
}
