/*
 * Shows a message in a dialog with one confirm button and closes it when that button or the back
 * key is pressed. The constructor stores the text, and onCreate inflates the layout and wires the
 * views. Every close goes through the overridden dismiss, which also asks any pending DismissTask
 * to cancel and then clears it.
 */
package com.huawei.neteco.appclient.smartdc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.service.CancellableTask;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

/**
 * 提示对话框。
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

    private ScreenAdapter uiHelper = ScreenAdapter.getLandscapeAdapter();

    private LinearLayout mmLayout;

    private TextView loadingText;

    DismissTask dismissTask;

    private Context context;

    private String message;

    public TipsDialog(Context context, String message) {
        super(context, R.style.loaddialog);
        this.context = context;
        this.message = message;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog. Returning true for every key, back included, marks each key
        // event as handled here, so none reaches the default Dialog key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
        }
        return true;
    }

    /**
     * 对话框创建过程。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and the findViewById calls run, or the lookups
        // find no views.
        setContentView(R.layout.site_tips_dialog);
        initViews(context);
        mmLayout = (LinearLayout) findViewById(R.id.mm_layout);
        // Taps on the container are sent to onClick, which ignores every id except the yes button,
        // so those taps leave the dialog open.
        mmLayout.setOnClickListener(this);
        uiHelper.adaptView(mmLayout);
    }

    /**
     * 初始化控件。
     *
     * @param context 窗口参数
     */
    private void initViews(Context context) {
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setText(message);
        Button yesButton = (Button) findViewById(R.id.yes_button);
        yesButton.setOnClickListener(this);
    }

    /**
     * 控件响应事件。
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yes_button) {
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissTask != null) {
            dismissTask.cancelFuture(true);
            // Clearing the field after cancelling means a later dismiss call, including one made
            // by the task's own run, skips the cancel step.
            dismissTask = null;
        }
    }

    /**
     * Task that closes the dialog held in its dialog field; run calls dismiss on that field
     * directly, so the field must be assigned before the task runs.
     */
    class DismissTask extends CancellableTask {
        TipsDialog dialog;

        @Override
        public void run() {
            dialog.dismiss();
        }
    }
}
