/*
 * Base for adapters over Step lists: the constructor stores the given list as the inherited items
 * that subclasses read positions from.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;

import com.huawei.neteco.appclient.smartdc.domain.Step;
import com.huawei.neteco.appclient.smartdc.ui.base.MyBaseAdapter;

import java.util.List;

/**
 * ListView的数据适配器基类
 *
 */
public abstract class StepBaseAdapter extends MyBaseAdapter<Step>
{
    
    /**
     * @param mContext 上下文
     * @param lists 数据源集合
     */
    public StepBaseAdapter(Context mContext, List<Step> lists)
    {
        super(mContext);
        // The list reference is stored directly, so the subclasses' write-backs change the
        // caller's Step objects.
        this.items = lists;
    }
    
}
