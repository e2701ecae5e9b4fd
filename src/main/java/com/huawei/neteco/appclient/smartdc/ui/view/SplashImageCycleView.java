/*
 * Guide screen that pairs a ViewPager of caller-supplied pages with a row of dots and two buttons.
 * setImageResources must run before any page change or click on the next button, because it
 * creates the dots array that the listener and onClick index. The next button steps one page
 * forward; on the final page the listener hides it and shows the other button, which opens
 * GetSNActivity from the current activity and finishes that activity. Page changes use a depth
 * effect in which the incoming page fades in and grows from three-quarters size while the outgoing
 * page slides normally.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.GetSNActivity;

public class SplashImageCycleView extends LinearLayout implements View.OnClickListener {

	private ViewPager viewPager = null;
	private ImageView dotImage = null;
	private ImageView[] dots = null;

	private Button nextButton;
	private Button lastButton;
	private Context context;
	private ViewGroup dotContainer;
	/**
	 * This constructor inflates nothing and leaves every field null, so only the AttributeSet
	 * constructor, the one layout inflation uses, builds a working view.
	 */
	public SplashImageCycleView(Context context) {
		super(context);
	}
	@SuppressWarnings("deprecation")
	public SplashImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_banner_index, this);

		viewPager = (ViewPager) findViewById(R.id.pager_banner);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		nextButton = (Button) findViewById(R.id.next_btn);
		lastButton = (Button) findViewById(R.id.last_btn);
		
		// Chinese button artwork is set only when the language ends with "zh"; otherwise the
		// layout's own backgrounds stay.
		if(AppState.getLanguage().endsWith("zh")){
			nextButton.setBackgroundResource(R.drawable.pic_i_know_zh);
			lastButton.setBackgroundResource(R.drawable.pic_i_know_zh);
		}
		
		dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
		bindClickListeners();
	}

	public Button getLastBtn() {
		return lastButton;
	}

	public Button getNextBtn() {
		return nextButton;
	}

	private void bindClickListeners() {
		nextButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);

	}

	/**
	 * 装载图片资源
	 * 
	 * @param imgSize
	 *            图片资源数量
	 * @param mAdvAdapter
	 *            图片轮播adapter
	 */
	public void setImageResources(int imgSize, PagerAdapter mAdvAdapter) {

		// Old dots are removed first so repeated calls do not stack rows. imgSize must equal the
		// adapter's page count, since onPageSelected indexes dots by page index.
		dotContainer.removeAllViews();
		int imageCount = imgSize;
		dots = new ImageView[imageCount];

		for (int i = 0; i < imageCount; i++) {
			dotImage = new ImageView(context);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.setMargins(3, 0, 3, 0);
			dotImage.setLayoutParams(layout);
			dots[i] = dotImage;
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.icon_point_pre);
			} else {
				dots[i].setBackgroundResource(R.drawable.icon_point);
			}
			dotContainer.addView(dots[i]);
		}
		// The adapter is set only after the dots exist, so page-change callbacks always find them.
		viewPager.setAdapter(mAdvAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next_btn) {
			int currentCount = viewPager.getCurrentItem();
			// With three dots, item 2 is the last page and a click there does nothing.
			if (currentCount != dots.length - 1) {
				viewPager.setCurrentItem(currentCount + 1);
			}
			
		} else if (v.getId() == R.id.last_btn) {
			
			Intent intent = new Intent();
			// The new activity is started from the current one, which is then finished so Back
			// does not return to the guide.
			Activity currActivity = AppState.getCurrentActivity();
			intent.setClass(currActivity, GetSNActivity.class);
			currActivity.startActivity(intent);
			currActivity.finish();
				
		}
	}

	private static class DepthPageTransformer implements ViewPager.PageTransformer {
		@SuppressLint("NewApi")
		@Override
		public void transformPage(View myView, float myPosition) {
			int pageWidth = myView.getWidth();

			// Position 0 is the centred page, -1 is one full page to the left and 1 is one full
			// page to the right.
			if (myPosition < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				myView.setAlpha(0);
			} else if (myPosition <= 0) { // [-1,0]
				// Use the default slide transition when moving to the left
				// page
				resetPage(myView);
			} else if (myPosition <= 1) { // (0,1]
				// The new page is sliding in, shrinking its size and stacking
				// it on top
				animatePage(myView, myPosition, pageWidth);
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				myView.setAlpha(0);
			}
		}

		/**
		 * @param position 0f ~ 1f
		 * @param pageWidth
		 */
		private void animatePage(View myView, float position, int pageWidth) {
			myView.setAlpha(1 - position);
			myView.setTranslationX(pageWidth * -position);
			// At position 0.5 the page has alpha 0.5, is shifted left by half its width, which
			// holds it in place against the pager's own slide, and is scaled to 0.875.
			float myScaleFactor = 0.75f + 0.25f * (1 - Math.abs(position));
			myView.setScaleX(myScaleFactor);
			myView.setScaleY(myScaleFactor);
		}

		private void resetPage(View myView) {
			myView.setAlpha(1);
			myView.setTranslationX(0);
			myView.setScaleX(1);
			myView.setScaleY(1);
		}
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Every dot is reset before the selected one is marked, so exactly one dot shows as
			// selected.
			for (int i = 0; i < dots.length; i++) {
				dots[i].setBackgroundResource(R.drawable.icon_point);
			}
			dots[index].setBackgroundResource(R.drawable.icon_point_pre);
			// 完成
			if (index == dots.length - 1) {
				// On the last page the finishing button replaces the next button; every other page
				// shows the next button only.
				lastButton.setVisibility(Button.VISIBLE);
				nextButton.setVisibility(Button.GONE);
			} else {
				lastButton.setVisibility(Button.GONE);
				nextButton.setVisibility(Button.VISIBLE);
			}
		}

	}
}
