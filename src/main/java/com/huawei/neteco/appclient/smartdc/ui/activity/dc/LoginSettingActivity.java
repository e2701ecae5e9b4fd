/*
 * Settings screen with three rows that open the network IP and port screen, the SN query screen
 * and the certificate screen.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.ChangeCertActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.GetSNActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.SetIpAndPortActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

public class LoginSettingActivity extends BaseActivity
{

    private TextView titleText;

    private LinearLayout querySnLayout;

    private LinearLayout setNetworkLayout;

    private LinearLayout certificateLayout;

    @Override
    public void onClick(View v)
    {
        // The network and SN rows set AppState's set-intent flag before starting their screen; the
        // certificate row does not. Every click, including the back icon, which has no case here,
        // is then passed to the base class onClick.
        switch (v.getId())
        {
            // 网络设置
            case R.id.layout_set_network:
                Intent intent = new Intent(getApplicationContext(), SetIpAndPortActivity.class);
                AppState.setSetIntent(true);
                startActivity(intent);
                break;
            // 查询sn
            case R.id.layout_query_sn:
                Intent querySnIntent = new Intent(getApplicationContext(), GetSNActivity.class);
                AppState.setSetIntent(true);
                startActivity(querySnIntent);
                break;
            
            case R.id.layout_certificate:
            	Intent ctIntent = new Intent(getApplicationContext(), ChangeCertActivity.class);
                startActivity(ctIntent);
            	break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_login_setting;
    }

    @Override
    protected void initViews()
    {
        // The title view is found inside the header layout and is given the login settings string.
        titleText = (TextView)findViewById(R.id.head_layout).findViewById(R.id.tv_title);
        querySnLayout = (LinearLayout)findViewById(R.id.layout_query_sn);
        setNetworkLayout = (LinearLayout)findViewById(R.id.layout_set_network);
        certificateLayout = (LinearLayout)findViewById(R.id.layout_certificate);
        titleText.setText(getString(R.string.login_set));
    }

    @Override
    protected void initData()
    {
        // The back icon also sits in the header layout and is routed to onClick.
        findViewById(R.id.head_layout).findViewById(R.id.iv_back).setOnClickListener(this);
        querySnLayout.setOnClickListener(this);
        setNetworkLayout.setOnClickListener(this);
        certificateLayout.setOnClickListener(this);
    }

    /**
     * Adds nothing to the base status-bar setup.
     */
    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
    }

    @Override
    protected int getContentViewId()
    {
        return R.id.content_view;
    }

}
