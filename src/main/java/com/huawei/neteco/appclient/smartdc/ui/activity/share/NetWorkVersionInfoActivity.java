/*
 * Shows version information whose title and visible panel depend on the 'info' string extra in the
 * launching Intent. The extra is compared against localized strings. The app-info text swaps the
 * content list for the app-info panel. The site version text selects the site compatible-version
 * string instead of the data-center one. The current version shown always comes from
 * AppState.getVersion().
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

public class NetWorkVersionInfoActivity extends BaseActivity implements View.OnClickListener
{
    private TextView networkVersionView;

    private TextView compatibleVersionView;

    private TextView titleView;

    private LinearLayout contentLayout;

    private RelativeLayout appInfoLayout;

    @Override
    protected int getLayoutId()
    {
        return R.layout.network_version_info;
    }

    @Override
    protected int getContentViewId()
    {
        return R.id.main_layout;
    }

    @Override
    protected void initViews()
    {
        networkVersionView = (TextView) findViewById(R.id.tv_network_version);
        compatibleVersionView = (TextView) findViewById(R.id.tv_compatible_version);
        titleView = (TextView) findViewById(R.id.layout_head).findViewById(R.id.tv_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll);
        appInfoLayout = (RelativeLayout) findViewById(R.id.app_Info);
    }

    @Override
    protected void initData()
    {
        // 返回
        findViewById(R.id.layout_head).findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
        Intent i = getIntent();
        String info = i.getStringExtra("info");

        // The comparison is against the localized resource, so the caller must pass exactly the
        // R.string.me_app_info text in the current language. A null extra fails the equals check
        // and gets the content layout.
        if (getResources().getString(R.string.me_app_info).equals(info))
        {
            contentLayout.setVisibility(View.GONE);
            appInfoLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            contentLayout.setVisibility(View.VISIBLE);
            appInfoLayout.setVisibility(View.GONE);
        }

        String compatibleVersionName;
        // Any other value, including null, falls through to the data-center compatible-version
        // string.
        if (getResources().getString(R.string.version_info_site).equals(info))
        {
            // Only the site variant puts a space between the version string and later_version; the
            // other branch joins them directly.
            compatibleVersionName = getResources().getString(R.string.config_site_compatible_version)
                    + " " + getString(R.string.later_version);
        }
        else
        {
            compatibleVersionName = getResources().getString(R.string.config_dc_compatible_version)
                    + getString(R.string.later_version);
        }

        String currentVersionName = AppState.getVersion();
        networkVersionView.setText(currentVersionName);
        compatibleVersionView.setText(compatibleVersionName);
        // The title is the raw extra, so a missing extra leaves the title empty.
        titleView.setText(info);

    }

    @Override
    public void onClick(View v)
    {
        // Back is the only view with a listener registered here, so each click goes straight to
        // the base handler.
        super.onClick(v);
    }

}
