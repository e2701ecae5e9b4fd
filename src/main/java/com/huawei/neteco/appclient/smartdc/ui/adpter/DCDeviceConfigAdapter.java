/*
 * Shows device configuration entries as key/value rows. Each newly inflated row is laid out with
 * the portrait ScreenAdapter, and updateData replaces the backing list and redraws.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.KeyValueBean;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.ui.view.AutoScrollTextView;

import java.util.List;

public class DCDeviceConfigAdapter extends MyAdapter<KeyValueBean> {
    private LayoutInflater inflater;
    
    /**
     * Always the portrait adapter, whatever the screen orientation.
     */
    private ScreenAdapter screenHelper = ScreenAdapter.getPortraitAdapter();
    
    public DCDeviceConfigAdapter(Context mContext) {
        super(mContext);
    }
    
    public DCDeviceConfigAdapter(Context context, List<KeyValueBean> mCounterList) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.items = mCounterList;
    }
    
    /**
     * Replaces the list reference and calls notifyDataSetChanged so the list view asks for its
     * rows again.
     */
    public void updateData(List<KeyValueBean> mCounterList){
        this.items = mCounterList;
        notifyDataSetChanged();
    }
    
    static class ConfigViewHolder {
        public TextView nameText;
        public TextView valueText;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ConfigViewHolder holder = null;
        if (convertView == null) {
            holder = new ConfigViewHolder();
            convertView = inflater.inflate(R.layout.dc_device_config_detail_listview_item, null);
            // The row is adapted only when first inflated, because a recycled row already has the
            // adapted layout.
            screenHelper.adaptView(convertView.findViewById(R.id.layout_config_detail));
            // The casts require these ids to be AutoScrollTextView in the layout; the holder keeps
            // them as plain TextView.
            holder.nameText = (AutoScrollTextView)convertView.findViewById(R.id.device_item_name);
            holder.valueText = (AutoScrollTextView)convertView.findViewById(R.id.param_value_text);
            convertView.setTag(holder);
        } else {
            holder = (ConfigViewHolder)convertView.getTag();
        }
        holder.valueText.setText(items.get(position).getValue());
        holder.nameText.setText(items.get(position).getKey());
        return convertView;
    }
    
}
