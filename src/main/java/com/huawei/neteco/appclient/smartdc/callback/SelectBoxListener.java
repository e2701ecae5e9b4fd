/*
 * Select-box callbacks for a grouped list: the select-all box hands over its ImageView, and a
 * single box hands over its group and child position.
 */
package com.huawei.neteco.appclient.smartdc.callback;

import android.widget.ImageView;

public interface SelectBoxListener
{
    /**
     * 点击全选按钮监听，刷新展示的列表
     * 
     */
    void onClickRootSelectBox(ImageView selectAllFlag);
    
    /**
     * 点击单个节点按钮监听,刷新展示列表
     * 
     */
    void onClickSelectBox(final int groupPosition, final int childPosition);
}
