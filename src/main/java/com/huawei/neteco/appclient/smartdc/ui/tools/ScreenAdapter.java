/*
 * Rescales layouts drawn for a design screen to fit the real display. init reads the display
 * metrics and builds two shared instances: one holds the metrics with width not above height, and
 * the other holds them with the sides swapped. Each scale method multiplies a design pixel value
 * by the ratio of real size to design size and by designDensity over currentDensity, then caps the
 * result at the screen size. adaptView walks a view tree, scaling sizes, margins, padding and text
 * once per view, and installs HierarchyChangeListener so children added later are adapted too.
 */
package com.huawei.neteco.appclient.smartdc.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.store.AppState;

/**
 * Screen adapter
 */
public class ScreenAdapter {
	/**
	 * Not retained by init.
	 */
	static Activity activity;
	/**
	 * Application window manager, set by the last init with a non-null activity. refreshMetrics
	 * needs it.
	 */
	private static WindowManager windowManager;
	/**
	 * Built by init; the getters create them on first use from AppState's current activity and
	 * return null if that activity is null.
	 */
	private static ScreenAdapter portraitAdapter = null;
	private static ScreenAdapter landscapeAdapter = null;
	/**
	 * Static design size updated by init; if the screen ratio is below 0.6, neither pick method
	 * changes it and the previous values, initially 480 by 854, stay.
	 */
	private static int designWidth = 480;
	private static int designHeight = 854;
	/**
	 * Tag key marking views already adapted, read from the view_tag_id resource; getIdentifier
	 * returns 0 when no such resource exists.
	 */
	private int viewTagId;

	public ScreenAdapter(int width, int height, float nowDensity) {
		designWidthPx = width;
		designHeightPx = height;
		currentDensity = nowDensity;
	}

	public DisplayMetrics metrics = null;

	// the width and height of the design layout
	public int designWidthPx = 0;

	public int designHeightPx = 0;

	// density of the design layout
	public float designDensity = 1.5f;

	// density of the actual screen
	public float currentDensity = 0f;

	public static void init(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		DisplayMetrics dm2 = new DisplayMetrics();
		// With a null activity the fixed metrics are filled in but never stored, so existing
		// adapters and design sizes stay unchanged.
		if (act == null) {
			dm.heightPixels = 854;
			dm.widthPixels = 480;
			dm.xdpi = 240;
			dm.ydpi = 240;
			dm.density = 1.5f;
		} else {
			windowManager = (WindowManager) act.getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// dm2 describes the same display with width and height, and the x and y dpi, swapped.
			dm2.heightPixels = dm.widthPixels;
			dm2.widthPixels = dm.heightPixels;
			dm2.xdpi = dm.ydpi;
			dm2.ydpi = dm.xdpi;
			dm2.density = dm.density;

			// Both pick methods divide the short side by the long side: 768 by 1024 gives 0.75 and
			// design 480 by 768; a ratio from 0.6 up to 0.625 gives 480 by 800; 720 by 1280 gives
			// 0.5625 and keeps the current size.
			if (dm.widthPixels < dm.heightPixels) {
				pickLandscapeDesignSize(dm);
			} else {
				pickPortraitDesignSize(dm);
			}
			portraitAdapter = new ScreenAdapter(designWidth, designHeight,
					dm.density);
			landscapeAdapter = new ScreenAdapter(designHeight, designWidth,
					dm.density);

			assignMetrics(dm, dm2);
			portraitAdapter.viewTagId = act.getResources().getIdentifier(
					"view_tag_id", "id", act.getPackageName());
			landscapeAdapter.viewTagId = act.getResources().getIdentifier(
					"view_tag_id", "id", act.getPackageName());
		}
	}

	private static void assignMetrics(DisplayMetrics dm, DisplayMetrics dm2) {
		// The portrait instance always gets the metrics whose width is not larger than height.
		if (dm.widthPixels < dm.heightPixels) {
			portraitAdapter.metrics = dm;
			landscapeAdapter.metrics = dm2;
		} else {
			landscapeAdapter.metrics = dm;
			portraitAdapter.metrics = dm2;
		}
	}

	private static void pickPortraitDesignSize(DisplayMetrics dm) {
		float rate = (float) dm.heightPixels / (float) dm.widthPixels;
		if (rate >= 0.6f && rate < 0.625) {
			designWidth = 480;
			designHeight = 800;
		} else if (rate >= 0.625) {
			designWidth = 480;
			designHeight = 768;
		}
	}

	private static void pickLandscapeDesignSize(DisplayMetrics dm) {
		float rate = (float) dm.widthPixels / (1.0f * dm.heightPixels);
		if (rate >= 0.6f && rate < 0.625) {
			designWidth = 480;
			designHeight = 800;
		} else if (rate >= 0.625) {
			designWidth = 480;
			designHeight = 768;
		}
	}

	public static ScreenAdapter getPortraitAdapter() {
		if (portraitAdapter == null)
			init(AppState.getCurrentActivity());
		return portraitAdapter;
	}

	public static ScreenAdapter getLandscapeAdapter() {
		if (landscapeAdapter == null)
			init(AppState.getCurrentActivity());
		return landscapeAdapter;
	}

	public int scaleWidth(int xInPx) {
		// Example: 720 px wide, density 2.0, design width 480: 720*100/480 = 150, times 1.5 over
		// 2.0 gives 112.5, plus 0.5 truncates to 113.
		int ret = (int) ((float) (metrics.widthPixels * xInPx) / designWidthPx
				* designDensity / currentDensity + 0.5f);
		if (ret > metrics.widthPixels) {
			ret = metrics.widthPixels;
		}
		return ret;
	}

