/*
 * Hosts the home screen's three bottom tabs (summary, alarm and me) as fragments in one container,
 * and switches between them when a radio button in the bottom bar is checked. onCreate clears
 * stored subnet preferences when AppState reports an IP change. It then restores the last tab
 * index and adapts the layout to the screen orientation. It wires the bottom bar before creating
 * the first fragment. addFragment finds each fragment by its tag, creates and records it on first
 * use, hides the other recorded fragments and shows the chosen one. The back key opens a logout
 * dialog.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.site;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseFragment;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.fragment.AlarmFragment;
import com.huawei.neteco.appclient.smartdc.ui.fragment.MainFragmentDC;
import com.huawei.neteco.appclient.smartdc.ui.fragment.MeFragment;
import com.huawei.neteco.appclient.smartdc.ui.tools.AppUpdateChecker;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.util.ActivityStack;
import com.huawei.neteco.appclient.smartdc.util.LogoutHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StatusBarHelper;

import java.util.Locale;

/**
 * 首页
 * 
 */
public class MainFragmentActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Fragment页的TAG
     */
    public static final String TAG_MAIN = "MAIN";
    
    /**
     * Fragment页的TAG
     */
    public static final String TAG_ALARM = "ALARM";
    
    /**
     * Fragment页的TAG
     */
    public static final String TAG_MY = "MY";
    
    /**
     *  主页
     */
    public static final int MAIN = 0;

    /**
     *  告警
     */
    public static final int ALARM = 1;

    /**
     *  我的
     */
    public static final int ME = 2;

    /** 当前 TAB 索引 */
    private int currentTab = MAIN;

    /**
     * Fragments indexed by tab constant; an entry stays null until addFragment first creates that
     * tab, and the hide loop skips null entries.
     */
    private BaseFragment[] fragments;

    /**
     * Bottom tab bar; refreshTabTitles casts its first three children to RadioButton, and a new
     * AlarmFragment receives it.
     */
    private RadioGroup bottomRadioGroup;

    /**
     * 屏幕适配工具类实例
     */
    public ScreenAdapter mst = null;

    /**
    *<p> Tab 的tag 标识</p>
    */
    private SparseArray<String> tabTags = new SparseArray<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Dropping the saved fragment state before super.onCreate stops the support library from
        // recreating fragments the empty fragments array does not know about. findFragmentByTag
        // then misses, and addFragment creates the fragment and records it.
        if (null != savedInstanceState) 
        {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        MyApplication.setCurrentActivity(this);
        AppState.setCurrentActivity(this);
        // The flag is cleared before the reset, so the keys are reset once per reported change:
        // SubDnListParam becomes "/", NextSubDnListParam, historyFdn and currentFdn become empty,
        // and isSettingSubnet becomes false.
        boolean isIPchanged = AppState.isIpChanged();
        if(isIPchanged)
        {
            AppState.setIpChanged(false);
            PreferenceHelper.getInstance().putString("SubDnListParam", "/");
            PreferenceHelper.getInstance().putString("NextSubDnListParam", "");
            PreferenceHelper.getInstance().putBoolean("isSettingSubnet", false);
            PreferenceHelper.getInstance().putString("historyFdn", "");
            PreferenceHelper.getInstance().putString("currentFdn", "");
        }
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_layout);

        if (null != savedInstanceState) 
        {
            // Reads the tab saved by onSaveInstanceState; getInt gives 0, which is MAIN, when the
            // key is absent.
            currentTab = savedInstanceState.getInt("position");
        }
        // 判断当前布局方向,使用对应的类去适配
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) 
        {
            mst = ScreenAdapter.getLandscapeAdapter();
        } 
        else 
        {
            mst = ScreenAdapter.getPortraitAdapter();
        }
        // mst must be assigned in onCreate because onStart calls mst.refreshMetrics right after
        // onCreate.
        mst.adaptView(mainLayout);
        ActivityStack.push(this);
        // initBottomBar must run before initFragments: createFragment hands bottomRadioGroup to a
        // new AlarmFragment, which would get null if the restored tab were ALARM and the bar had
        // not yet been looked up.
        initBottomBar();
        initFragments();
        AppUpdateChecker.getInstance().checkClientOtaUpdate(MainFragmentActivity.this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        AppState.setCurrentActivity(this);
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        AppState.setCurrentActivity(this);
        // Tab labels are reloaded from resources on every resume, so they follow the current
        // resources whenever the activity comes back to the front.
        refreshTabTitles();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can reopen the same tab, since the fragment state itself is dropped
        // there.
        outState.putInt("position", currentTab);
    }

    /**
     * Activity界面可见回调
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        AppState.setCurrentActivity(this);
        mst.refreshMetrics();
    }
    
    private void initFragments()
    {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#00C854"));
        // Five slots, but only MAIN, ALARM and ME (0 to 2) get tags and fragments; the other slots
        // stay null.
        fragments = new BaseFragment[5];
        tabTags.put(MAIN, TAG_MAIN);
        tabTags.put(ALARM, TAG_ALARM);
        tabTags.put(ME, TAG_MY);
        // Only the current tab is built here; each other tab is created the first time it is
        // selected.
        addFragment(currentTab);
    }

    private void refreshTabTitles()
    {
        ((RadioButton)bottomRadioGroup.getChildAt(0)).setText(getResources().getString(R.string.summary));
        ((RadioButton)bottomRadioGroup.getChildAt(1)).setText(getResources().getString(R.string.alarm));
        ((RadioButton)bottomRadioGroup.getChildAt(2)).setText(getResources().getString(R.string.My));
    }

    private void initBottomBar() 
    {
        bottomRadioGroup = ((RadioGroup) findViewById(R.id.bottom_layout));
        bottomRadioGroup.setOnCheckedChangeListener(this);
    }
    /**
     * Unknown values fall back to a new MainFragmentDC.
     */
    public BaseFragment createFragment(int moduleType) 
    {
        BaseFragment fragment;
        switch (moduleType) 
        {
            case MAIN:
                fragment = new MainFragmentDC();
                break;
            case ALARM:
                fragment = new AlarmFragment();
                ((AlarmFragment) fragment).setRadioGroup(bottomRadioGroup);
                break;
            case ME:
            	fragment = new MeFragment();
                break;
            default:
                fragment = new MainFragmentDC();
                break;
        }
        return fragment;
    }
    
    /**
     * Example for position 1 (ALARM) the first time: tag "ALARM" is not found, so an AlarmFragment
     * with argument position=1 is added under that tag and kept in fragments[1]. Then fragments[0]
     * and fragments[2], if present, are hidden and fragments[1] is shown. On a later call the tag
     * is found, nothing is added, and refreashData runs after the commit.
     */
    public void addFragment(int position) 
    {
        boolean isNewFragment = false;
        String str = tabTags.get(position);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The lookup by tag makes repeated calls for one tab reuse the instance already held by
        // the manager instead of adding a duplicate.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(str);

        if (null == fragment) 
        {
            isNewFragment = true;
            fragment = createFragment(position);
            fragments[position] = fragment;
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            ft.add(R.id.fragment_container, fragment, str);

        }
        
        for(int i = 0;i<fragments.length;i++)
        {
            if ( null != fragments[i] && position != i) 
            {
                ft.hide(fragments[i]);
            }
        }
        
        ft.show(fragments[position]);
        // commitAllowingStateLoss lets the switch commit even after the state has been saved, so
        // it cannot throw for that reason; a transaction lost this way does not matter, because
        // onCreate drops saved fragment state anyway.
        ft.commitAllowingStateLoss();

        // Only a reused fragment is asked to refresh; a freshly added one gets no call here.
        if (!isNewFragment) 
        {
            fragment.refreashData();
        }
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// addFragment indexes this array, so it must not run after onDestroy.
		fragments = null;
		ActivityStack.remove(this);
		// Pairs with the checkClientOtaUpdate call made in onCreate.
		AppUpdateChecker.getInstance().releaseCallBack();
		
	}
	    
    /**
     * RadioGroup选中项变化回调
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) 
    {
        // An unknown id leaves currentTab as it is, so addFragment just shows the current tab
        // again.
        switch (checkedId) 
        {
            case R.id.radio_summary:
                currentTab = MAIN;
                break;
            case R.id.radio_alarm:
                currentTab = ALARM;
                break;
            case R.id.radio_My:
                currentTab = ME;
                break;
            default:
                break;
        }
		addFragment(currentTab);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // super.onKeyDown runs for every key and its result is ignored; this method returns false
        // on both paths.
        super.onKeyDown(keyCode, event);
        // The repeat count check makes a held back key open the logout dialog only once. The
        // heartbeat is cancelled when the user confirms, in the dialog's OK.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) // 按下返回键
        {
            // 弹出退出界面提示框
            String tips = getResources().getString(R.string.login_dialog_drop_out);
            LogoutHelper.showLogoutDialog(false, tips);
            return false;
        } 
        return false;
    }

    /**
     * On confirm, finishes every stacked activity except login and then owner, so owner must be
     * set before the listener is used.
     */
    class InnerDialogExit implements DialogInterface.OnClickListener 
    {
        MainFragmentActivity owner;

        /**
         * 确定用户要退出后执行的Listener
         */
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
            ActivityStack.finishAllExceptLogin();
            owner.finish();
        }
    }
    /**
     * 判断当前是简体中文
     */
    public boolean isSimplified()
    {
        // Example: locale zh_CN gives "zh-CN" and true; zh_TW gives "zh-TW" and false.
        String language = getLanguageCode();
        return language != null && language.trim().equals("zh-CN");
    }
    /**
     * Returns the bare language code, except that zh and pt with a listed country become "zh-CN",
     * "zh-TW", "pt-BR" or "pt-PT"; for example, pt_AO returns "pt". The country is lowercased with
     * English rules, so its case does not matter and locale-specific casing cannot change the
     * match.
     */
    private String getLanguageCode()
    {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase(Locale.ENGLISH);
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }
}
