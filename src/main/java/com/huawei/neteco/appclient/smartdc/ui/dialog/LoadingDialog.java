/*
 * Shows an animated loading image with a message text, inflated from share_loading_dialog in
 * onCreate. setMessage updates the text and works only after onCreate has found the text view.
 * Taps on the dialog body do nothing.
 */
package com.huawei.neteco.appclient.smartdc.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.util.DrawableUtils;
import com.huawei.neteco.appclient.smartdc.util.ImageUtils;

/**
 * LoadingDialog
 * 
 */
public class LoadingDialog extends Mydialog implements android.view.View.OnClickListener
{
    private Context context;
    
    private TextView loadingText;
    
    private ImageView loadingView;
    
    private LinearLayout layout;
    
    private ScreenAdapter layoutHelper = ScreenAdapter.getLandscapeAdapter();
    
    public LoadingDialog(Context context, boolean cancelable)
    {
        super(context, R.style.loaddialog);
        this.context = context;
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_loading_dialog);
        initViews(context);
        layout = (LinearLayout) findViewById(R.id.mm_layout);
        layout.setOnClickListener(this);
        layoutHelper.adaptView(layout);
        // Replaces the listener set a few lines above with one that does nothing. Taps on the
        // layout are still consumed, but they have no effect.
        layout.setOnClickListener(new NoOpClickListener());
    }
    
    private void initViews(Context context)
    {
        loadingView = (ImageView) findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.loading_text);
        // The animation is looked up under the name loading, and the image view is given that
        // drawable.
        ImageUtils.setImageDrawable(loadingView, DrawableUtils.getAnimation(context, "loading"));
    }
    
    @Override
    public void onClick(View v)
    {
        // 点击不做处理
    }
    
    public void setMessage(String msg)
    {
        loadingText.setText(msg);
    }
    
    /**
     * A click listener with an empty body, used only to absorb clicks on the dialog layout.
     */
    static class NoOpClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
        } 
    }
}
