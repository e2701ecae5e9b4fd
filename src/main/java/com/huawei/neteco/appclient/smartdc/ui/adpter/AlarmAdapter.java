/*
 * Adapter for alarm summary rows. Each AlarmBean name is split into a title and a device type. The
 * count is shown as a badge, and the icon and badge colours are chosen by whether the count is
 * positive.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.AlarmBean;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;

public class AlarmAdapter extends MyAdapter<AlarmBean> {
    private LayoutInflater inflater;
    /**
     * Holder kept as an instance field and reassigned on each getView call, so it refers to the
     * current row only during that call.
     */
    AlarmViewHolder holder = null;

    public AlarmAdapter(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    private static class AlarmViewHolder {
        public TextView detailInfoText;
        public ImageView alarmIcon;
        public TextView alarmTitleText = null;
        public TextView alarmCountText = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            holder = new AlarmViewHolder();
            convertView = inflater.inflate(R.layout.alarm_list_view_item, null);
            holder.alarmIcon = (ImageView) convertView.findViewById(R.id.alarm_iv);
            holder.alarmTitleText = (TextView) convertView.findViewById(R.id.alarm_tv);
            holder.detailInfoText = (TextView) convertView.findViewById(R.id.tv_detailedInfo);
            holder.alarmCountText = (TextView) convertView.findViewById(R.id.alarm_count);

            convertView.setTag(holder);
        } else {
            holder = (AlarmViewHolder) convertView.getTag();
        }

        int count = items.get(position).getCount();

        // Names usually contain '&': the text before it is the title and the text after it the device
        // type, e.g. "Door&Sensor". split never returns null.
        String[] split = items.get(position).getName().split("&");
        if (split != null && split.length > 0) {
            holder.alarmTitleText.setText(split[0]);
            // A name with no '&', such as "Door", gives a one-element array, so the device type
            // shows as the label followed by an empty value.
            holder.detailInfoText.setText(context.getResources().getString(R.string.device_type) + ": " + (split.length > 1 ? split[1] : ""));
        }

        // The count is concatenated with an empty string because setText(int) would treat the
        // number as a string resource id.
        holder.alarmCountText.setText(count + "");

        // Example: a count of 3 gives a red icon and a red badge, while 0 or a negative count
        // gives a green icon and a blue badge.
        if (count > 0) {
            holder.alarmIcon.setBackgroundResource(R.drawable.icon_18x18_red);
            holder.alarmCountText.setBackgroundResource(R.drawable.alarm_info_count_red);
        } else {
            holder.alarmIcon.setBackgroundResource(R.drawable.icon_18x18_green);
            holder.alarmCountText.setBackgroundResource(R.drawable.alarm_info_count_blue);
        }

        return convertView;
    }

}
