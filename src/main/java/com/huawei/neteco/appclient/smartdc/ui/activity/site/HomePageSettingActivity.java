/*
 * Lets the user choose and order the KPI items shown on the home page. The choice is stored for
 * each user name under a key ending in "DcKpiItem" or "SiteKpiItem", depending on the app mode.
 * setStatusBarColor builds kpiBeanList either from the saved comma-separated ID string or from
 * defaults, then attaches the adapter. Dragging reorders that list and tapping toggles an item.
 * Confirm saves the selected IDs in list order and closes the screen. Each KPI ID is its index
 * plus 100, and getKpiName and isKpiVisible use that index.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.site;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.domain.KPIBean;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.KpiListAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.view.DragListView;

import java.util.ArrayList;
import java.util.Collections;

public class HomePageSettingActivity extends BaseActivity {
    
    private ImageView backButton;
    
    private TextView titleText;
    
    private TextView confirmText;
    
    private DragListView dragListView;
    
    private KpiListAdapter kpiAdapter;
    
    /**
     * Filled by initKpiIds with 100 plus the index: 6 IDs in DC mode and 15 in site mode.
     */
    int[] kpiIds;
    
    /**
     * Parallel to selectedList while the saved string is parsed; entry i of one belongs with entry
     * i of the other.
     */
    ArrayList<Integer> kpiIdList = new ArrayList<Integer>();
    
    /**
     * The same list the adapter displays, so swaps and toggles show up after notifyDataSetChanged.
     */
    ArrayList<KPIBean> kpiBeanList = new ArrayList<KPIBean>();
    
    ArrayList<Boolean> selectedList = new ArrayList<Boolean>();
    
    @Override
    protected int getLayoutId() {
        return R.layout.site_home_page_setting;
    }

    @Override
    protected int getContentViewId() {
        return R.id.content_view;
    }

    @Override
    protected void initViews() {
        View headView = findViewById(R.id.head_layout);
        backButton = (ImageView)headView.findViewById(R.id.iv_back);
        titleText = (TextView)headView.findViewById(R.id.tv_title);
        confirmText = (TextView)findViewById(R.id.tv_confirm);
        dragListView = (DragListView)findViewById(R.id.drag_list_view);
        
    }
      

    @Override
    protected void initData() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        dragListView.setOnChangeListener(new DragListView.OnChanageListener() {
            
            @Override
            public void onChange(int from, int to) {
                // Moves the dragged item with adjacent swaps. For example, from 1 to 3 runs
                // swap(1,2) then swap(2,3); the item ends at 3 and the old items 2 and 3 each move
                // up one place.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(kpiBeanList, i, i + 1);
                    }
                }
                else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(kpiBeanList, i, i - 1);
                    }
                }
                kpiAdapter.notifyDataSetChanged();               
            }
        });
        dragListView.setOnItemClickListener(this);

    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        switch (v.getId()) {
        case R.id.tv_confirm:
            // Flags the home page for a refresh before the selection is saved.
            AppState.setRefreshHomePage(true);
            saveKpiSelection();
            break;
        }
    }

    /**
     * Appends "id," for each selected bean in list order, so 102 then 100 gives "102,100,". The
     * trailing comma matters because loading tests membership with contains(id + ",").
     */
    private void saveKpiSelection() {
        boolean isHaveKpiSelect = false;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < kpiBeanList.size(); i++) {
            KPIBean kpiBean = kpiBeanList.get(i);
            int id = kpiBean.getId();
            boolean isSelect = kpiBean.isSelect();
            if (isSelect) {
                isHaveKpiSelect = true;
                stringBuffer.append(id + ",");
            }
        }
        // With nothing selected nothing is saved and the screen stays open.
        if(!isHaveKpiSelect){
            ToastUtils.showToast(getString(R.string.choice_kpi));
        }else{
            String useName = AppState.getUserName();
            if (AppState.isDcApp()) {
                PreferenceHelper.getInstance().putString(useName + "DcKpiItem",
                        stringBuffer.toString());
            } else {
                PreferenceHelper.getInstance().putString(useName + "SiteKpiItem",
                        stringBuffer.toString());
            }
            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        KPIBean kpiBean = kpiBeanList.get(position);
        boolean isSelect = kpiBean.isSelect();
        // Flips the tapped item's selection; the new state is only stored when confirm saves.
        isSelect = isSelect?false:true;
        kpiBean.setSelect(isSelect);
        kpiAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        titleText.setText(getString(R.string.home_page_setting));
        confirmText.setText(getString(R.string.head_view_confirm));
        initKpiIds();
        kpiIdList.clear();
        String useName = AppState.getUserName();
        String kpiStr = null;
        // Keys combine the user name and the app mode, so each user keeps separate DC and site
        // selections.
        if (AppState.isDcApp()) {
            kpiStr = PreferenceHelper.getInstance().getString(useName + "DcKpiItem", null);
        } else {
            kpiStr = PreferenceHelper.getInstance().getString(useName + "SiteKpiItem", null);
        }
        
        // Saved IDs that are still visible come first in saved order and are selected. Visible IDs
        // missing from the string are then appended unselected, and pieces that fail to parse are
        // skipped.
        if(kpiStr!=null){            
            String[] kpiIdStrArray = kpiStr.split(",");   
            if(kpiIdStrArray.length>0){
                for(int i=0;i<kpiIdStrArray.length;i++){
                    String str = kpiIdStrArray[i];
                    try{
                        int id = Integer.parseInt(str);
                        // Subtracting 100 turns the ID back into the index that the visibility
                        // check expects.
                        if (isKpiVisible(id - 100)) {
                            kpiIdList.add(id);
                            selectedList.add(true);
                        }
                    }catch(NumberFormatException e){
                        
                    }
                }
            }            
            for (int i = 0; i < kpiIds.length; i++) {
                if (isKpiVisible(i)) {
                    int id = kpiIds[i];
                    if (!kpiStr.contains(id + ",")) {
                        kpiIdList.add(id);
                        selectedList.add(false);
                    }
                }
            }
            // Builds the beans in the merged order, taking the name from the index (ID minus 100)
            // and the selection flag from the parallel list.
            for(int i=0;i<kpiIdList.size();i++){
               KPIBean kpiBean = new KPIBean();
               Integer id = kpiIdList.get(i);
                kpiBean.setId(id);
               String modelName = getKpiName(id - 100);
               kpiBean.setModelName(modelName);
               kpiBean.setSelect(selectedList.get(i));
               kpiBeanList.add(kpiBean);
            }
            
        }else{ 
              // First run with nothing saved: every visible KPI is listed in index order and
              // selected.
              for (int i = 0; i < kpiIds.length; i++) {
                  if (isKpiVisible(i)) {
                      KPIBean kpiBean = new KPIBean();
                      kpiBean.setId(kpiIds[i]);
                      String modelName = getKpiName(kpiIds[i] - 100);
                      kpiBean.setModelName(modelName);
                      // In site mode index 3 (ID 103) starts unselected.
                      if (!AppState.isDcApp() && i == 3) { //站点默认不选中第四项
                          kpiBean.setSelect(false);
                      }
                      else {
                          kpiBean.setSelect(true);
                      }
                      kpiBeanList.add(kpiBean);
                  }
              }
          
          }

        // The adapter gets kpiBeanList itself rather than a copy, so later edits to the list reach
        // it.
        kpiAdapter = new KpiListAdapter(this, kpiBeanList);
        dragListView.setAdapter(kpiAdapter);
    }
    
    /**
     * In site mode every index is visible. In DC mode index 0 needs the management domain, index 1
     * needs alarm operation, and indices 2 to 5 need energy operation. For example, a DC user with
     * neither of the last two rights sees at most index 0.
     */
    private boolean isKpiVisible(int kpiIndex) {
        return !AppState.isDcApp()
                || ((AppState.isManagementDomain() || kpiIndex != 0)
                && (AppState.isAlarmOperation() || kpiIndex != 1)
                && (AppState.isEnergyOperation()
                        || (kpiIndex != 2
                        && kpiIndex != 3
                        && kpiIndex != 4
                        && kpiIndex != 5)));
    }

    private void initKpiIds() {
        if (AppState.isDcApp()) {
            this.kpiIds = new int[6];
        } else {
            this.kpiIds = new int[15];
        }

        for (int i = 0; i < this.kpiIds.length; i++) {
            this.kpiIds[i] = 100 + i;
        }
    }
    
    /**
     * Looks up the display name at the given index (ID minus 100) in the DC or site name array for
     * the current app mode.
     */
    private String getKpiName(int kpiIndex) {
        String[] kpiName = null;
        if (AppState.isDcApp()) {
            kpiName = getResources().getStringArray(R.array.dc_kpi_item_name);
        } else {
            kpiName = getResources().getStringArray(R.array.site_kpi_item_name);
        }
        return kpiName[kpiIndex];

    }

  
}
