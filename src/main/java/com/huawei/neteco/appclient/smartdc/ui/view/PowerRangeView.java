/*
 * Shows a trend chart for either the power or the PUE of a chosen zone, depending on the type
 * passed to setType. getData clears the two parallel value lists. It then reads the zone fdn
 * stored in preferences under the user key plus "104" or "105", requests the series, and fills
 * xValues and yValues. Every path through loadData ends by sending message 1 to uiHandler, which
 * is paired with refreshView(Message); that method rebuilds the chart and toggles the no-data
 * overlay. setType must run before any refresh or click, because type is read without a null
 * check.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.callback.ZoneChangeListener;
import com.huawei.neteco.appclient.smartdc.callback.ZoneDataView;
import com.huawei.neteco.appclient.smartdc.util.DateUtil;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.PUERangeBean;
import com.huawei.neteco.appclient.smartdc.domain.PUERangeData;
import com.huawei.neteco.appclient.smartdc.domain.PowerRangeBean;
import com.huawei.neteco.appclient.smartdc.domain.PowerRangeData;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功率趋势图
 * 
 */
public class PowerRangeView extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ZoneDataView {
    /**
     * Either "POWER_RANGE" or "PUE_RANGE". It chooses the title, the request codes, the preference
     * key and the chart colouring, and it stays null until setType runs.
     */
    private String type;
    
    /**
     * Zone label shown in zoneNameText. resolveFdn sets it to the part after the colon, wrapped in
     * parentheses. It is cleared when no zone is stored or when the stored fdn falls outside the
     * allowed set.
     */
    private String zoneName;
    
    private TextView titleText;
    
    private TextView zoneNameText;
    
    private TextView unitText;
    
    private RadioGroup typeRadioGroup;
    
    private RelativeLayout radioLayout;
    
    private ImageView setZoneButton;
    
    private RelativeLayout noDataLayout;
    
    private RelativeLayout chartLayout;
    
    private ZoneChangeListener zoneChangeListener;
    
    /**
     * Request sender whose synchronous result loadData reads on whichever thread calls getData.
     */
    public BaseRequest communicator = MyApplication.getCommunicator();
    
    /**
     * Filled in step with yValues, so index i of xValues labels index i of yValues. Both lists are
     * written by loadData and read by refreshView after message 1 arrives.
     */
    private ArrayList<String> xValues = new ArrayList<String>();
    
    private ArrayList<String> yValues = new ArrayList<String>();
    
    /**
     * A single worker, so refreshes run one at a time in submission order. It is shut down on
     * detach and recreated on attach.
     */
    private ExecutorService executor;
    
    /**
     * Only read for PUE. Any other value, such as the default 0 before setType, means no PUE
     * request is sent and the chart is redrawn empty.
     */
    private int timeRange;// 1天 2小时
    
    private Handler uiHandler;
    
    private MessageDispatcher handlerFactory;
    
    /**
     * Runs getData off the UI thread when submitted to the executor.
     */
    Runnable refreshTask = new Runnable() {
        public void run() {
            getData();
        }
    };
    
    private Context context;
    
    public PowerRangeView(Context context) {
        this(context, null);
    }
    
    public PowerRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PowerRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
    /**
     * Message code 1 is paired with the name refreshView, matching refreshView(Message). This runs
     * before the layout is inflated, so uiHandler exists for any later loadData.
     */
    public void initHandler() {
        Map<Integer, String> mapping = new HashMap<Integer, String>();
        mapping.put(1, "refreshView");
        handlerFactory = new MessageDispatcher(this, mapping);
        uiHandler = handlerFactory.createHandler();
    }
    @Override
    public void setChangeZoneListener(ZoneChangeListener changeZoneListener) {
        this.zoneChangeListener = changeZoneListener;
    }
    private void initViews(){
        initHandler();
        // Inflates into this FrameLayout itself, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.power_range_view, this);
        titleText = (TextView)this.findViewById(R.id.powe_range_title);
        unitText = (TextView)this.findViewById(R.id.unit_tv);
        zoneNameText = (TextView)this.findViewById(R.id.zone_name);
        zoneNameText.setText("");
        setZoneButton = (ImageView)this.findViewById(R.id.power_range_set_zone);
        setZoneButton.setOnClickListener(this);
        radioLayout = (RelativeLayout)this.findViewById(R.id.radio_layout);
        typeRadioGroup = (RadioGroup)this.findViewById(R.id.type_radio_group);
        typeRadioGroup.setOnCheckedChangeListener(this);
        noDataLayout = (RelativeLayout)this.findViewById(R.id.rl_no_data);
        // Tapping the no-data overlay behaves like the zone button; see onClick.
        noDataLayout.setOnClickListener(this);
        chartLayout = (RelativeLayout)this.findViewById(R.id.chart_layout);
        executor = Executors.newSingleThreadExecutor();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow shuts the executor down, and a shut-down executor rejects new
        // tasks. A view that is attached again therefore needs a fresh executor before
        // onCheckedChanged can submit.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Lets a running refresh finish but accepts no new tasks.
        executor.shutdown();
        super.onDetachedFromWindow();
    }
    