	public float scaleWidthFloat(float xInPx) {
		float ret = metrics.widthPixels * xInPx / designWidthPx * designDensity
				/ currentDensity + 0.5f;
		if (ret > metrics.widthPixels) {
			ret = metrics.widthPixels;
		}
		return ret;
	}

	/**
	 * The input is multiplied by currentDensity and the formula then divides by it, so device
	 * density cancels: 10 on a 720 px screen with design width 480 gives 720*10/480*1.5 + 0.5 =
	 * 23.
	 */
	public float scaleTextSize(float xInPx) {
		xInPx = xInPx * currentDensity;
		float ret = metrics.widthPixels * xInPx / designWidthPx * designDensity
				/ currentDensity + 0.5f;
		if (ret > metrics.widthPixels) {
			ret = metrics.widthPixels;
		}
		return ret;
	}

	public int scaleHeight(int yInPx) {
		int ret = (int) ((float) (metrics.heightPixels * yInPx)
				/ designHeightPx * designDensity / currentDensity + 0.5f);
		if (ret > metrics.heightPixels) {
			ret = metrics.heightPixels;
		}
		return ret;
	}

	/**
	 * Reverses scaleHeight, mapping device pixels back to design pixels, with the same rounding
	 * and cap.
	 */
	public int unscaleHeight(int yInPx) {
		int ret = (int) ((float) yInPx * designHeightPx / metrics.heightPixels
				* currentDensity / designDensity + 0.5f);
		if (ret > metrics.heightPixels) {
			ret = metrics.heightPixels;
		}
		return ret;
	}

	public void adaptView(View view) {
		adaptViewTree(view, true);
	}

	public void adaptViewTree(View view, boolean addOnHierarchyChangeListener) {

		// A view without layout params is skipped along with its whole subtree.
		if (view.getLayoutParams() != null) {
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				for (int i = 0; i < vg.getChildCount(); i++) {
					adaptViewTree(vg.getChildAt(i), addOnHierarchyChangeListener);
				}
				vg.setOnHierarchyChangeListener(new HierarchyChangeListener(this));
			}
			// The tag limits adaptation to once per view, so repeated passes from
			// HierarchyChangeListener scale only new views, while children are still visited.
			if(view.getTag(viewTagId) == null){
				view.setTag(viewTagId, true);

				int tmp = 0 ;

				if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					adaptMarginLayout(tmp, view);
				} else if (view.getLayoutParams() instanceof ViewGroup.LayoutParams) {
					adaptLayout(tmp, view);
				}

				// Text inside a NumberPicker keeps its size; other TextViews have their pixel text
				// size scaled by the width ratio.
				if (!(view.getParent() instanceof NumberPicker)){
					if (view instanceof TextView) {
						TextView tv = (TextView) view;
						float text_size_in_px = tv.getTextSize();
						text_size_in_px = scaleWidthFloat(text_size_in_px);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size_in_px);
					}
				}
			}
		}
	}

	private void adaptMarginLayout(int tmp, View view) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		if (lp.height > 0) {
			lp.height = scaleHeight(tmp = lp.height);
		}else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			// A wrap-content height becomes the fixed, scaled measured height; before measuring,
			// that height is 0 and the param stays wrap content. Match parent is left unchanged.
			tmp = view.getMeasuredHeight();
			if (tmp !=0)
			lp.height = scaleHeight(tmp);
		}
		if (lp.width > 0) {
			lp.width = scaleWidth(tmp = lp.width);
		}else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			tmp = view.getMeasuredWidth();
			if (tmp !=0)
			lp .width = scaleWidth(tmp);
		}
		lp.leftMargin = scaleWidth(lp.leftMargin);
		lp.topMargin = scaleHeight(lp.topMargin);
		lp.bottomMargin = scaleHeight(lp.bottomMargin);
		lp.rightMargin = scaleWidth(lp.rightMargin);
		view.setLayoutParams(lp);

		view.setPadding(scaleWidth(view.getPaddingLeft()),scaleHeight(view.getPaddingTop()),scaleWidth(view.getPaddingRight()),scaleHeight(view.getPaddingBottom()));
	}

	private void adaptLayout(int tmp, View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp.height > 0) {
			lp.height = scaleHeight(tmp = lp.height);
		}else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			tmp = view.getMeasuredHeight();
			if (tmp !=0)
			lp.height = scaleHeight(tmp);
		}
		if (lp.width > 0) {
			lp.width = scaleWidth(tmp = lp.width);
		}else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			tmp = view.getMeasuredWidth();
			if (tmp !=0)
			lp.width = scaleWidth(tmp);
		}
		view.setLayoutParams(lp);
		view.setPadding(scaleWidth(view.getPaddingLeft()),scaleHeight(view.getPaddingTop()),scaleWidth(view.getPaddingRight()),scaleHeight(view.getPaddingBottom()));
	}

	public void refreshMetrics(){
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		// The new display size is written into this instance's metrics while keeping its
		// orientation: a portrait instance at 720 by 1280 stays 720 by 1280 after the display
		// reports 1280 by 720.
		if(dm.widthPixels > dm.heightPixels) {
			if(metrics.widthPixels > metrics.heightPixels) {
				metrics.widthPixels = dm.widthPixels;
				metrics.heightPixels = dm.heightPixels;
			}else {
				metrics.widthPixels = dm.heightPixels;
				metrics.heightPixels = dm.widthPixels;
			}
		}else {
			if(metrics.widthPixels > metrics.heightPixels) {
				metrics.widthPixels = dm.heightPixels;
				metrics.heightPixels = dm.widthPixels;
			}else {
				metrics.widthPixels = dm.widthPixels;
				metrics.heightPixels = dm.heightPixels;
			}
		}
	}


}
