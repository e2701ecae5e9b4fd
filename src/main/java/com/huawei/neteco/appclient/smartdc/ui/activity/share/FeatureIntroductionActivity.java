/*
 * Lists feature-introduction titles and, when one is tapped, opens the matching bundled HTML page
 * in FunctionMainWebView. The app type from AppState chooses the titles (four in the DC app, five
 * otherwise). It also decides, in onItemClick, which page each row position opens, so the title
 * array and the switch cases have to stay in step. File names are fixed per case rather than built
 * from the position.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.CommonProblemBean;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.CommonProblemAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍
 * 
 */
public class FeatureIntroductionActivity extends BaseActivity {

    private CommonProblemAdapter adapter;

    private ListView listView;

    /**
     * Handed to the adapter in initViews and filled in setStatusBarColor.
     */
    private List<CommonProblemBean> problems = new ArrayList<CommonProblemBean>();

    /**
     * Chosen in setStatusBarColor and read by onItemClick to pick the DC page or the site page.
     */
    private boolean isDc;

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.head_layout).findViewById(R.id.title_view);
        tvTitle.setText(getString(R.string.me_features));

        listView = (ListView) findViewById(R.id.lv);
        adapter = new CommonProblemAdapter(this, problems);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        findViewById(R.id.head_layout).findViewById(R.id.iv_back).setOnClickListener(this);
        // Clicks go to this activity's onItemClick override.
        listView.setOnItemClickListener(this);
    }

    /**
     * Maps a row position to an asset page and a title. Position 2 opens dc_device_kpi.html with
     * the device KPI title in the DC app, and site_gis.html with the GIS title otherwise.
     * Positions 0, 1 and 3 differ only in file prefix and keep the same title.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps whatever the base activity does on an item click before the page is started.
        super.onItemClick(parent, view, position, id);
        Intent intent = new Intent(this, FunctionMainWebView.class);
        switch (position) {
            case 0:
                if (isDc) {
                    intent.putExtra("webFilePath", "file:///android_asset/featureIntroduction/dc_alarm.html");
                    intent.putExtra("webName", getResources().getString(R.string.me_features_alarm_list));
                } else {
                    intent.putExtra("webFilePath", "file:///android_asset/featureIntroduction/site_alarm.html");
                    intent.putExtra("webName", getResources().getString(R.string.me_features_alarm_list));
                }
                startActivity(intent);
                break;
            case 1:
                if (isDc) {
                    intent.putExtra("webFilePath", "file:///android_asset/featureIntroduction/dc_summary.html");
                    intent.putExtra("webName", getResources().getString(R.string.me_features_summary));
                } else {
                    intent.putExtra("webFilePath", "file:///android_asset/featureIntroduction/site_summary.html");
                    intent.putExtra("webName", getResources().getString(R.string.me_features_summary));
                }
                startActivity(intent);
                break;
            case 2:
                if (isDc) {
                    intent.putExtra("webFilePath", "file:///android_asset/featureIntroduction/dc_device_kpi.html");
                    intent.putExtra("webName", getResources().getString(R.string.dc_me_features_device_kpi));
                } else {
                    intent.putExtra("webFilePath", "file:///android_asset/featureIntroduction/site_gis.html");
                    intent.putExtra("webName", getResources().getString(R.string.me_features_gis));
                }
                startActivity(intent);
                break;
            case 3:
                if (isDc) {
                    intent.putExtra("webFilePath", "file:///android_asset/featureIntroduction/dc_personal_information.html");
                    intent.putExtra("webName", getResources().getString(R.string.me_features_personal_information));
                } else {
                    intent.putExtra("webFilePath", "file:///android_asset/featureIntroduction/site_personal_information.html");
                    intent.putExtra("webName", getResources().getString(R.string.me_features_personal_information));
                }
                startActivity(intent);
                break;
            // This case has no DC branch. The DC list holds only four rows (0–3), so it is reached
            // only in the non-DC app.
            case 4:
                intent.putExtra("webFilePath", "file:///android_asset/featureIntroduction/site_info.html");
                intent.putExtra("webName", getResources().getString(R.string.me_features_isite_list));
                startActivity(intent);
                break;
            // Any other position starts nothing.
            default:
                break;
        }
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        isDc = AppState.isDcApp();
        int[] titlesId;
        // Entry i here must describe the page that case i opens.
        if (isDc) {
            titlesId = new int[] {
                    R.string.me_features_alarm_list, R.string.me_features_summary, R.string.dc_me_features_device_kpi,
                    R.string.me_features_personal_information
            };
        } else {
            titlesId = new int[] {
                    R.string.me_features_alarm_list, R.string.me_features_summary, R.string.me_features_gis,
                    R.string.me_features_personal_information, R.string.me_features_isite_list
            };
        }

        for (int titleId : titlesId) {
            CommonProblemBean commonProblemBean = new CommonProblemBean();
            commonProblemBean.setName(getString(titleId));
            problems.add(commonProblemBean);
        }
        // Redraws the list now that the titles have been added.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_features_introduct;
    }

    @Override
    protected int getContentViewId() {
        return R.id.main_layout;
    }

}
