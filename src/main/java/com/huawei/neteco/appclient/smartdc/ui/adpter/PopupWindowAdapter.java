/*
 * Lists theme names for a popup, hiding the divider under the last row and drawing the currently
 * selected theme in green and the others in black. The selected name is compared with equals on
 * each bind, so after setThemeName the caller must refresh the list before the new highlight
 * appears.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.PopuwindowInfo;
import com.huawei.neteco.appclient.smartdc.ui.base.MyBaseAdapter;

import java.util.List;

/**
 * 主题设置列表
 * 
 */
public class PopupWindowAdapter extends MyBaseAdapter<PopuwindowInfo>
{
    
    /**
     * Name of the selected theme; while null, no row matches and every name is drawn in black.
     */
    private String themeName;
    
    public PopupWindowAdapter(Context context, List<PopuwindowInfo> popuWindowData)
    {
        super(context);
        this.context = context;
        // The caller's list is used directly as the adapter's data.
        items = popuWindowData;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater mInflater = LayoutInflater.from(context);
        PopupViewHolder holder = null;
        if (convertView == null)
        {
            holder = new PopupViewHolder();
            convertView = mInflater.inflate(R.layout.linpopupwindow_list_item, null);
            
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (PopupViewHolder)convertView.getTag();
        }
        // Only the last row hides its divider; the others restore it, since a recycled row may
        // have hidden it.
        if (position == getCount() - 1)
        {
            holder.lineView.setVisibility(View.GONE);
        }
        else
        {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        
        String name = ((PopuwindowInfo)items.get(position)).getName();
        holder.nameView.setText(name);
        
        // The name must not be null, since equals is called on it; matching is exact and
        // case-sensitive.
        if (name.equals(themeName))
        {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_green));
        }
        else
        {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_black));
        }
        
        return convertView;
    }
    
    /**
     * 设置当前选中的主题名
     *
     * @param themeName 主题名
     */
    public void setThemeName(String themeName)
    {
        // Only stores the name; the list changes only after the next rebind.
        this.themeName = themeName;
    }
    
    /**
     * 用于缓存View
     * 
     */
    private static class PopupViewHolder
    {
        public TextView nameView;
        
        public View lineView;
    }
    
}
