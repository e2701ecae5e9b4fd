/*
 * Generic BaseAdapter base like MyAdapter but with read access to the list and a null-tolerant
 * getItem. It has no setter, so subclasses assign items themselves and implement getView.
 */
package com.huawei.neteco.appclient.smartdc.ui.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 泛型的基础适配器
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    
    /**
     * 数据
     */
    protected List<T> items = null;
    
    protected Context context = null;
    
    public MyBaseAdapter(Context mContext) {
        this.context = mContext;
    }
    
    public List<T> getItems() {
        return items;
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public T getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is at or past its
        // end, e.g. size 3 and position 3.
        return (items != null && position < items.size()) ? items.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
