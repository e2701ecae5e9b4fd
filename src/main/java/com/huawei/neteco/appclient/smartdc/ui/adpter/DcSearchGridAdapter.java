/*
 * Shows SearchDcInfo names in a grid of inflated cells, reusing a tagged SearchGridViewHolder for
 * recycled cells. Divider lines are chosen by the parity of the position and of the list size:
 * even positions keep a right-hand line, odd ones drop it, and in an odd-length list the last
 * (even) position drops both lines. updateData swaps the list and refreshes the grid. Every bind
 * ends by applying the orientation-specific ScreenAdapter to the parent.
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

import java.util.ArrayList;

/**
 * 数据中心的搜索界面的GridView适配器
 * <p>
 * 
 */
public class DcSearchGridAdapter extends MyAdapter<SearchDcInfo>
{
    
    public DcSearchGridAdapter(Context mContext)
    {
        super(mContext);
    }
    
    @Override
    public View getView(int postion, View convertView, ViewGroup parent)
    {
        SearchGridViewHolder holder;
        
        // 如果缓存为空则新生成，如果缓存不为空则复用
        if (convertView == null)
        {
            holder = new SearchGridViewHolder();
            convertView = View.inflate(context, R.layout.item_grid_dc_layout, null);// 初始化表格项界面
            
            // 获取表格项的组件
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_grid_dc_search);
            holder.rightLine = convertView.findViewById(R.id.right_line);
            holder.bottomLine = convertView.findViewById(R.id.buttom_line);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SearchGridViewHolder) convertView.getTag();
        }
        
        // The item is read from whatever list is held at bind time, so the position has to fall
        // within that list.
        SearchDcInfo myInfo = items.get(postion);
        
        // 给组件进行设置值
        holder.nameText.setText(myInfo.getName());// 为项目设置名称
        
        int itemSize = items.size();
        // The bottom line is reset to visible on every bind because a recycled cell may still
        // carry the hidden state from the last item.
        holder.bottomLine.setVisibility(View.VISIBLE);
        
        // 偶数项
        if (itemSize % 2 == 0)
        {
            if (postion % 2 == 0)
            {
                holder.rightLine.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.rightLine.setVisibility(View.GONE);
            }
        }
        else
        // 奇数项
        {
            if (postion % 2 == 0)
            {
                // 最后一项
                if (postion == itemSize - 1)
                {
                    holder.rightLine.setVisibility(View.GONE);
                    holder.bottomLine.setVisibility(View.GONE);
                }
                else
                // 不是最后一项
                {
                    holder.rightLine.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.rightLine.setVisibility(View.GONE);
            }
        }
        // 适配屏幕，方向
        adjustForOrientation(parent);
        return convertView;
    }
    
    // 每个Item的数据结构
    private static class SearchGridViewHolder
    {
        
        public TextView nameText;
        
        public View rightLine;
        
        public View bottomLine;
    }
    
    // 适配屏幕，方向
    private void adjustForOrientation(ViewGroup parent)
    {
        ScreenAdapter screenAdapterMgr;
        // Only the exact landscape request picks the landscape adapter.
        if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            screenAdapterMgr = ScreenAdapter.getLandscapeAdapter();
        }
        else
        {
            screenAdapterMgr = ScreenAdapter.getPortraitAdapter();
        }
        screenAdapterMgr.adaptView(parent);
    }
    
    /**
     * 更新数据
     * 
     */
    public void updateData(ArrayList<SearchDcInfo> dataList)
    {
        // The given list becomes the backing list itself, so later changes to that same list
        // object show on the next rebind.
        this.items = dataList;
        notifyDataSetChanged();
    }
}
