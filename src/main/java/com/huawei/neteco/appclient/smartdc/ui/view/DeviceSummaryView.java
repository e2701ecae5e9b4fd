/*
 * Shows the site totals of several nodes as a paged strip of circles, three per page, under one
 * combined count. getData requests the node list, stores it in nodeInfoList and posts message 1 to
 * the handler. refreshView(Message) then either rebuilds the pages or shows "--" when no data came
 * back. showNodeInfo fills pageViews and the dot row in step, one page and one dot per index, and
 * SitePagerAdapter serves those pages. When the user swipes, the adapter's onPageSelected
 * recolours the dots. Tapping the "view all" text or a single circle opens the manage screen; a
 * circle also passes its node's fdn and name.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.callback.ZoneChangeListener;
import com.huawei.neteco.appclient.smartdc.callback.ZoneDataView;
import com.huawei.neteco.appclient.smartdc.util.DensityUtils;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.AllManageActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.entity.AppNodeInfo;
import com.huawei.neteco.appclient.smartdc.ui.entity.AppNodeInfoList;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备数量概览组件，包括滑动切换与设备摘要
 */
public class DeviceSummaryView extends RelativeLayout implements ZoneDataView {

    /**
     * Shared request sender from the application; getData sends its request through it.
     */
    public BaseRequest communicator = MyApplication.getCommunicator();

    private Context context;

    /**
     * Written by getData and read by refreshView(Message); null means the last request failed or
     * returned no response.
     */
    private AppNodeInfoList nodeInfoList;

    private TextView viewAllText;

    private TextView totalCountText;

    private TextView totalCountValueText;

    /**
     * Created in initHandler, which initView calls first, so it exists before getData can post to
     * it.
     */
    private Handler messageHandler;

    private MessageDispatcher messageHelper;

    private ViewPager viewPager;

    private LinearLayout pointLayout;

    /**
     * Page count computed in showNodeInfo and returned by the adapter's getCount, so it must be
     * set before setAdapter is called.
     */
    private int pageCount;

    /**
     * Pages in swipe order; index i here matches child i of pointLayout, which highlightPoint
     * relies on.
     */
    private List<View> pageViews = new ArrayList<View>();

    private SitePagerAdapter pagerAdapter;

    public DeviceSummaryView(Context context) {
        this(context, null);
    }

    public DeviceSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    /**
     * Message what 1 is mapped to the name "refreshView", which matches the refreshView(Message)
     * method below.
     */
    public void initHandler() {
        Map<Integer, String> actionMap = new HashMap<Integer, String>();
        // 刷新界面
        actionMap.put(1, "refreshView");
        messageHelper = new MessageDispatcher(this, actionMap);
        messageHandler = messageHelper.createHandler();
    }

    @Override
    public void setChangeZoneListener(ZoneChangeListener zoneChangeListener) {}

    /**
     * 初始化数量摘要视图
     */
    private void initView() {
        initHandler();
        LayoutInflater.from(context).inflate(R.layout.device_summary_count_view,
                this);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        pointLayout = (LinearLayout) this.findViewById(R.id.point_layout);

        totalCountText = (TextView) findViewById(R.id.total_count);
        totalCountValueText = (TextView) findViewById(R.id.total_count02);
        viewAllText = (TextView) findViewById(R.id.view_all);

        totalCountText.setText(getResources().getString(
                R.string.device_total_count));
        // Placeholder shown until data arrives or after a failed request.
        totalCountValueText.setText("--");
    }

