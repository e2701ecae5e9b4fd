/*
 * Abstract support-library fragment base. In onCreate it takes the shared communicator and
 * registers itself as AppState's current fragment, and it registers again on every onResume. It
 * keeps the host activity from onAttach. Subclasses implement refreashData to request their data.
 * Like the activity base, it provides empty click handlers and a reflective dispatch that resolves
 * a handler name from a CurrentActivity configuration and calls it with the clicked view.
 */
package com.huawei.neteco.appclient.smartdc.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.OnClickEvents;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    protected Activity hostActivity;
    
    protected View contentView;
    
    /**
     * Starts as the landscape adapter and is not chosen by orientation, unlike BaseActivity's mst.
     */
    protected ScreenAdapter screenHelper = ScreenAdapter.getLandscapeAdapter();
    
    public BaseRequest communicator = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        communicator = MyApplication.getCommunicator();
        AppState.setCurrentFragment(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Registering again on resume keeps AppState pointing at the fragment shown most recently.
        AppState.setCurrentFragment(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // hostActivity stays null until the fragment is attached.
        this.hostActivity = activity;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * 请求通信的数据
     */
    public abstract void refreashData();
    
    public String getStringFromId(int id) {
        return getResources().getString(id);
    }
    
    public void onClick(View v) {
        
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }
    
    /**
     * Same lookup as BaseActivity's version: the named method must be public and take one View.
     * All failures are only logged, and a handler's own exception is logged wrapped, not through
     * its cause.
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
            Log.e("BaseFragment", "click handler not found: " + onc.getMethodName(), e);
        } catch (IllegalArgumentException e) {
            Log.e("BaseFragment", "click handler failed: " + onc.getMethodName(), e);
        } catch (IllegalAccessException e) {
            Log.e("BaseFragment", "click handler failed: " + onc.getMethodName(), e);
        } catch (InvocationTargetException e) {
            Log.e("BaseFragment", "click handler failed: " + onc.getMethodName(), e);
        }
    }
}
