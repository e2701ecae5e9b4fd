/*
 * Collects a server address and port, checks them, and persists them through PreferenceHelper
 * under 'ip_address' and 'port'. initViews chooses which of the two action buttons is visible.
 * setStatusBarColor creates the validator and prefills both fields from stored values. onClick
 * runs hasInputError on the trimmed text before saveIpAndPort writes anything. A changed address
 * also sets AppState.setIpChanged and removes saved credentials.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.util.CryptoUtil;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.support.check.IpValidator;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

/**
 * Edits the server IP address and port kept in preferences. It saves and continues to login during
 * first setup, or saves and closes when AppState.isSetIntent().
 */
public class SetIpAndPortActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView backView;

    private TextView titleView;

    private EditText ipEdit;

    private EditText portEdit;

    private TextView nextView; // 下一步

    private TextView finishView; // 完成并保存

    private IpValidator validator;

    @Override
    protected int getLayoutId()
    {
        return R.layout.share_set_ip;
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
        backView = (ImageView) headView.findViewById(R.id.iv_back);
        titleView = (TextView) headView.findViewById(R.id.tv_title);
        ipEdit = (EditText) findViewById(R.id.et_ip);
        portEdit = (EditText) findViewById(R.id.et_port);
        nextView = (TextView) findViewById(R.id.tv_next);
        finishView = (TextView) findViewById(R.id.tv_finish);

        // Only one of next and finish is visible at a time, so each of onClick's two save branches
        // belongs to one way of entering this screen.
        if (AppState.isSetIntent())
        {
            nextView.setVisibility(View.GONE);
            finishView.setVisibility(View.VISIBLE);
        }
        else
        {
            nextView.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData()
    {
        backView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        finishView.setOnClickListener(this);
    }

    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
        titleView.setText(getString(R.string.login_set_network));

        // 进入界面时隐藏输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The validator is assigned only here, so hasInputError depends on this method having run
        // before the first save click.
        validator = new IpValidator();
        // 将已存在的ip和port显示在界面上
        String oldIpAddressStr = PreferenceHelper.getInstance().getString("ip_address", "");
        // With no stored address the IP field keeps its layout default instead of being set to an
        // empty string.
        if (!"".equals(oldIpAddressStr))
        {
            ipEdit.setText(oldIpAddressStr);
        }
        // When no port was saved, the field shows 32800, so the port is never blank on first
        // entry.
        String oldPostStr = PreferenceHelper.getInstance().getString("port",
                "32800");
        portEdit.setText(oldPostStr);
    }

    @Override
    public void onClick(View v)
    {
        // The base handler runs first for every click, back included. The fields are read and
        // trimmed even when the click is not a save button.
        super.onClick(v);
        String ipAddressStr = ipEdit.getText().toString().trim();
        String postStr = portEdit.getText().toString().trim();

        // 下一步
        if (R.id.tv_next == v.getId())
        {
            // On invalid input a toast has already been shown, and the screen stays open with the
            // entered text intact.
            if (!hasInputError(ipAddressStr, postStr))
            {
                saveIpAndPort(ipAddressStr, postStr);
                Intent yiTu = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(yiTu);
                finish();

            }
        }
        else if (R.id.tv_finish == v.getId())
        {
            if (!hasInputError(ipAddressStr, postStr))
            {
                saveIpAndPort(ipAddressStr, postStr);
                finish();
            }
        }

    }

    private void saveIpAndPort(String ipAddressStr, String postStr)
    {
        String oldIpAddressStr = PreferenceHelper.getInstance().getString("ip_address", "");
        // The new address is compared with the stored one before it is overwritten. On the first
        // save nothing is stored, so the default '' differs from any accepted address and the
        // changed path runs.
        if (!ipAddressStr.equals(oldIpAddressStr))
        {
            // 修改了IP地址
            AppState.setIpChanged(true);
            // Saved credentials are cleared only when the address itself changes. A port-only
            // change keeps them.
            CryptoUtil.deleteSavedCredentials(this);
        }
        PreferenceHelper.getInstance().putString("ip_address", ipAddressStr);
        PreferenceHelper.getInstance().putString("port", postStr);
    }

    private boolean hasInputError(String ipAddressStr, String postStr)
    {
        // The flag starts true and only the final branch clears it. The first failing check shows
        // one toast, in this order: empty IP, bad IP, empty port, bad port.
        boolean hasInputError = true;

        if (ipAddressStr.equals(""))
        {
            // 请输入ip地址
            ToastUtils.showLongToast(getResources().getString(R.string.empty_ip_address));
        }
        else if (!validator.isValidIp(ipAddressStr))
        {
            // ip地址格式错误
            ToastUtils.showLongToast(getResources().getString(R.string.error_ip_address));
        }
        else if (postStr.equals(""))
        {
            // 端口号不能为空!
            ToastUtils.showLongToast(getResources().getString(R.string.empty_post));

        }
        else if (!validator.isValidPort(postStr))
        {
            // 端口号格式错误
            ToastUtils.showLongToast(getResources().getString(R.string.error_post));
        }
        else
        {
            hasInputError = false;
        }
        return hasInputError;
    }

}
