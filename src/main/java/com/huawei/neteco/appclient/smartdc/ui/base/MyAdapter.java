/*
 * Generic BaseAdapter base that holds a context and a list of items. getCount treats a null list
 * as empty, item ids equal positions, and setItems swaps the list in and redraws.
 */
package com.huawei.neteco.appclient.smartdc.ui.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter基类
 * 
 * @param <T>
 */
public abstract class MyAdapter<T> extends BaseAdapter {
    
    protected List<T> items = null;
    
    protected Context context = null;
    
    public MyAdapter(Context mContext) {
        context = mContext;
    }
    
    public void setItems(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public T getItem(int position) {
        // The position must be within getCount; there is no null or range check here.
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
}
