/*
 * Abstract activity base that fixes the setup order for every screen. It sets the layout,
 * registers the activity in AppState, applies the saved language, and picks a landscape or
 * portrait ScreenAdapter from the requested orientation to scale the content root. It then pushes
 * the activity onto ActivityStack, takes the shared communicator, runs the subclass's initViews
 * and initData, and colors the status bar. onStart and onRestart register the activity again, so
 * AppState follows the screen in front. onDestroy removes it from the stack and drops references
 * before the onAfterDestroy hook. It also provides default click, item-click and radio-change
 * handlers, plus a reflective dispatch that looks up a handler name in a CurrentActivity
 * configuration.
 */
package com.huawei.neteco.appclient.smartdc.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.OnClickEvents;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.util.ActivityStack;
import com.huawei.neteco.appclient.smartdc.util.LanguageUtils;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StatusBarHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {
    
    /**
     * Chosen in onCreate and set to null in onDestroy; onStart calls refreshMetrics on it.
     */
    public ScreenAdapter mst = null;
    
    public BaseRequest communicator = null;
    
    /**
     * 返回布局layout的ID
     * 
     * @return
     */
    protected abstract int getLayoutId();
    
    /**
     * 返回需要屏幕适配的根视图ID
     * 
     * @return
     */
    protected abstract int getContentViewId();
    
    /**
     * 初始化视图
     */
    protected abstract void initViews();
    
    /**
     * 获取初始化数据
     */
    protected abstract void initData();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getContentViewId is resolved below, since findViewById
        // only finds views that have been inflated.
        setContentView(getLayoutId());
        AppState.setCurrentActivity(this);
        
        // 1.根据动态保存的数据，选择语言
        LanguageUtils.setLanguage(this, PreferenceHelper.getInstance().getString("language", ""));
        
        // Uses the requested orientation, so unspecified or sensor-based values fall through to
        // the portrait adapter.
        if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == this.getRequestedOrientation()) {
            mst = ScreenAdapter.getLandscapeAdapter();
        } else {
            mst = ScreenAdapter.getPortraitAdapter();
        }
        int contViewId = getContentViewId();
        // Subclasses must return an id that exists in the layout from getLayoutId.
        mst.adaptView(this.findViewById(contViewId));
        
        // Push activity into activity stack
        ActivityStack.push(this);
        
        communicator = MyApplication.getCommunicator();
        // initViews runs before initData, so data loading can fill views that are already bound;
        // both can use mst and communicator.
        initViews();
        initData();
        
        // Set status bar color
        setStatusBarColor();
    }
    
    /**
     * Set status bar color
     */
    protected void setStatusBarColor() {
        StatusBarHelper.setColor(this, getResources().getColor(R.color.color_dark_green));
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        AppState.setCurrentActivity(this);
        
        // Metrics are refreshed on every start, including a return to this screen from another
        // activity.
        mst.refreshMetrics();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        AppState.setCurrentActivity(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Remove activity from activity stack
        ActivityStack.remove(this);
        
        // These are cleared before onAfterDestroy, so subclass cleanup there sees both as null.
        communicator = null;
        mst = null;
        
        onAfterDestroy();
    }
    
    protected void onAfterDestroy() {
        
    }
    
    public void onClick(View v) {
        // Only the back arrow is handled here; subclasses that override onClick must call super to
        // keep it.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Only the first press finishes the activity; repeats from a held key are ignored.
            if (event.getRepeatCount() == 0) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        
    }
    
    /**
     * Looks up the click event for fnNo and calls the method it names on this activity. getMethod
     * finds only public methods, so the handler must be public and take a single View. Failures
     * are logged and not rethrown, and a handler's own exception is logged through its cause.
     */
    public void fanshehouqufangfa(String fnNo, View v, CurrentActivity currentActivity) {
        OnClickEvents onc = currentActivity.getOnClicEvents(fnNo);
        
        if (null == onc) {
            return;
        }
        
        Method method;
        try {
            method = this.getClass().getMethod(onc.getMethodName(), View.class);
            method.invoke(this, v);
        } catch (NoSuchMethodException e) {
            Log.e("BaseActivity", "Click handler not found: " + onc.getMethodName(), e);
        } catch (IllegalArgumentException e) {
            Log.e("BaseActivity", "Click handler call failed: " + onc.getMethodName(), e);
        } catch (IllegalAccessException e) {
            Log.e("BaseActivity", "Click handler not accessible: " + onc.getMethodName(), e);
        } catch (InvocationTargetException e) {
            Log.e("BaseActivity", "Click handler threw: " + onc.getMethodName(), e.getCause());
        }
    }
}
