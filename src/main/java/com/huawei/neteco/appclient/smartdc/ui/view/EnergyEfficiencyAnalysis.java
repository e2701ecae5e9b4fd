/*
 * Shows an energy-efficiency panel for one zone. getData reads the zone saved under key "103" for
 * the current server user and fetches a PUE record and an energy breakdown through the shared
 * communicator. It then posts message 1, which initHandler registers under the name refreshView.
 * The beans and zoneName are fields shared between the fetch and the redraw, so the panel only
 * shows a new zone after getData has run. Clicking the map image or the empty-zone layout asks the
 * listener to pick a zone under the same key.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.ZoneDataView;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.callback.ZoneChangeListener;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.EnergyEfficiencyBean;
import com.huawei.neteco.appclient.smartdc.domain.EnergyProportionBean;
import com.huawei.neteco.appclient.smartdc.domain.EnergyProportionObject;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class EnergyEfficiencyAnalysis extends FrameLayout implements View.OnClickListener, ZoneDataView
{
	public BaseRequest communicator = MyApplication.getCommunicator();

	private TextView pueText;

	private TextView itText;

	private TextView refrigerationText;

	private TextView otherText;

	private Handler handler;

	private Context context;

	private EnergyEfficiencyBean efficiencyBean;

	private EnergyProportionBean proportionBean;

	private TextView nameText;
	
	private RelativeLayout notSetZoneLayout;
	
	private LinearLayout selectZoneLayout;
	
	private PUECustomView pueChartView;
	
	private ImageView titleMapImage;
	
	/**
	 * Display suffix such as "(Hall)"; when it is empty, refreshView(Message) shows the not-set
	 * layout instead of the zone layout.
	 */
	private String zoneName = "";
	
	private ZoneChangeListener changeZoneListener;
	
	private MessageDispatcher handlerHelper;
	

	/**
	 * Default constructor
	 * 
	 * @param context
	 */
	public EnergyEfficiencyAnalysis(Context context)
	{
		super(context);
		this.context = context;

		LayoutInflater.from(this.context).inflate(R.layout.energy_efficiency_analysis_layout, this);

		initViews();
	}

	public void initHandler()
	{
	    // Registers message code 1 under the name refreshView, the name of the Message-taking
	    // overload; getData posts this code after every fetch attempt.
	    Map<Integer, String> params = new HashMap<Integer, String>();
	    params.put(1, "refreshView");
	    handlerHelper = new MessageDispatcher(this, params);
	    handler = handlerHelper.createHandler();
	}

	/**
	 * 
	 * Initialize views
	 */
	private void initViews()
	{
	    // Must come first so the handler exists before any data is fetched.
	    initHandler();
	    nameText = (TextView) findViewById(R.id.name);
	    notSetZoneLayout = (RelativeLayout) findViewById(R.id.not_set_zoon);
	    selectZoneLayout = (LinearLayout) findViewById(R.id.select_zoon);
	    titleMapImage = (ImageView) findViewById(R.id.title_map_img);
		pueText = (TextView) findViewById(R.id.pue_data);
		itText = (TextView) findViewById(R.id.it_data);
		refrigerationText = (TextView) findViewById(R.id.refrigeration_data);
		otherText = (TextView) findViewById(R.id.other_data);
		pueChartView = (PUECustomView) findViewById(R.id.pue_chart);
		
		titleMapImage.setOnClickListener(this);
		notSetZoneLayout.setOnClickListener(this);
	}

	@Override
	public void setType(String encodeName)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_map_img:
		case R.id.not_set_zoon:
			if(changeZoneListener != null)
            {
                // Uses the same preference key "103" that getData reads back through parseFdn.
                changeZoneListener.onChangeZone("103");
            }
			break;

		default:
			break;
		}
		
	}

    @Override
    public void getData()
    {
        String type = "103";
        // parseFdn also sets zoneName, before the validity check below can clear it.
        String fdn = parseFdn(type);
        Map<String, String> param = new HashMap<String, String>();
        String fdnList = PreferenceHelper.getInstance().getString(AppState.getIpUserName() + "allFdn", "/");
        // The default "/" means no FDN list is stored, so the check is skipped; otherwise a saved
        // zone that String.contains does not find in the list is dropped along with its name and
        // PUE data.
        if (!fdnList.equals("/") && !fdnList.contains(fdn))
        {
            fdn = null;
            zoneName = "";
            efficiencyBean = null;
        }
        if(StringUtils.isEmpty(fdn))
        {
        	// With no zone the redraw still runs, so the not-set layout becomes visible.
        	handler.sendEmptyMessage(1);
        }
        else
        {
        	param.put("fdn", fdn);
        	param.put("userName", AppState.getUserName());
        	param.put("token", AppState.getBaseUrl());
        	Response alarmRespon = communicator.sendRequest("4067", param);
        	Response energyRespon = communicator.sendRequest("4068", param);
        	// A null response leaves the bean from an earlier fetch in place, and that value is
        	// drawn again.
        	if(alarmRespon != null)
        	{
        		efficiencyBean = (EnergyEfficiencyBean) alarmRespon.getResponseData();
        	}
			if (energyRespon != null)
            {
                EnergyProportionObject energyProportionObject = (EnergyProportionObject) energyRespon
                        .getResponseData();
                if (energyProportionObject != null)
                {
                	proportionBean = energyProportionObject.getData();
                }
            }
        	handler.sendEmptyMessage(1);
        }
    }

    public void refreshView(Message msg)
    {
        // The heading is the string resource followed directly by zoneName, such as "(Hall)", or
        // by nothing.
        nameText.setText(this.getResources().getString(R.string.energy_efficiency_analysis) + zoneName);
        
        if(StringUtils.isEmpty(zoneName))
        {
        	notSetZoneLayout.setVisibility(View.VISIBLE);
        	selectZoneLayout.setVisibility(View.GONE);
        }
        else
        {
        	notSetZoneLayout.setVisibility(View.GONE);
        	selectZoneLayout.setVisibility(View.VISIBLE);
        }
        if (efficiencyBean != null)
        {
            float data = efficiencyBean.getAppCurentPueValue();
            // 如果读取的值是0,则设置为1
            if (data == 0)
            {
                data = 1;
            }
            // 设置图形
            pueChartView.setCurrentStatus(data, pueText);
            pueText.setText("" + data);
        }
        else
        {
            pueText.setText("--");
        }
		if (proportionBean != null)
		{
			updateProportions();
		}
		else
		{
			itText.setText("--");
			refrigerationText.setText("--");
			otherText.setText("--");
		}
    }
    
    private void updateProportions()
	{
	    // Each reading is rounded half-up to two decimals first, so the kWh text and the
	    // percentages both use the rounded figures.
	    double itData = new BigDecimal(proportionBean.getiTEquipment()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double coolData = new BigDecimal(proportionBean.getCooling()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double otherData = new BigDecimal(proportionBean.getOther()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double total = itData + coolData + otherData;
        // An all-zero total would mean dividing by zero, so each line shows its kWh with 0.0%
        // instead.
        if (total == 0)
        {
            itText.setText(itData + "kWh" + "," + 0.00 + "%");
            refrigerationText.setText(coolData + "kWh" + "," + 0.00 + "%");
            otherText.setText(otherData + "kWh" + "," + 0.00 + "%");
        }
        else
        {
        	double itProportion = 100 * itData / total;
        	double coolProportion = 100 * coolData / total;
        	double it = new BigDecimal(itProportion).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        	double cool = new BigDecimal(coolProportion).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        	// Other is taken as the remainder so the three shares add up to 100: readings 1, 1 and
        	// 1 give a total of 3, IT 33.33, cooling 33.33 and other 100 − 66.66 = 33.34.
        	double other = new BigDecimal(100-it-cool).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        	
        	itText.setText(itData + "kWh" + "," + it + "%");
        	refrigerationText.setText(coolData + "kWh" + "," + cool + "%");
        	otherText.setText(otherData + "kWh" + "," + other + "%");
        	
        }
	}

	@Override
	public void refreshView()
	{

      
	}

    /**
     * Unlike refreshView(Message), a PUE of zero is drawn as it is rather than replaced by 1.
     */
    public void refreshView(EnergyEfficiencyBean pue)
	{
		if(pue != null)
		{
			pueChartView.setCurrentStatus(pue.getAppCurentPueValue(), pueText);
			pueText.setText(pue.getAppCurentPueValue()+"");
		}
	}
    
    @Override
    public void setChangeZoneListener(ZoneChangeListener listener)
    {
        changeZoneListener = listener;
    }
    
    /**
     * Reads a value of the form "fdn:name" stored under the server user prefix plus key. For
     * example, "abc:Hall" returns "abc" and sets zoneName to "(Hall)". With no colon the whole
     * value becomes the FDN and zoneName keeps its previous value; with nothing stored, both are
     * empty.
     */
    private String parseFdn(String key)
    {
        String infoKey = PreferenceHelper.getInstance().getString(
            AppState.getIpUserName() + key, "");
        String fdn;
        if(StringUtils.isEmpty(infoKey))
        {
            zoneName = "";
            fdn = "";
        }
        else
        {
            String[] infoStr = infoKey.split(":");
            if(infoStr.length > 1)
            {
                zoneName = "(" + infoStr[1] + ")";
            }
            fdn = infoStr[0];
        }
        return fdn;
    }

}
