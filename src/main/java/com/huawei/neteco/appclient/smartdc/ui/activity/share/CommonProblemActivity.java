/*
 * Lists the common-problem titles and, when one is tapped, opens its bundled HTML page in
 * FunctionMainWebView. The app type from AppState picks both the title set (four entries for DC,
 * three otherwise) and the asset file prefix. A row's position is the number in its page's file
 * name.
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
 * 常见问题
 * 
 */
public class CommonProblemActivity extends BaseActivity {
    private CommonProblemAdapter adapter;

    private ListView listView;

    /**
     * Created in initViews and filled in setStatusBarColor, after which the adapter is told to
     * redraw.
     */
    private List<CommonProblemBean> problems = null;

    /**
     * Set in setStatusBarColor and read on each click.
     */
    private boolean isDc;

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.head_layout).findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.me_common_problem));

        problems = new ArrayList<CommonProblemBean>();
        listView = (ListView) findViewById(R.id.lv);
        adapter = new CommonProblemAdapter(this, problems);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        findViewById(R.id.head_layout).findViewById(R.id.iv_back).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Kept on the listener and overwritten on every click.
            private String url;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CommonProblemActivity.this, FunctionMainWebView.class);
                if (isDc) {
                    url = "file:///android_asset/problem/dc_problem_" + String.valueOf(position) + ".html";
                } else {
                    url = "file:///android_asset/problem/problem_" + String.valueOf(position) + ".html";
                }
                // FunctionMainWebView loads the page only when both webFilePath and webName are
                // present.
                intent.putExtra("webFilePath", url);
                intent.putExtra("webName", getResources().getString(R.string.me_common_problem));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        isDc = AppState.isDcApp();
        int[] titlesId;
        if (isDc) {
            titlesId = new int[] {
                R.string.dc_me_common_problem0, R.string.dc_me_common_problem1, R.string.dc_me_common_problem2,
                R.string.dc_me_common_problem3
            };
        } else {
            titlesId = new int[] {
                R.string.me_common_problem0, R.string.me_common_problem1, R.string.me_common_problem2
            };
        }
        // Row order here gives the file index, so title i must match page i.
        for (int i = 0; i < titlesId.length; i++) {
            CommonProblemBean commonProblemBean = new CommonProblemBean();
            commonProblemBean.setName(getString(titlesId[i]));
            problems.add(commonProblemBean);
        }
        // Needed because the list is filled after it was handed to the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_common_problem;
    }

    @Override
    protected int getContentViewId() {
        return R.id.main_layout;
    }
}