    /**
     * Target of message 1. It redraws the chart, then shows the overlay that prompts zone
     * selection when zoneName is empty. That covers both a missing stored zone and a zone outside
     * the allowed fdn set.
     */
    public void refreshView(Message msg){
        refreshView();
        zoneNameText.setText(zoneName);
        if (StringUtils.isEmpty(zoneName)) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        else {
            noDataLayout.setVisibility(View.GONE);
        }
    }
    /* (non-Javadoc)
     * @see com.huawei.neteco.appclient.smartdc.callback.ZoneDataView#refreshView()
     */
    @Override
    public void refreshView() {
        // A new ChartView is built for every refresh and replaces whatever chartLayout held, so no
        // chart state carries over between loads.
        ChartView chartView = new ChartView(context);
        boolean isColorful = false;
        // PUE charts are drawn in colour; power charts are not.
        if (type.equals("PUE_RANGE")) {
            isColorful = true;
            
        }
        // The no-selection text appears only when no zone is chosen. With a zone but no points,
        // the description is blank.
        if(StringUtils.isEmpty(zoneName)){
            chartView.setNoDataDescription(context.getResources().getString(R.string.chartview_no_select_manager));
        }else {
            chartView.setNoDataDescription("");
        }
        chartView.setData(xValues, yValues, isColorful);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                   ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(params);
        chartLayout.removeAllViews();
        chartLayout.addView(chartView);
        chartView.postInvalidate();
        
    }
    
