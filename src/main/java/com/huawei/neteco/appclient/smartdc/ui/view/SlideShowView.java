/*
 * Shows two bitmaps in a ViewPager and advances to the next one every seven seconds, with a row of
 * dots marking the shown page. Construction loads the images, inflates the layout, builds one dot
 * per image and starts a single-thread scheduler. Each scheduler tick moves the shared
 * currentPosition forward under a lock on the ViewPager and posts a message. The Handler then
 * calls setCurrentItem on the thread that built the view, and the page-change listener writes
 * currentPosition back and repaints the dots. Attaching restarts the scheduler if a detach shut it
 * down; detaching stops it and drops pending messages.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.FileUtils;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {

	private List<View> dotViews;
	private ViewPager viewPager;
	private ScheduledExecutorService scheduler;
	/**
	 * Index of the page to show. The scheduler thread and onPageSelected both write it, so it is
	 * volatile and every write happens under the viewPager lock.
	 */
	private volatile int currentPosition = 0;
	private List<ImageView> bannerImages;
	private Context context;
	private int[] imageResIds;
	private int[] englishImageResIds;
	/**
	 * Order matters: loadImages fills imageResIds and bannerImages before initViews reads them for
	 * the dots and the adapter count, and the scheduler starts only after viewPager exists.
	 */
	public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		loadImages();
		initViews(context);
		startAutoScroll();
	}

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * 开启图片轮播
	 */
	private void startAutoScroll() {
		// notes : 1秒后开始，每隔7秒滚动一次
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after 1 second and then one every 7 seconds; a single thread at a
		// fixed rate means ticks never run at the same time.
		scheduler.scheduleAtFixedRate(new SlideShowTask(), 1, 7, TimeUnit.SECONDS);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor already started a scheduler, so this only restarts one after
		// onDetachedFromWindow shut it down.
		if (scheduler == null || scheduler.isShutdown()) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
		// Clears any page switch that was already posted, so none runs after the view leaves the
		// window.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 装载图片
	 */
	private void loadImages() {
		String lan = Locale.getDefault().getLanguage().trim();
		// A saved "language" preference wins, and the device locale is only the fallback; any
		// value that contains "en" selects the English images.
		String language = PreferenceHelper.getInstance().getString("language", lan);
		imageResIds = new int[] {
				R.drawable.recycle_playone, R.drawable.recycle_playtwo
		};
		englishImageResIds = new int[] {
				R.drawable.recycle_playone_en, R.drawable.recycle_playteo_en
		};
		dotViews = new ArrayList<View>();
		bannerImages = new ArrayList<ImageView>();
		// englishImageResIds is indexed with the same i, so both arrays must be the same length.
		for (int i = 0; i < imageResIds.length; i++) {
			ImageView imageView = new ImageView(context);
			if(!language.contains("en")){
				imageView.setImageBitmap(FileUtils.loadRawBitmap(context, imageResIds[i]));
			}else{
				imageView.setImageBitmap(FileUtils.loadRawBitmap(context, englishImageResIds[i]));
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bannerImages.add(imageView);
		}
	}

	/**
	 * notes : 填充布局，初始化控件
	 * 
	 * @param context
	 */
	private void initViews(Context context) {
		// attachToRoot true makes the inflated layout a child of this FrameLayout, so the
		// findViewById calls below find the dot row and the pager.
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this, true);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.viewGroup);
		dotLayout.removeAllViews();

		// notes : 热点个数与图片特殊相关
		for (int i = 0; i < imageResIds.length; i++) {
			ImageView view = new ImageView(context);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout.setMargins(10, 0, 10, 0);
			view.setLayoutParams(layout);
			dotViews.add(view);
			// The first dot starts selected to match the pager's opening item 0.
			if (i == 0) {
				dotViews.get(i).setBackgroundResource(R.drawable.icon_point_pre);// 默认选中第一
																				// 张图片
			} else {
				dotViews.get(i).setBackgroundResource(R.drawable.icon_point);
			}
			dotLayout.addView(view);
		}

		viewPager = (ViewPager) findViewById(R.id.pager_banner);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Set true on settling (2) and false on a user drag (1), so at idle (0) it stays false
		 * only when a drag ended without the pager moving.
		 */
		boolean isDragging = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case 1:// 手势滑动中
				isDragging = false;
				break;
			case 2:// 界面切换中
				isDragging = true;
				break;
			case 0:// 滑动结束

				// With two pages, a user on page 1 who drags left cannot move, so the state goes 1
				// then 0 with no settle, isDragging stays false and the pager wraps to page 0; the
				// same at page 0 wraps to the last page.
				if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isDragging) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isDragging) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// This is the same lock SlideShowTask uses, so the next tick advances from the page
			// the user picked.
			synchronized (viewPager) {
				currentPosition = pos;
			}
			for (int i = 0; i < dotViews.size(); i++) {
				if (i == pos) {
					dotViews.get(pos).setBackgroundResource(R.drawable.icon_point_pre);
				} else {
					dotViews.get(i).setBackgroundResource(R.drawable.icon_point);
				}
			}
		}

	}

	/**
	 * Pages are the prebuilt ImageViews in bannerImages, added and removed by position, so each
	 * page's key is the view itself and isViewFromObject compares by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(bannerImages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(bannerImages.get(position));
			return bannerImages.get(position);
		}

		@Override
		public int getCount() {
			// Matches bannerImages, which loadImages sized from the same array.
			return imageResIds.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 
	 * notes : 执行轮播图切换任务
	 * 
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// With two images, position 1 becomes 2, equals the length and wraps to 0. The actual
			// switch is posted to the Handler because views may only be changed on the UI thread.
			synchronized (viewPager) {
				currentPosition = currentPosition + 1;
				if (imageResIds.length == currentPosition) {
					currentPosition = 0;
				}
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * 
	 * notes : 使用Handler切换图片
	 * 
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// currentPosition is read when the message is handled, so a swipe that changed it in
			// between wins over the value the tick computed.
			viewPager.setCurrentItem(currentPosition);// notes :切换当前显示的图片
		};
	};

}
