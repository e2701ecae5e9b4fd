/*
 * Entry screen that shows a full-screen logo for one second and then forwards to SplashActivity on
 * first start or to LoginActivity afterwards. onCreate resolves the language from the saved
 * 'language' preference, falling back to the system locale's language, and stores it in AppState.
 * setupLogo then uses it to pick the Chinese or the default image. The delayed LauncherRunnable is
 * posted on a Handler field, so onDestroy can cancel it if the screen goes away first.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.DrawableUtils;
import com.huawei.neteco.appclient.smartdc.store.AppState;

public class LauncherActivity extends Activity
{
    private ImageView logoView;

    private Bitmap logoBitmap;

    private String language;

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 第2次打开此app时,防止多开另一个activity
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
        }
        else
        {
            setContentView(R.layout.share_launcher);
            AppState.setCurrentActivity(this);
            String currentLanguage = getResources().getConfiguration().locale.getLanguage();
            // A saved choice overrides the device locale. For example, a saved 'en' on a phone
            // with a Chinese locale gives the default logo, and AppState carries 'en' onward.
            language = PreferenceHelper.getInstance().getString("language", currentLanguage);
            AppState.setLanguage(language);
            logoView = (ImageView) findViewById(R.id.iv_logo);
            setupLogo();
            // The Handler is created on the UI thread, so navigateNext runs there after 1000
            // ms.
            handler.postDelayed(new LauncherRunnable(), 1000);
        }
    }

    private void navigateNext()
    {
        SharedPreferences loginSP = getSharedPreferences("loginStatus", MODE_PRIVATE);
        // The flag defaults to true when absent, so a fresh install goes to the splash pages
        // rather than straight to login.
        boolean isFirst = loginSP.getBoolean("isFirstStart", true);
        if (isFirst)
        {
            Intent intent = new Intent(LauncherActivity.this, SplashActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(LauncherActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        // This is called right after startActivity, so the custom enter and exit animations
        // replace the default transition.
        overridePendingTransition(R.anim.anim_bookshelf_folder_editer_enter,
                R.anim.anim_bookshelf_folder_editer_exit);
        finish();
    }

    private void setupLogo()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Any language string containing "zh" gets the Chinese image; every other value uses the
        // default launcher image.
        if (language.contains("zh"))
        {
            // The image is decoded against the screen's pixel width and height, then stretched
            // with FIT_XY to fill the view whatever its aspect ratio.
            logoBitmap = DrawableUtils.decodeSampledBitmap(getResources(), R.drawable.launcher_zh, screenWidth,
                    screenHeight);
        }
        else
        {
            logoBitmap = DrawableUtils.decodeSampledBitmap(getResources(), R.drawable.launcher,
                    screenWidth, screenHeight);
        }
        logoView.setImageBitmap(logoBitmap);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A null token removes every pending callback on this Handler, including LauncherRunnable.
        // Leaving within the first second therefore never starts the next screen.
        handler.removeCallbacksAndMessages(null);
        logoBitmap = null;
    }

    private class LauncherRunnable implements Runnable
    {
        @Override
        public void run()
        {
            navigateNext();
        }
    }
}
