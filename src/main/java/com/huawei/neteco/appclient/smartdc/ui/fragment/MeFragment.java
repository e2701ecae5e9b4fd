/*
 * Builds the personal center screen: onCreateView inflates the layout, loads the component
 * configuration for this fragment's class, lets CustomViewLoader fill the container, makes this
 * fragment the click listener of the six rows and hands the tree to screenHelper for scaling.
 * Every row click except exit goes to fanshehouqufangfa with the row's key string, the clicked
 * view and currentActivity; exit shows the logout dialog. The public intent* methods reuse the
 * intent field that onClick creates, so they rely on an earlier onClick. When AppState.isDcApp()
 * is true the status bar is recolored at creation and in refreashData.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.ChoosePictureActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.CommonProblemActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.FeatureIntroductionActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.LanguageSettingActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.VersionInfoActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseFragment;
import com.huawei.neteco.appclient.smartdc.ui.tools.AppUpdateChecker;
import com.huawei.neteco.appclient.smartdc.ui.view.CustomPersonalinformation;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.util.CustomViewLoader;
import com.huawei.neteco.appclient.smartdc.util.LogoutHelper;
import com.huawei.neteco.appclient.smartdc.util.StatusBarHelper;

/**
 * 个人中心Fragment
 */
public class MeFragment extends BaseFragment
{
    /**
     * Clickable rows of the layout; onClick tells them apart by view id.
     */
    private RelativeLayout languageLayout, versionLayout, commonProblemLayout, featureLayout, exitLayout,
            upgradeLayout;

    /**
     * Replaced by a new Intent on every onClick; the intent* methods only set its target class, so
     * it stays null until the first click.
     */
    private Intent intent;

    private LinearLayout containerLayout;

    private CustomPersonalinformation personalInfoView;

    /**
     * Component configuration looked up by this fragment's class name; it is passed to
     * CustomViewLoader and with every row click.
     */
    private CurrentActivity currentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        contentView = inflater.inflate(R.layout.me_main, container, false);
        currentActivity = ComponentizationLoader.getInstance().getCurrentActivity(getActivity().getApplicationContext(), this.getClass().getName());
        languageLayout = (RelativeLayout) contentView.findViewById(R.id.layout_language);
        versionLayout = (RelativeLayout) contentView.findViewById(R.id.layout_version);
        upgradeLayout = (RelativeLayout)contentView.findViewById(R.id.layout_upgrade);
        exitLayout = (RelativeLayout) contentView.findViewById(R.id.layout_exit);
        commonProblemLayout = (RelativeLayout) contentView.findViewById(R.id.layout_common_problem);
        featureLayout = (RelativeLayout) contentView.findViewById(R.id.layout_feature);
        containerLayout = (LinearLayout) contentView.findViewById(R.id.container_ll);
        // Custom views configured under container_ll are added before the child check below, so
        // the first child can be one of them.
        CustomViewLoader.addCustomViews("container_ll", currentActivity, containerLayout, getActivity());
        if (containerLayout.getChildCount()>0)
        {
            // The first child is kept only if it is a CustomPersonalinformation; for any other
            // type the cast exception is swallowed and personalInfoView stays null, so onResume
            // skips the refresh.
            try {
                personalInfoView = (CustomPersonalinformation) containerLayout.getChildAt(0);
            } catch (ClassCastException e) {
            }
        }
        initClickListeners();
        // Runs after the custom views are added, so they are scaled along with the inflated
        // layout.
        screenHelper.adaptView(contentView);

        if (AppState.isDcApp())
        {
            // The status bar color call is limited to API level 19 and up.
            if (Build.VERSION.SDK_INT >= 19) {
                StatusBarHelper.setStatusBarColor(getActivity(), Color.parseColor("#00C854"));
            }
        }
        return contentView;
    }

    private void initClickListeners()
    {
        languageLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        commonProblemLayout.setOnClickListener(this);
        featureLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        intent = new Intent();
        String contentText;
        // Each row id maps to one key string for fanshehouqufangfa; any other id reaches default
        // and does nothing.
        switch (v.getId()) {
            case R.id.layout_feature:
                fanshehouqufangfa("layout_feature",v,currentActivity);
                break;
            case R.id.layout_common_problem:
                fanshehouqufangfa("layout_common_problem",v,currentActivity);
                break;
            case R.id.layout_version:
                fanshehouqufangfa("layout_version",v,currentActivity);
                break;
            case R.id.layout_upgrade:
                fanshehouqufangfa("layout_upgrade",v,currentActivity);
                break;
            case R.id.layout_language:
                // 切换语言
                fanshehouqufangfa("layout_language",v,currentActivity);
                break;
            case R.id.layout_exit:
                contentText = getResources().getString(
                        R.string.dc_back_login_msg);
                // The heartbeat is cancelled only when the user confirms, in the dialog's OK.
                LogoutHelper.showLogoutDialog(true, contentText);
                break;
            default:
                break;
        }
    }

    /**
     * Needs the intent created by an earlier onClick; the View argument is not read.
     */
    public void intentLanguageSettingActivity(View v)
    {
        intent.setClass(getActivity(), LanguageSettingActivity.class);
        startActivity(intent);
    }

    public void intentVersionInfoActivity(View v)
    {
        intent.setClass(getActivity(), VersionInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a check through the shared checker, using the hosting activity as context; a dialog
     * appears only if the checker's callback receives upgrade info.
     */
    public void upgrade(View v)
    {
        AppUpdateChecker.getInstance().checkAppUpdate(getActivity());
    }

    public void intentChoosePictureActivity(View v)
    {
        intent.setClass(getActivity(), ChoosePictureActivity.class);
        startActivity(intent);
    }

    public void intentCommonProblemActivity(View v)
    {
        intent.setClass(getActivity(), CommonProblemActivity.class);
        startActivity(intent);
    }

    public void intentFeatureIntroductionActivity(View v)
    {
        intent.setClass(getActivity(), FeatureIntroductionActivity.class);
        startActivity(intent);
    }

    /**
     * Reapplies the status bar color from onCreateView under the same app and API level checks.
     */
    @Override
    public void refreashData()
    {
        if (AppState.isDcApp()){
            if (Build.VERSION.SDK_INT >= 19){
                StatusBarHelper.setStatusBarColor(getActivity(),Color.parseColor("#00C854"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The checker is a singleton that keeps the context of its last check, so releasing it
        // here lets go of this fragment's activity.
        AppUpdateChecker.getInstance().releaseCallBack();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Null when the container had no children or its first child was of another type.
        if (null != personalInfoView) {
            personalInfoView.refreshImage();
        }
    }
}
