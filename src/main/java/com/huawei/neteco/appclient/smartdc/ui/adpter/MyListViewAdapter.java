/*
 * Shows a list of strings with one highlighted row, reusing a tagged ListViewHolder for recycled
 * rows. Each bind picks background and text colours from colors by comparing the row with
 * selectedPosition. backgroundColor chooses one of two schemes: the selected row swaps colors[0]
 * and colors[1] relative to the other rows and gets text colour colors[2], while the others get
 * colors[3]. setSelectedPosition and setItemBackground only store values, so the caller has to
 * refresh the list for them to show.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.List;

/**
 * 网管参数配置适配器
 * <p>
 * 
 */
public class MyListViewAdapter extends MyAdapter<String>
{
    
    // 设值状态位置
    private int selectedPosition = -1;
    
    /**
     * Indexes 0 and 1 are the two row backgrounds, 2 the selected text colour and 3 the normal
     * text colour, as getView uses them.
     */
    private int colors[] = {Color.parseColor("#f5f5f5"), Color.parseColor("#ffffff"), Color.parseColor("#16cd14"),
            Color.parseColor("#666666")};
    
    /**
     * Starts as colors[1], so by default the selected row gets colors[0] and all other rows
     * colors[1].
     */
    private int backgroundColor = colors[1];
    
    private LayoutInflater inflater;
    
    public MyListViewAdapter(Context mContext)
    {
        super(mContext);
    }
    
    /**
     * 子类实现的有参构造
     * 
     */
    public MyListViewAdapter(Context context, List<String> mList)
    {
        super(context);
        // getView inflates rows through this inflater and reads items, and both are set only by
        // this constructor.
        this.inflater = LayoutInflater.from(context);
        this.items = mList;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ListViewHolder();
            // 动态生成子项加载的视图，相当于XML配置
            convertView = inflater.inflate(R.layout.mylist_item, null);
            
            // 获取子项元素实例
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.re_layout);
            // Applied only when the row is first inflated; later binds overwrite it in the
            // branches below whenever backgroundColor matches one of the two schemes.
            holder.layout.setBackgroundColor(backgroundColor);
            // 绑定组件到convertView,
            // 在这里之所以使用一个盛装组件的类来做，而不是直接使用convertView做是因为。
            // ListView的加载方式是一个Item元素都加载生成后，再滑动到相应位置时，不需要重新加载，直接使用原有的Item，所以与要绑定到convertView上
            convertView.setTag(holder);
        }
        else
        {
            holder = (ListViewHolder) convertView.getTag();
        }
        
        // If backgroundColor is set to any value other than colors[0] or colors[1], neither branch
        // runs and the row keeps whatever colours it last had.
        if (backgroundColor == colors[1])
        {
            if (selectedPosition == position)
            {
                holder.layout.setBackgroundColor(colors[0]);
                holder.textView.setTextColor(colors[2]);
            }
            else
            {
                holder.layout.setBackgroundColor(colors[1]);
                holder.textView.setTextColor(colors[3]);
            }
        }
        else if (backgroundColor == colors[0])
        {
            if (selectedPosition == position)
            {
                holder.layout.setBackgroundColor(colors[1]);
                holder.textView.setTextColor(colors[2]);
            }
            else
            {
                holder.layout.setBackgroundColor(colors[0]);
                holder.textView.setTextColor(colors[3]);
            }
        }
        // 适配屏幕，方向
        adjustForOrientation(parent);
        // 设置文本
        holder.textView.setText(items.get(position));
        // 返回加载好值的视图
        return convertView;
    }
    
    private static class ListViewHolder
    {
        
        public TextView textView;
        
        // 设置选中Item背景
        public RelativeLayout layout;
    }
    
    /**
     * set专用位置的字体颜色
     * 
     * @param position 选中的位置
     */
    public void setSelectedPosition(int position)
    {
        // The initial value -1 matches no position, so no row is highlighted until this is called.
        selectedPosition = position;
    }
    
    public void setItemBackground(int bgColor)
    {
        this.backgroundColor = bgColor;
    }
    
    // 适配屏幕，方向
    private void adjustForOrientation(ViewGroup parent)
    {
        ScreenAdapter screenAdapterMgr;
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
}
