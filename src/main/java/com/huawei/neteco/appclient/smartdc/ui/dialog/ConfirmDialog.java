/*
 * Shows a message with a yes button and a no button, and either button dismisses the dialog. The
 * back key also dismisses it, but only when the dialog is cancelable. The constructor arguments
 * are only stored in fields and are applied in onCreate, where the layout is inflated, the texts
 * are set and the no button may be hidden. Both buttons route through okClick and cancelClick, so
 * those two methods are where button behaviour lives. setText replaces the message afterwards.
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
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

/**
 * 确认对话框
 *
 */
public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener
{
    private Context context;
    
    private boolean cancelable;
    
    private String message;
    
    private TextView messageText;
    
    private LinearLayout layout;
    
    private ScreenAdapter layoutHelper = ScreenAdapter.getLandscapeAdapter();
    
    private String yesText;
    
    private String noText;
    
    public ConfirmDialog(Context context, String message, boolean cancelable)
    {
        super(context, R.style.loaddialog);
        this.context = context;
        this.cancelable = cancelable;
        this.message = message;
    }
    
    public ConfirmDialog(Context context, String message, boolean cancelable, String yes, String no)
    {
        super(context, R.style.loaddialog);
        this.context = context;
        this.cancelable = cancelable;
        this.yesText = yes;
        this.noText = no;
        this.message = message;
    }
    
    /**
     * Returns true for every key, so no key press reaches the default dialog handling. With
     * cancelable false, the back key does nothing and only the buttons can close the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (cancelable)
            {
                dismiss();
            } 
        } 
        return true;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_confirm_dialog);
        initViews(context);
        layout = (LinearLayout) findViewById(R.id.mm_layout);
        // The dialog also listens on the root layout, but onClick matches only the two button ids.
        // Taps on the layout itself are therefore swallowed.
        layout.setOnClickListener(this);
        layoutHelper.adaptView(layout);
    }
    
    private void initViews(Context context)
    {
        messageText = (TextView) findViewById(R.id.loading_text);
        messageText.setText(message);
        Button mYes = (Button) findViewById(R.id.yes_button);
        Button mNo = (Button) findViewById(R.id.no_button);
        // Null or empty custom texts leave the button labels from the layout in place.
        if (!StringUtils.isEmpty(yesText))
        {
            mYes.setText(yesText);
        } 
        if (!StringUtils.isEmpty(noText))
        {
            mNo.setText(noText);
        } 
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);
        // A non-cancelable dialog hides the no button, which leaves yes as the only way out.
        if (!cancelable)
        {
            mNo.setVisibility(View.GONE);
        } 
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.yes_button)
        {
            okClick();
        }
        else if (v.getId() == R.id.no_button)
        {
            cancelClick();
        }
    }
    
    public void cancelClick()
    {
        dismiss();
        return;
    }
    
    public void okClick()
    {
        dismiss();
        return;
    }
    
    /**
     * messageText is assigned only in initViews during onCreate, so this must not be called before
     * the dialog has been created.
     */
    public void setText(String str)
    {
        messageText.setText(str);
    }
}
