/*
 * Shows each CommonProblemBean's name in a single text view per row, reusing row views through a
 * cached holder.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.CommonProblemBean;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;

import java.util.List;

public class CommonProblemAdapter extends MyAdapter<CommonProblemBean> {
    private LayoutInflater inflater;

    /**
     * Holder kept as an instance field and reassigned on each getView call.
     */
    ProblemViewHolder holder = null;

    private static class ProblemViewHolder {
        public TextView problemText = null;
    }

    /**
     * This constructor leaves inflater and items unset, so getView needs the two-argument
     * constructor.
     */
    public CommonProblemAdapter(Context mContext) {
        super(mContext);
    }

    public CommonProblemAdapter(Context context, List<CommonProblemBean> mCounterList) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        // The caller's list is assigned directly rather than copied.
        this.items = mCounterList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            holder = new ProblemViewHolder();
            convertView = inflater.inflate(R.layout.common_problem_item, null);
            holder.problemText = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ProblemViewHolder) convertView.getTag();
        }

        holder.problemText.setText(items.get(position).getName());
        return convertView;
    }

}
