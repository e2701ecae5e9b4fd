/*
 * Shows this device's identifier in one of two panels on a single screen: a query panel, and a
 * panel that displays the identifier. The identifier is read once, in setStatusBarColor, from the
 * telephony device ID, with HttpUtil.getMacAddress used when that is empty. queryMode records
 * which panel is up and decides what the back button does. The next button moves on to
 * SetIpAndPortActivity on first start, or just closes the screen otherwise.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.net.HttpUtil;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

public class GetSNActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView backImage;

    private TextView titleView;

    private RelativeLayout querySnLayout; // 查询Sn布局

    private RelativeLayout sendSnLayout; // 发送Sn布局

    private TextView queryView;

    private TextView snView;

    private TextView nextView;

    /**
     * True while the query panel is showing. A tv_query click sets it false, and back from the
     * send panel flips it to true again.
     */
    private boolean queryMode = true;

    @Override
    protected int getLayoutId()
    {
        return R.layout.share_get_sn;
    }

    @Override
    protected int getContentViewId()
    {
        return R.id.content_view;
    }

    @Override
    protected void initViews()
    {
        View headView = findViewById(R.id.head_layout);
        backImage = (ImageView) headView.findViewById(R.id.iv_back);
        titleView = (TextView) headView.findViewById(R.id.tv_title);
        querySnLayout = (RelativeLayout) findViewById(R.id.rl_query_sn);
        queryView = (TextView) findViewById(R.id.tv_query);

        sendSnLayout = (RelativeLayout) findViewById(R.id.rl_send_sn);
        snView = (TextView) findViewById(R.id.tv_sn);
        nextView = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initData()
    {
        backImage.setOnClickListener(this);
        queryView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
        // After the base call, this fills the title and the identifier text, so both are set
        // before the user can open the send panel.
        titleView.setText(getString(R.string.get_sn));
        // 获取UUID
        TelephonyManager tm = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
        String uuid = tm.getDeviceId();
        // 拿不到imei时，采用获取mac地址
        if (StringUtils.isEmpty(uuid))
        {
            uuid = HttpUtil.getMacAddress();
        }
        snView.setText(uuid);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                // When AppState.isSetIntent() is true, back always closes the screen, whichever
                // layout is showing.
                if (AppState.isSetIntent())
                {
                    finish();
                    return;
                }
                // From the query panel, back closes the screen. From the send panel, it swaps the
                // query panel back in and stays open.
                if (queryMode)
                {
                    finish();
                }
                else
                {
                    querySnLayout.setVisibility(View.VISIBLE);
                    sendSnLayout.setVisibility(View.GONE);
                }
                // Each back press that reaches here toggles the mode, so going from send to query
                // gives true. When the query-panel branch has just called finish(), the flip to
                // false has no visible effect.
                queryMode = !queryMode;
                break;
            case R.id.tv_query:
                querySnLayout.setVisibility(View.GONE);
                sendSnLayout.setVisibility(View.VISIBLE);
                // The next button is hidden when AppState.isSetIntent(), so in that case this
                // screen is left only through back.
                if (AppState.isSetIntent())
                {
                    nextView.setVisibility(View.GONE);
                }
                else
                {
                    nextView.setVisibility(View.VISIBLE);
                }
                queryMode = false;
                break;

            case R.id.tv_next:
                // This is the same 'loginStatus'/'isFirstStart' flag that LauncherActivity reads.
                // It defaults to true when never written, so a fresh install counts as a first
                // start. This class only reads it.
                SharedPreferences loginSP = getSharedPreferences("loginStatus", MODE_PRIVATE);
                boolean isFirst = loginSP.getBoolean("isFirstStart", true);
                // On first start the flow goes on to server address setup before this screen
                // closes. Otherwise the screen only closes.
                if (isFirst)
                {
                    Intent yiTu = new Intent();
                    yiTu.setClass(getApplicationContext(), SetIpAndPortActivity.class);
                    startActivity(yiTu);
                    finish();
                }
                else
                {
                    finish();
                }
                break;
            default:
                break;
        }
        // The base handler runs after the switch for every click, including clicks that have
        // already called finish().
        super.onClick(v);
    }

}
