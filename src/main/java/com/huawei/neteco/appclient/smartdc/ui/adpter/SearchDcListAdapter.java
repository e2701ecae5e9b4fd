/*
 * Shows the names from a site and room search as a simple list. refreshData swaps in a new result
 * list and notifies the list view, and each bound row has the orientation-specific layout
 * parameters applied to it.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.SearchDcInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.List;

/**
 * 站点和机房搜索回显列表
 * 
 */
public class SearchDcListAdapter extends MyAdapter<SearchDcInfo>
{
    /**
     * 构造函数
     * @param context 上下文
     * @param sitesList site列表
     */
    public SearchDcListAdapter(Context context, List<SearchDcInfo> sitesList)
    {
        super(context);
        // The caller's list is kept as is until refreshData replaces it.
        this.items = sitesList;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SearchDcViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new SearchDcViewHolder();
            convertView = View.inflate(context, R.layout.site_search_item, null);
            
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.site_name);
            
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (SearchDcViewHolder)convertView.getTag();
        }
        
        SearchDcInfo siteInfo = items.get(position);
        viewHolder.nameText.setText(siteInfo.getName());
        
        // Unlike the other adapters here, layout parameters are applied to the row view, not to
        // the parent list.
        adaptLayoutToOrientation(convertView);
        
        return convertView;
    }
    
    /**
     * 功能描述：根据横屏还是竖屏，定义LayoutParams参数值，
     */
    private void adaptLayoutToOrientation(View parent)
    {
        // Landscape parameters are used only when the requested orientation is exactly
        // SCREEN_ORIENTATION_LANDSCAPE.
        ScreenAdapter mst = null;
        // 如果是横屏就使用横屏参数
        if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            mst = ScreenAdapter.getLandscapeAdapter();
        }
        else
        {
            mst = ScreenAdapter.getPortraitAdapter();
        }
        mst.adaptView(parent);
    }
    
    public void refreshData(List<SearchDcInfo> datalist)
    {
        // Replaces the reference and then notifies the list view, so it rebinds using the new
        // results.
        this.items = datalist;
        notifyDataSetChanged();
    }
    
    /**
     * <机房和站点view结构>
     * 
     */
    private static class SearchDcViewHolder
    {
        public TextView nameText;
    }
}
