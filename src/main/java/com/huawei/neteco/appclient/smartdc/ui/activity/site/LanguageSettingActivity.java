/*
 * Lets the user switch the app language between Chinese and English. On open, a check mark is
 * placed on the current language. That language comes from the "language" preference, falling back
 * to the device locale's language code. Tapping a language row switches the language through
 * LanguageUtils, shows a success toast and closes the screen.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.site;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.LanguageUtils;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

import java.util.Locale;

public class LanguageSettingActivity extends BaseActivity {
	private RelativeLayout englishLayout;
	private RelativeLayout chineseLayout;
	private ImageView englishCheck;
	private ImageView chineseCheck;
	@Override
	protected void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.head_layout).findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.me_language));
		englishLayout=(RelativeLayout) findViewById(R.id.me_person_lauguge_en);
		chineseLayout=(RelativeLayout) findViewById(R.id.me_person_lauguge_cn);
		englishCheck=(ImageView) findViewById(R.id.iv_en);
		chineseCheck=(ImageView) findViewById(R.id.iv_cn);
		
	}

	@Override
	protected void initData() {
		// The back icon reports to this activity, but onClick here only has cases for the two
		// language rows.
		findViewById(R.id.head_layout).findViewById(R.id.iv_back).setOnClickListener(this);
		chineseLayout.setOnClickListener(this);
		englishLayout.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.me_person_lauguge_cn:		
				// The Chinese row passes "zh-CN" to LanguageUtils.
				LanguageUtils.switchLanguage(this,"zh-CN");
				ToastUtils.showLongToast(getResources().getString(R.string.switch_success));
				finish();
				break;
			case R.id.me_person_lauguge_en:			
				// The English row passes "en_US" to LanguageUtils.
				LanguageUtils.switchLanguage(this,"en_US");
				ToastUtils.showLongToast(getResources().getString(R.string.switch_success));
				finish();
				break;
		}
		
	}


    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        String lan = Locale.getDefault().getLanguage().trim();
        // Any stored or default value containing "en" marks English; every other value, including
        // an empty one, marks Chinese.
        if (PreferenceHelper.getInstance().getString("language", lan).contains("en")) {
            englishCheck.setVisibility(View.VISIBLE);
            chineseCheck.setVisibility(View.GONE);
        }
        else {
            chineseCheck.setVisibility(View.VISIBLE);
            englishCheck.setVisibility(View.GONE);
        }
    }

	@Override
	protected int getContentViewId() {
		return R.id.main_layout_language;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.me_personal_lauguge;
	}

}
