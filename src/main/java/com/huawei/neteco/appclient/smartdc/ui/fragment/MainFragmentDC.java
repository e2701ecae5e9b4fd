/*
 * Specializes the home fragment for the DC app: each indicator view the base creates gets this
 * fragment as its zone change listener, and a zone change opens a picker with request code 1001,
 * after which only that indicator is refetched through requestData. It also supplies the codes 100
 * to 105 as the non-DC default and sends search and indicator-setting clicks to fanshehouqufangfa
 * with the component config.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.ZoneChangeListener;
import com.huawei.neteco.appclient.smartdc.callback.ZoneDataView;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcSearchActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.SetZoneActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.SettingActivity;

public class MainFragmentDC extends MainFragmentBase implements ZoneChangeListener {

    @Override
    protected void onCustomViewCreated(ZoneDataView dataView) {
        dataView.setChangeZoneListener(MainFragmentDC.this);
    }

    @Override
    public void onChangeZone(String key) {
        // The key names the indicator code, and 1001 is the only request code onActivityResult
        // acts on.
        Intent intent = new Intent(getActivity(), SetZoneActivity.class);
        intent.putExtra("key", key);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected String getDefaultKpi() {
        return "100,101,102,103,104,105";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing intent or an empty key returns early, so super.onActivityResult is then not
        // called.
        if (data == null) {
            return;
        }

        String key = data.getStringExtra("key");
        if (StringUtils.isEmpty(key)) {
            return; // 请求返回有问题。
        }
        // 通过requestCode判断请求来自哪个Activity的请求
        switch (requestCode) {
            case 1001:
                requestData(key);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewClick(View v) {

        // The search area and its text field share one action, and each string passed matches the
        // resource id name of its view.
        switch (v.getId()) {
            case R.id.rl_search:
            case R.id.editText1:
                fanshehouqufangfa("rl_search", v, currentActivity);
                break;
            case R.id.rl_kpi_setting:
                fanshehouqufangfa("rl_kpi_setting", v, currentActivity);
                break;
        }

    }


    /**
     * 跳转到节点搜索界面
     */
    public void skipToSearchPage(View v) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), DcSearchActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到设置界面
     */
    public void skipToSetPage(View v) {
        Intent intentToSetting = new Intent();
        intentToSetting.setClass(activity, SettingActivity.class);
        startActivity(intentToSetting);
    }
}
