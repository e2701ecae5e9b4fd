/*
 * Shows the signed-in user's name from AppState.getUserName() under a fixed title, with
 * characterView set to the 'data' Intent extra.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.content.Intent;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

/**
 * <展示用户信息>
 * 
 */
public class UserInfoActivity extends BaseActivity
{
    private TextView titleView;

    private TextView nameView;

    private String info;

    private TextView characterView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_user_info_layout;
    }

    @Override
    protected int getContentViewId()
    {
        return R.id.content_view;
    }

    @Override
    protected void initViews()
    {
        titleView = (TextView) findViewById(R.id.head_layout).findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.login_dc_user_info));
        nameView = (TextView) findViewById(R.id.tv_name);
        // The name is read once during view setup, so an AppState change while the screen is open
        // is not reflected.
        nameView.setText(AppState.getUserName());
        characterView = (TextView) findViewById(R.id.tv_character);
    }

    @Override
    protected void initData()
    {
        // 返回
        findViewById(R.id.head_layout).findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
        Intent i = getIntent();
        // A missing extra gives null, which the TextView shows as empty text.
        info = i.getStringExtra("data");
        characterView.setText(info);
    }

}
