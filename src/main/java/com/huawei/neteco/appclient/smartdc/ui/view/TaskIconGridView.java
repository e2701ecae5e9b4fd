/*
 * Builds a one-page ViewPager whose page holds a GridView of task tiles, each showing an icon and
 * a localized title. Tapping a tile builds a class name from the app's package name,
 * ".ui.activity.dc." and the matching entry of activityNames, loads that class by reflection and
 * starts it; if no such class exists the tap does nothing. iconResIds, titles and activityNames
 * are read at the same position, so they must stay the same length, and the grid's item count
 * comes from titles.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 展示任务图标网格的View<br>
 * 
 */
public class TaskIconGridView extends FrameLayout {
	private int[] iconResIds = new int[] {
	        R.drawable.task_one
	};
    private String[] titles;
	/**
	 * Simple class names resolved under the package's ".ui.activity.dc." path; a renamed or moved
	 * activity is not found, and its tile stops responding.
	 */
	private String[] activityNames = { "RoomInspectionActivity" };

	private GridView gridView;
	private ViewPager viewPager;
	private Context context;

	public TaskIconGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViewPager(this.context);
	}

	public TaskIconGridView(Context context) {
		this(context, null);
	}

	public TaskIconGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViewPager(Context context) {
		// With a non-null root the inflated layout is attached and the root itself is returned, so
		// this lookup searches the whole view.
		View mView = LayoutInflater.from(context).inflate(R.layout.viewpager, this);
		viewPager = (ViewPager) mView.findViewById(R.id.task_viewpager);

		initGridView(context);
	}

	private void initGridView(Context context) {
	    // titles must be loaded before the adapter's getCount reads them.
	    loadTitles();
		// Inflated without a parent; MyViewPagerAdapter adds it to the pager in instantiateItem.
		View pageView1 = LayoutInflater.from(context).inflate(R.layout.viewpageone, null);
		gridView = (GridView) (pageView1.findViewById(R.id.tuangou_gridview_one));
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			    View view = LayoutInflater.from(context).inflate(R.layout.activity_tuangou_gridview,null);
			    ImageView iv = (ImageView) view.findViewById(R.id.tuangou_gridview_image);
			    TextView tv = (TextView) view.findViewById(R.id.tuangou_gridview_textview);
			    iv.setImageResource(iconResIds[position]);
			    tv.setText(titles[position]);
			    return view;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns the drawable resource id for the tile, boxed as an Integer.
				return iconResIds[position];
			}

			@Override
			public int getCount() {
				return titles.length;
			}
		});

		List<View> mlist = new ArrayList<View>();
		mlist.add(pageView1);

		MyViewPagerAdapter adapter1 = new MyViewPagerAdapter();
		adapter1.setData(mlist);
		viewPager.setAdapter(adapter1);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// For position 0 the class name is the package name followed by
					// ".ui.activity.dc.RoomInspectionActivity".
					Intent intent = new Intent(context, Class.forName(new StringBuilder(context.getPackageName()).append(".ui.activity.dc.").append(activityNames[position]).toString()));
					context.startActivity(intent);
				} catch (ClassNotFoundException e) {
					// ignore
				}
			}
		});
	}

    /**
     * Description: 加载任务标题<br>
     */
    private void loadTitles() {
        // The title is read from resources at runtime, so it follows the current locale.
        titles = new String[]{context.getString(R.string.electronic_inspection)};
    }

	/**
	 * Pages are prebuilt views kept in the list. instantiateItem adds the view at a position and
	 * destroyItem removes it, so each page's key is the view itself. setData replaces the list and
	 * notifies the pager to refresh.
	 */
	public static class MyViewPagerAdapter extends PagerAdapter {
		private List<View> pages = new ArrayList<View>();

		public void setData(List<View> list) {
			this.pages = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View v = pages.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = pages.get(position);
			container.removeView(v);
		}
	}

}