    /**
     * The "view all" listener is attached before the null check, so that link works even when
     * there is no data. With an empty list, pageCount is 0, no pages are built and the total shows
     * "0".
     */
    private void showNodeInfo(AppNodeInfoList node) {

        viewAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,
                        AllManageActivity.class));
            }
        });
        if (node == null || null == node.getData()) {
            return;
        }

        int count = 0;

        List<AppNodeInfo> nodeList = node.getData();
        // Ceiling of size / 3. For example, 7 nodes give 7 / 3 + 1 = 3 pages, and the last page
        // holds one circle.
        pageCount = nodeList.size() % 3 == 0 ? nodeList.size() / 3
                : nodeList.size() / 3 + 1;
        // Both collections are emptied so that a repeated refresh replaces the pages and dots
        // instead of appending to them.
        pointLayout.removeAllViews();
        pageViews.clear();
        for (int j = 0; j < pageCount; j++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < 3; i++) {
                if (j * 3 + i < nodeList.size()) {// 注意数组下标不要越界
                    final AppNodeInfo nodeInfo = nodeList.get(j * 3 + i);
                    // The total sums the site numbers of every node, across all pages.
                    count += nodeInfo.getTotalSiteNum();
                    CustomCircleView cricleSubView = new CustomCircleView(context);
                    cricleSubView.setName(nodeInfo.getName());
                    cricleSubView.setNumber(
                            String.valueOf(nodeInfo.getTotalSiteNum()), 0, 0);
                    cricleSubView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The fdn and name come from the node captured for this circle, so
                            // each circle opens its own node.
                            String fdn = nodeInfo.getFdn();
                            String name = nodeInfo.getName();
                            Intent intent = new Intent();
                            intent.putExtra(context.getString(R.string.fdn_into_manage),
                                    fdn);
                            intent.putExtra(context.getString(R.string.name_into_manage),
                                    name);
                            intent.setClass(context,
                                    AllManageActivity.class);
                            context.startActivity(intent);
                        }
                    });

                    // Fixed 84dp width with 10dp margins on each side, so each circle takes 104dp
                    // of the row.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            DensityUtils.dpToPx(84, context),
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DensityUtils.dpToPx(10, context);
                    params.rightMargin = DensityUtils.dpToPx(10, context);
                    cricleSubView.setLayoutParams(params);
                    layout.addView(cricleSubView);
                }
            }
            pageViews.add(layout);
            View view = new View(context);

            // 设置显示的点的样式和大小
            LinearLayout.LayoutParams parlp = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(5, context),
                    DensityUtils.dpToPx(5, context));
            // The first dot starts grey to mark page 0 as selected, and the others are white.
            // Every dot except the first gets a 10dp left gap.
            if (j != 0) {
                view.setBackgroundResource(R.drawable.point_white);
                parlp.setMargins(DensityUtils.dpToPx(10, context), 0, 0, 0);
            } else {
                view.setBackgroundResource(R.drawable.point_grey);
            }
            view.setLayoutParams(parlp);
            pointLayout.addView(view);
        }
        totalCountText.setText(getResources().getString(
                R.string.device_total_count));
        totalCountValueText.setText(new StringBuilder(String.valueOf(count)).toString());
        // The adapter is created once and reused. Calling setAdapter again makes the pager read
        // the new pageCount and pageViews.
        if (pagerAdapter == null){
            pagerAdapter = new SitePagerAdapter();
        }
        viewPager.setOnPageChangeListener(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        invalidate();
    }

    @Override
    public void setType(String type) {

    }

    @Override
    public void getData() {
        Map<String, String> requestParam = new HashMap<String, String>();
        // The fdn list comes from preferences under a key built from the current user name; "/" is
        // used when nothing is stored.
        String dcFdnList = PreferenceHelper.getInstance().getString(
                AppState.getIpUserName() + "DcFdnListParam", "/");
        requestParam.put("fdnList", dcFdnList);
        // The request runs inside this call. Its result is only stored here, and the views are
        // updated later when the handler delivers message 1.
        Response resp = communicator.sendRequest("4001", requestParam);

        if (resp != null && resp.isSuccess())
        {
            nodeInfoList = (AppNodeInfoList) resp.getResponseData();
        }
        else
        {
            nodeInfoList = null;
        }
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * 刷新View
     */
    public void refreshView(Message msg) {
        // Called through the handler for message 1 that getData posts.
        if (nodeInfoList != null)
            showNodeInfo(nodeInfoList);
        else {
            totalCountText.setText(getResources().getString(
                    R.string.device_total_count));
            totalCountValueText.setText("--");
        }
    }

    @Override
    public void refreshView() {

    }

    /**
     * Colours the dot at selectPos grey and every other dot white. This needs pointLayout to have
     * at least as many children as pageViews, which showNodeInfo ensures by adding one dot per
     * page.
     */
    private void highlightPoint(int selectPos)
    {
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pointLayout.getChildAt(i);
            if (selectPos == i){
                view.setBackgroundResource(R.drawable.point_grey);
            }else{
                view.setBackgroundResource(R.drawable.point_white);
            }
        }
    }

    /**
     * Serves the prebuilt pageViews to the pager and also listens for page changes to move the
     * highlighted dot.
     */
    private class SitePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public int getCount()
        {
            // Reads the count from the outer view, so it changes only after showNodeInfo runs
            // again.
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Pages are returned as their own keys by instantiateItem, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1)
        {
            // Reuses the page built in showNodeInfo instead of creating one, and adds it straight
            // to the pager.
            View view = pageViews.get(arg1);
            viewPager.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2)
        {
            // Removes only the page view; it stays in pageViews and can be added again later.
            viewPager.removeView((View) arg2);
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageSelected(int arg0)
        {
            // Keeps the dot row in step with the page the user swiped to.
            highlightPoint(arg0);
        }

    }
}
