/*
 * Shows one web page whose address and title arrive as the intent extras webFilePath and webName;
 * the common-problem and feature-introduction screens start it with bundled asset pages.
 * JavaScript is on, and the page gets a script object named AndroidWebView whose sendInfoToJs
 * returns a language code from the current locale. If either extra is missing, no page loads and
 * the title stays unset.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

import java.util.Locale;

/**
 * 功能介绍, 常见问题Webview
 * 
 */
public class FunctionMainWebView extends BaseActivity {
    
    private WebView webView;

    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.function_main_webview;
    }

    @Override
    protected int getContentViewId() {
        return R.id.main_web_layout;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.head_layout).findViewById(R.id.iv_back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.main_webview);
        WebSettings webSet = webView.getSettings();
        // Needed so the page's script can run and call the AndroidWebView object.
        webSet.setJavaScriptEnabled(true);
        webSet.setSavePassword(false);

        // 禁止file协议访问
        webSet.setAllowFileAccess(false);

        titleView = (TextView) findViewById(R.id.head_layout).findViewById(R.id.title_view);
    }
    
    /**
     * Empty because loading happens in setStatusBarColor, once the intent extras are read.
     */
    @Override
    protected void initData() {
       
    }
    
    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        Intent it = getIntent();
        if (null != it) {
            Bundle bundle = it.getExtras();
            if (null != bundle) {
                
                //传递页面标题和文件路径
                String webName = bundle.getString("webName");
                String webFilePath = bundle.getString("webFilePath");
                // Both extras are required; if either is null the web view stays blank.
                if(null != webName && null != webFilePath) {
                    titleView.setText(webName);
    
                    webView.setWebChromeClient(new WebChromeClient() {});
                    webView.loadUrl(webFilePath);
                    // Exposes JsInterface to page script as AndroidWebView, with this activity as
                    // its context.
                    webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");    
                }
            }    
        }
    }
    
    /**
     * A static nested class, so it keeps only the context passed in.
     */
    private static class JsInterface {
        private Context context;
        
        public JsInterface(Context context) {
            this.context = context;
        }

        /**
         * Only methods with this annotation can be called from the page.
         */
        @JavascriptInterface
        public String sendInfoToJs(){
            String result = "";
            Resources resources = context.getResources();
            Configuration conf = resources.getConfiguration();
            Locale language = conf.locale;
            if(Locale.ENGLISH.equals(language)) {
                result = "en";
            } else if(Locale.SIMPLIFIED_CHINESE.equals(language)) {
                result = "zh-rCN";
            } else {
                result = "en";
            }
            return result;
        }
    }
}