    @Override
    public void onClick(View v) {
        // Both the zone icon and the no-data overlay ask the listener to pick a zone. They pass
        // the same key that resolveFdn uses to read the stored choice: 104 for power, 105 for PUE.
        if (v.getId() == R.id.power_range_set_zone || v.getId() == R.id.rl_no_data) {
            if (zoneChangeListener != null) {
                if (this.type.equals("POWER_RANGE")) {
                    zoneChangeListener.onChangeZone("104");
                }
                else if (this.type.equals("PUE_RANGE")) {
                    zoneChangeListener.onChangeZone("105");
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.huawei.neteco.appclient.smartdc.callback.ZoneDataView#getData()
     */
    @Override
    public void getData() {
        // Clearing first means a skipped or failed load still redraws an empty chart rather than
        // the previous series.
        clearData();
        loadData();
    }
    
    /**
     * 取出数据
     * 
     * @return void
     */
    private void loadData() {
        // Blocks on sendRequest in the calling thread. Each early return still sends message 1, so
        // the UI always refreshes and shows the cleared data.
        Response response = null;
        String fdn = "";
        Map<String, String> params = new HashMap<String, String>();
        if (type.equals("POWER_RANGE")) {
            fdn = resolveFdn("104");
            // The per-user allowed fdn string defaults to "/", which disables the check. Otherwise
            // a stored zone whose fdn is not contained in that string is treated as unselected,
            // and zoneName is blanked.
            String allDomainFdn = PreferenceHelper.getInstance().getString(AppState.getIpUserName() + "allFdn", "/");
            if (!allDomainFdn.equals("/") && !allDomainFdn.contains(fdn)) {
                fdn = null;
                zoneName = "";
            }
            if (StringUtils.isEmpty(fdn)) {
                uiHandler.sendEmptyMessage(1);
                return;
            }
            params.put("fdn", fdn);
            // Request 4004 carries only the fdn, and its response data is cast to PowerRangeData.
            response = communicator.sendRequest("4004", params);
            if (response == null) {
                uiHandler.sendEmptyMessage(1);
                return;
            }
            PowerRangeData powerRangeData = (PowerRangeData)response.getResponseData();
            if(powerRangeData == null){
                uiHandler.sendEmptyMessage(1);
                return;
            }
            List<PowerRangeBean> data = powerRangeData.getData();
            if (data==null) {
                uiHandler.sendEmptyMessage(1);
                return;
            }
            collectPowerData(data);
            
        }
        else if (type.equals("PUE_RANGE")) {
            // Same zone lookup and allowed-fdn check as the power branch, using key 105.
            fdn = resolveFdn("105");
            String allDomainFdn = PreferenceHelper.getInstance().getString(AppState.getIpUserName() + "allFdn", "/");
            if (!allDomainFdn.equals("/") && !allDomainFdn.contains(fdn)) {
                fdn = null;
                zoneName = "";
            }
            if (StringUtils.isEmpty(fdn)) {
                uiHandler.sendEmptyMessage(1);
                return;
            }
            
            params.put("fdn", fdn);
            // Hourly mode asks request 2029 for the last 24 hours; daily mode asks request 2028
            // with period d. Any other timeRange leaves response null and takes the early return
            // below.
            if (timeRange == 2) {
                params.put("hours", "24");
                response = communicator.sendRequest("2029", params);
            }
            else if (timeRange == 1) {
                params.put("period", "d");
                response = communicator.sendRequest("2028", params);
            }
            if (response == null) {
                uiHandler.sendEmptyMessage(1);
                return;
            }
            PUERangeData pueRangeData = (PUERangeData)response.getResponseData();
            if (pueRangeData == null) {
                uiHandler.sendEmptyMessage(1);
                return;
            }
            List<PUERangeBean> data = pueRangeData.getData();
            if (data == null) {
                uiHandler.sendEmptyMessage(1);
                return;
            }
            collectPueData(data);
        }
        // Reached after a successful collect, or when type matches neither branch.
        uiHandler.sendEmptyMessage(1);
    }
    
    /**
     * Keeps only points whose value is a positive number. "undefined" entries and values of zero
     * or less are dropped, so they leave gaps instead of plotting as zero.
     */
    private void collectPueData(List<PUERangeBean> data) {
        for (PUERangeBean bean : data) {
            if (bean.getValue().equals("undefined")) {
                continue;
            }
            if (Double.valueOf(bean.getValue()) > 0) {
                String ans = bean.getKey();
                if (timeRange == 2) {
                    
                    // Hourly keys are hours, so a key of 14 becomes the label 14:00.
                    ans = ans + ":00";
                }
                else if (timeRange == 1) {
                    // Daily keys are taken as month and day digits. Prefixing the current
                    // four-digit year gives a yyyyMMdd string for formatTime, which labels the
                    // point with the day before.
                    int year = DateUtil.getYear(DateUtil.getCurrentDate());
                    ans = year + ans;
                    ans = formatTime(ans, "MM-dd");
                }
                xValues.add(ans);
                yValues.add(bean.getValue());
            }
        }
    }
    
    /**
     * Parses time as yyyyMMdd, steps back exactly 86,400,000 ms (24 * 3600 * 1000), and formats
     * the result with format. The first day of a month therefore becomes the last day of the month
     * before. A parse failure returns an empty string, and the caller still adds that empty label.
     */
    private String formatTime(String time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String result = "";
        try {
            Date date = sdf.parse(time);
            long prev = date.getTime() - 24 * 3600 * 1000;
            Date prevDate = new Date(prev);
            result = new SimpleDateFormat(format).format(prevDate);
        }
        catch (ParseException e) {
        }
        return result;
    }
    
    /**
     * Same filtering as collectPueData, and entries with an empty time are also skipped. The label
     * is the last four characters of time split in two, so a time ending in 1430 becomes 14-30.
     */
    private void collectPowerData(List<PowerRangeBean> data) {
        for (PowerRangeBean bean : data) {
            if (bean.getValue().equals("undefined")) {
                continue;
            }
            String time = bean.getTime();
            if (StringUtils.isEmpty(time)) {
                continue;
            }
            if (Double.parseDouble(bean.getValue())>0) {
            time = time.substring(time.length() - 4);
            time = time.substring(0, 2) + "-" + time.substring(2, 4);
            xValues.add(time);
            yValues.add(bean.getValue());
            }
        }
    }
    
    /**
     * 根据key值解析出fdn，如功率趋势图测点(104)，PUE趋势图测点(105)
     * 
     * @return String
     */
    private String resolveFdn(String key) {
        // The stored value is fdn or fdn:name under the user key plus 104 or 105. For example,
        // "abc:Hall" yields fdn abc and zoneName (Hall). Without a colon, zoneName keeps its
        // previous value.
        String data = PreferenceHelper.getInstance().getString(AppState.getIpUserName() + key, "");
        String fdn = "";
        if (StringUtils.isEmpty(data)) {
            zoneName ="";
            fdn = "";
        }
        else {
            String[] enviData = data.split(":");
            if (enviData.length > 1) {// 当item既有设备名且有域名时，数组长度为2
                zoneName = "("+enviData[1]+")";
            }
            fdn = enviData[0];
        }
        return fdn;
    }
    
    private void clearData() {
        xValues.clear();
        yValues.clear();
    }
    
    /* (non-Javadoc)
     * @see com.huawei.neteco.appclient.smartdc.callback.ZoneDataView#setType(java.lang.String)
     */
    @Override
    public void setType(String type) {
        // Assigned before the branches so later callbacks see it. Any other string sets the field
        // but changes no widgets.
        this.type = type;
        if (this.type.equals("POWER_RANGE")) {
            titleText.setText(getResources().getString(R.string.power_change));
            radioLayout.setVisibility(View.GONE);
            unitText.setVisibility(View.VISIBLE);
        }
        else if (this.type.equals("PUE_RANGE")) {
            titleText.setText(getResources().getString(R.string.pue_change));
            radioLayout.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.GONE);
            // PUE starts in hourly mode. No request is sent here, so data arrives only when
            // getData is called or the radio selection changes.
            timeRange = 2;
        }
    }
    
    /* (non-Javadoc)
     * 单选按钮选择后，该回调被调用
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the hour and day buttons change timeRange, but any selection still queues a reload.
        switch (checkedId) {
            case R.id.type_hour:
                timeRange = 2;
                break;
            case R.id.type_day:
                timeRange = 1;
                break;
            default:
                break;
        }
       
        // Submitting to the single-thread executor keeps the network call off the UI thread. Quick
        // successive changes are served one after another.
        executor.submit(refreshTask);

        
    }
}
