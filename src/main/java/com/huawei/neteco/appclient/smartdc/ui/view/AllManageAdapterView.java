/*
 * Binds one management-domain record to a list row that shows its name and five alarm counts. The
 * constructor stores the context and inflates the row layout into this frame, caching the six text
 * views. The public getters and setters expose or swap those views and the context, and setData
 * fills the views from a RootDeviceInfo's alarm map.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.DataReceiver;
import com.huawei.neteco.appclient.smartdc.ui.entity.manageinfo.RootDeviceInfo;

public class AllManageAdapterView extends FrameLayout implements DataReceiver
{
    
    /**
     * Kept for the accessors; after construction nothing in this class reads it again.
     */
    private Context context;
    
    private TextView tvName;
    
    private TextView tvCriticalNumber;
    
    private TextView tvImportantNumber;
    
    private TextView tvMinorNumber;
    
    private TextView tvPromptNumber;
    
    private TextView tvNormalNumber;
    
    public AllManageAdapterView(Context context)
    {
        super(context);
        this.context = context;
        initView(this.context);
    }
    
    private void initView(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_allmanage, this);
        tvName = (TextView) view.findViewById(R.id.tv_allmanage_name);
        tvCriticalNumber = (TextView) view.findViewById(R.id.tv_critical_number_allmanage);
        tvImportantNumber = (TextView) view.findViewById(R.id.tv_important_number_allmanage);
        tvMinorNumber= (TextView) view.findViewById(R.id.tv_minor_number_allmanage);
        tvPromptNumber= (TextView) view.findViewById(R.id.tv_prompt_number_allmanage);
        tvNormalNumber= (TextView) view.findViewById(R.id.tv_normal_number_allmanage);
    }
    
    public Context getmContext()
    {
        return context;
    }
    
    /**
     * Replacing the context does not re-inflate the row; the views built from the first context
     * stay in place.
     */
    public void setmContext(Context mContext)
    {
        this.context = mContext;
    }
    
    /**
     * @return the name
     */
    public TextView getmName()
    {
        return tvName;
    }
    
    /**
     * Swapping a text view here redirects later setData calls to the new view, while the old one
     * stays in the inflated layout. The other view setters below work the same way.
     */
    public void setmName(TextView mName)
    {
        this.tvName = mName;
    }
    
    public TextView getmTvCriticalNumber()
    {
        return tvCriticalNumber;
    }
    
    public void setmTvCriticalNumber(TextView mTvCriticalNumber)
    {
        this.tvCriticalNumber = mTvCriticalNumber;
    }

    public TextView getmTvImportantNumber()
    {
        return tvImportantNumber;
    }

    public void setmTvImportantNumber(TextView mTvImportantNumber)
    {
        this.tvImportantNumber = mTvImportantNumber;
    }

    public TextView getmTvMinorNumber()
    {
        return tvMinorNumber;
    }

    public void setmTvMinorNumber(TextView mTvMinorNumber)
    {
        this.tvMinorNumber = mTvMinorNumber;
    }

    public TextView getmTvPromptNumber()
    {
        return tvPromptNumber;
    }

    public void setmTvPromptNumber(TextView mTvPromptNumber)
    {
        this.tvPromptNumber = mTvPromptNumber;
    }

    public TextView getmTvNormalNumber()
    {
        return tvNormalNumber;
    }

    public void setmTvNormalNumber(TextView mTvNormalNumber)
    {
        this.tvNormalNumber = mTvNormalNumber;
    }

    /**
     * Runs on each bind, so it must come after construction has cached the views.
     */
    @Override
    public <T> void setData(T pData)
    {
        RootDeviceInfo info = (RootDeviceInfo) pData;
        tvName.setText(info.getName());
        // Keys 1 to 5 of the alarm map feed the critical, important, minor, prompt and normal
        // counts in that order. Each value must already be a CharSequence or null: the cast throws
        // ClassCastException for an Integer count, and a missing key gives null, which TextView
        // shows as empty text.
        tvCriticalNumber.setText((CharSequence) info.getAlarmMap().get(1));
        tvImportantNumber.setText((CharSequence) info.getAlarmMap().get(2));
        tvMinorNumber.setText((CharSequence) info.getAlarmMap().get(3));
        tvPromptNumber.setText((CharSequence) info.getAlarmMap().get(4));
        tvNormalNumber.setText((CharSequence) info.getAlarmMap().get(5));
    }
    
}
