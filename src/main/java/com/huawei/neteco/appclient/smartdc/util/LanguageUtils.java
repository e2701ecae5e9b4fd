/*
 * Switches the interface language by rewriting the locale in the context's resource configuration.
 * switchLanguage also saves the choice under the "language" preference, finishes every activity
 * except login through ActivityStack and starts MainFragmentActivity. isChineseLocale returns 1
 * when the current activity's locale country is CN and 0 otherwise.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;

import java.util.Locale;

/**
 * 界面语言设置工具类
 */
public class LanguageUtils
{
    public static void setLanguage(Context context, String languageSetting)
    {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The checks use contains() and run in order, so any value containing "en" wins over "zh".
        // "follow_system" restores the system locale; unmatched values keep the current locale, which
        // is still re-applied below.
        if (languageSetting.contains("en"))
        {
            configuration.locale = Locale.ENGLISH;
        }
        else if (languageSetting.contains("zh"))
        {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        }
        else if (languageSetting.equals("follow_system"))
        {
            // 跟随系统语言，恢复系统locale
            configuration.locale = Resources.getSystem().getConfiguration().locale;
        }
        // Applies the edited configuration to this context's Resources, so resources read after
        // this call use the new locale.
        resources.updateConfiguration(configuration, dm);
    }
    
    /**
     * 设置界面语言
     * @param lanStr
     */
    public static void switchLanguage(Context context, String lanStr)
    {
        // The locale is applied and saved before activities are finished and MainFragmentActivity
        // is started, so the new screen reads the updated configuration.
        setLanguage(context, lanStr);
        PreferenceHelper.getInstance().putString("language", lanStr);
        ActivityStack.finishAllExceptLogin();
        Intent intent = new Intent(context.getApplicationContext(), MainFragmentActivity.class);
        context.startActivity(intent);
    }
    
    public static int isChineseLocale()
    {
        // Compares the country, not the language: Locale.SIMPLIFIED_CHINESE (country CN) gives 1,
        // while zh_TW or Locale.ENGLISH, whose country is empty, gives 0.
        return AppState.getCurrentActivity()
                .getResources()
                .getConfiguration().locale.getCountry()
                .equalsIgnoreCase("CN") ? 1 : 0;
    }
    
}
