/*
 * Shows the installed app version and three rows, each of which opens NetWorkVersionInfoActivity
 * with a different "info" text. initViews binds the views and reads the version name, initData
 * attaches the click listeners, setStatusBarColor chooses which rows are visible, and onClick
 * turns a row tap into an intent.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.site;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.NetWorkVersionInfoActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

public class VersionInfoActivity extends BaseActivity {
    
    private RelativeLayout layoutFeature;
    
    private RelativeLayout layoutFeature1;
    
    private RelativeLayout layoutFeature2;
    
    @Override
    protected void initViews() {
        View titleHeadView = findViewById(R.id.layout_head);
        TextView tvTitle = (TextView) titleHeadView.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.me_version_info));
        
        TextView version = (TextView) findViewById(R.id.tv_version);
        // If the package lookup throws NameNotFoundException, initViews returns before the version
        // text and the three row fields are set.
        String appVersionName;
        try {
            PackageInfo pinfo =
                getPackageManager().getPackageInfo(this.getPackageName(), 16384);
            appVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        // The version line is the "current version" label followed directly by versionName from
        // the package info.
        version.setText(getResources().getString(R.string.current_version) + appVersionName);
        layoutFeature = (RelativeLayout) findViewById(R.id.layout_feature);
        layoutFeature1 = (RelativeLayout) findViewById(R.id.layout_feature_1);
        layoutFeature2 = (RelativeLayout) findViewById(R.id.layout_feature_2);
    }
    
    @Override
    protected void initData() {
        // The back icon and the three rows all share this activity as their click listener.
        View titleHeadView = findViewById(R.id.layout_head);
        titleHeadView.findViewById(R.id.iv_back).setOnClickListener(this);
        
        layoutFeature.setOnClickListener(this);
        layoutFeature1.setOnClickListener(this);
        layoutFeature2.setOnClickListener(this);

    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.me_version_info;
    }

    @Override
    protected int getContentViewId() {
        return R.id.main_layout;
    }

    @Override
    protected void setStatusBarColor() {
        // Runs after the views are bound. It shows the first row and hides the second; the third
        // row keeps its layout visibility.
        super.setStatusBarColor();
        layoutFeature.setVisibility(View.VISIBLE);
        layoutFeature1.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, including the back icon. The switch then
        // handles only the three row ids and ignores the rest.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_feature:
                // Each row sends the same target activity a different resource string under the
                // "info" key, so that string alone decides which information page is shown.
                Intent intent = new Intent();
                intent.putExtra("info", this.getResources().getString(R.string.me_version_info_dc));
                intent.setClass(this.getApplicationContext(), NetWorkVersionInfoActivity.class);
                this.startActivity(intent);
                break;
            case R.id.layout_feature_1:
                Intent siteVersionIntent = new Intent();
                siteVersionIntent.putExtra("info", this.getResources().getString(R.string.version_info_site));
                siteVersionIntent.setClass(this.getApplicationContext(), NetWorkVersionInfoActivity.class);
                this.startActivity(siteVersionIntent);
                break;
            case R.id.layout_feature_2:
                Intent appInfoIntent = new Intent();
                appInfoIntent.putExtra("info", this.getResources().getString(R.string.me_app_info));
                appInfoIntent.setClass(this.getApplicationContext(), NetWorkVersionInfoActivity.class);
                this.startActivity(appInfoIntent);
                break;
            default:
                break;
        }
    }
}
