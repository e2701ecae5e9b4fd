/*
 * Binds RootDeviceInfo items to views built by CustomViewFactory for the current typeName, storing
 * each built view as its own tag so recycled rows get new data through setData. Each row's detail
 * button opens one of two activities depending on the device's meType, passing its name and fdn.
 * After binding, the orientation-specific ScreenAdapter is applied to the parent. setTypeName must
 * be called before rows are first created.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.DataReceiver;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDevicesFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcManagerFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.entity.manageinfo.RootDeviceInfo;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.util.CustomViewFactory;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.List;

/**
 * 在GridView设备页显示列表适配器
 * <p>
 */
public class DeviceListAdapter extends MyAdapter<RootDeviceInfo>
{
    
    /**
     * 设备类型
     */
    private String typeName;
    
    /**
     * 调用父类构造器，并接收列表数据
     * 
     */
    public DeviceListAdapter(Context mContext, List<RootDeviceInfo> data)
    {
        super(mContext);
        this.items = data;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        DataReceiver holderViewIntf;
        // A view without a tag, such as the bare TextView returned when the factory yields null,
        // is not reused; creation is retried instead.
        if (convertView == null || convertView.getTag() == null)
        {
            holderViewIntf = CustomViewFactory.createCustomView(typeName);
            if (holderViewIntf == null)
            {
                // This early return skips data binding and the detail-button setup, so the row
                // stays an empty placeholder.
                return new TextView(context);
            }
            // 当传入视图为空时，添加可识别的视图
            convertView = (View) holderViewIntf;
            // 视图转化为暂存对象
            convertView.setTag(holderViewIntf);
        }
        else
        {
            // 如果传入视图不为空，获取暂存对象
            holderViewIntf = (DataReceiver) convertView.getTag();
        }
        // 获取当前对应的列表数据
        RootDeviceInfo alarmInfo = items.get(position);
        // 设置视图数据
        if (holderViewIntf != null)
        {
            holderViewIntf.setData(alarmInfo);
        }
        // 适配屏幕方向
        adjustForOrientation(parent);
        // The lookup and listener run on every bind, so a recycled row's listener is replaced and
        // points at its new position.
        TextView mTvDescription = (TextView) convertView.findViewById(R.id.btn_allmanage_detail);
        mTvDescription.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            
            {
                // The item is looked up again when tapped, so it reflects the list held at that
                // moment, not the one at bind time.
                RootDeviceInfo data = items.get(position);
                // A meType containing "{ifos}" routes to the manager screen; an empty meType or
                // any other value routes to the device screen.
                if (!StringUtils.isEmpty(data.getMeType()) && data.getMeType().contains("{ifos}"))
                {
                    DcManagerFragmentActivity.startActivityToDcManagerFragmentActivity(context, data.getName(),
                            items.get(position).getFdn());
                } else{
                    DcDevicesFragmentActivity.startActivityToDcDviceFragmentActivity(context, data.getName(),
                            items.get(position).getFdn());
                }
            }
        });
        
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
