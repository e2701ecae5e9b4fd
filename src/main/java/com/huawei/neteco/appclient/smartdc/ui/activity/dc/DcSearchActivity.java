/*
 * Lets the user search data centers by name, shows matches while they type, and keeps a per-user
 * history of chosen results in preferences. A text change hides the history grid and, in a
 * management domain, queues a remote search on a single-thread executor. The worker posts message
 * 1001 or 1002 back through the dispatcher-built handler, whose handler methods update the loading
 * icon, the clear button and the result list. Picking a result or a history entry, or submitting
 * from the keyboard, opens the management screen or the device screen and then finishes this one;
 * a history entry is recorded on each path except a history tap. History is stored as JSON
 * entries, each followed by "&", under a key built from the user name.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.SearchDcInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.DcSearchGridAdapter;
import com.huawei.neteco.appclient.smartdc.ui.adpter.SearchDcListAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.entity.SearchDcInfoRef;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.util.DrawableUtils;
import com.huawei.neteco.appclient.smartdc.util.ImageUtils;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DcSearchActivity extends BaseActivity
{

    private EditText searchEditText;

    private Button cancelButton;

    private Button clearButton;

    private ImageView loadingView;

    private ListView searchListView;

    /**
     * Written on the UI thread in searchSites and read on the executor thread, hence volatile; a
     * finished search compares its query against this to drop stale results.
     */
    private volatile String searchText;

    /**
     * Replaced as a whole by the worker with the latest accepted site list; the keyboard search
     * action chooses between a toast, a direct open and the list view from its size.
     */
    private List<SearchDcInfo> searchResults = new ArrayList<SearchDcInfo>();

    private MessageDispatcher messageHelper;

    private Handler handler;

    private SearchDcListAdapter searchResultAdapter;

    private Runnable searchRunnable;

    /**
     * One thread, so queued searches run one after another in submission order.
     */
    private ExecutorService searchExecutor = Executors.newSingleThreadExecutor();

    private LinearLayout historyLayout;

    private GridView historyGridView;

    private DcSearchGridAdapter historyAdapter;

    private ImageView clearHistoryButton;

    private Gson gson;

    /**
     * Preference key for this user's history, set in loadHistory; every history read and write
     * depends on it being assigned first.
     */
    private String historyKey;

    /**
     * In-memory history shown in the grid, newest first; addToHistory writes only to preferences,
     * so this list changes only on load and when history is cleared.
     */
    private ArrayList<SearchDcInfo> historyList = new ArrayList<SearchDcInfo>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_search_dc;
    }

    @Override
    protected int getContentViewId()
    {
        return R.id.content_dc_activity_search;
    }

    @Override
    protected void initViews()
    {
        searchEditText = (EditText)findViewById(R.id.et_search_dc_search);
        clearButton = (Button)findViewById(R.id.btn_clear);
        cancelButton = (Button)findViewById(R.id.btn_cancel);
        loadingView = (ImageView)findViewById(R.id.iv_loading);
        searchListView = (ListView)findViewById(R.id.lv_dc_search);
        historyLayout = (LinearLayout)findViewById(R.id.layout_history);
        clearHistoryButton = (ImageView)findViewById(R.id.btn_clear_his);
        historyGridView = (GridView)findViewById(R.id.grid_view);
    }

    /**
     * Rebuilds historyList from the stored string, newest first, and writes the result back. When
     * an entry's name is already in the list, the earlier copy is removed and this one is held
     * aside, then put at the front after the loop. Example: stored "A&B&A&" splits into A, B, A; A
     * and B are added, the second A removes the first, leaving B, and A is then inserted at index
     * 0, giving A, B.
     */
    private void loadHistory()
    {
        String userName = AppState.getUserName();
        historyKey = userName + "searchHistory";
        // 获取历史记录
        String history = PreferenceHelper.getInstance().getString(historyKey, "");
        // Nothing stored: the grid is still given the empty list so its adapter exists.
        if (StringUtils.isEmpty(history))
        {
            // 为空
            refreshHistoryAdapter();
            return;
        }
        // For a non-empty history, both saveHistory and addToHistory write strings containing "&",
        // so text without it is not parsed and the list stays empty.
        if (history.contains("&"))
        {
            SearchDcInfo sameItem = null;
            // String.split drops the trailing empty piece left by the final "&".
            String[] itemStrArr = history.split("&");
            for (String item : itemStrArr)
            {
                SearchDcInfo infoItem = parseSearchDcInfo(item);
                // Entries that fail to parse come back null and are skipped.
                if (infoItem != null)
                {
                    SearchDcInfo hasItem = findSameNameItem(infoItem);
                    if(hasItem!=null)
                    {
                        historyList.remove(hasItem);
                        sameItem = infoItem;
                        continue;
                    }
                    // Once six items are held, older entries are dropped.
                    if (historyList.size() < 6)
                    {
                        historyList.add(infoItem);
                    }
                }
            }
            if(sameItem!=null)
            {
                historyList.add(0,sameItem);
            }
            // Writing back stores the list with duplicates merged and the size cap applied, so the
            // string that addToHistory keeps growing is cut back on each load.
            saveHistory();
        }
        refreshHistoryAdapter();
    }

    /**
     * Linear scan that returns the first list entry whose name equals the given one, or null; the
     * comparison is case-sensitive.
     */
    private SearchDcInfo findSameNameItem(SearchDcInfo dcInfo)
    {
        String name = dcInfo.getName();
        SearchDcInfo searchInfo = null;
        Iterator<SearchDcInfo> iterator = historyList.iterator();
        while(iterator.hasNext())
        {
            SearchDcInfo item = (SearchDcInfo)iterator.next();
            String itemName = item.getName();
            if(itemName.equals(name))
            {
                searchInfo = item;
                break;
            }
        }
        return searchInfo;
    }

    /**
     * The first call creates the grid adapter on historyList; later calls hand the current list to
     * the existing adapter.
     */
    private void refreshHistoryAdapter()
    {
        if (historyAdapter == null)
        {
            historyAdapter = new DcSearchGridAdapter(this);
            historyAdapter.setItems(historyList);
            historyGridView.setAdapter(historyAdapter);
        }
        else
        {
            historyAdapter.updateData(historyList);
        }
    }

    /**
     * Serializes historyList in order, each JSON entry followed by "&"; an empty list stores an
     * empty string.
     */
    private void saveHistory()
    {
        StringBuffer historySb = new StringBuffer();
        if (historyList.size() > 0)
        {
            Iterator iterator = historyList.iterator();
            while (iterator.hasNext())
            {
                SearchDcInfo infoItem = (SearchDcInfo)iterator.next();
                String json = toJson(infoItem);
                historySb.append(json).append("&");
            }
        }
        PreferenceHelper.getInstance().putString(historyKey, historySb.toString());
    }

    /**
     * Besides the base status-bar work, creates the message handler, the Gson instance and
     * historyKey; the listeners wired in initData use all three.
     */
    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
        initHandler();
        gson = new Gson();
        loadHistory();
        
    }

    /**
     * Pairs code 1001 with handleMsgSearchSuccess and 1002 with handleSearchFail by method name,
     * so these strings must stay in step with the public methods below.
     */
    private void initHandler()
    {
        Map<Integer, String> msgMap = new HashMap<Integer, String>();
        msgMap.put(1001, "handleMsgSearchSuccess");
        msgMap.put(1002, "handleSearchFail");
        messageHelper = new MessageDispatcher(this, msgMap);
        handler = messageHelper.createHandler();
    }

    /**
     * Runs on the handler after the worker stores an accepted result: stops the loading icon,
     * shows the clear button only when there is search text, and creates or refreshes the result
     * adapter with searchResults, which can be null if the response carried no site list.
     */
    public void handleMsgSearchSuccess(Message msg)
    {
        loadingView.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(searchText))
        {
            clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearButton.setVisibility(View.GONE);
        }
        if (searchResults != null)
        {
            if (searchResultAdapter == null)
            {
                searchResultAdapter = new SearchDcListAdapter(this, searchResults);
                searchListView.setAdapter(searchResultAdapter);
            }
            else
            {
                searchResultAdapter.refreshData(searchResults);
            }
        }

    }

    /**
     * Posted when the response or its data is missing, or when remote search is not allowed; it
     * resets the loading icon and the clear button but leaves earlier results in place.
     */
    public void handleSearchFail(Message msg)
    {
        loadingView.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(searchText))
        {
            clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData()
    {
        cancelButton.setOnClickListener(this);
        // History taps open the stored entry without adding it to history again.
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SearchDcInfo item = (SearchDcInfo)historyAdapter.getItem(position);
                openSearchItem(item);
            }
        });
        clearButton.setOnClickListener(this);
        searchListView.setOnItemClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action is handled; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    // Decides from the last accepted search: no results gives a toast, exactly one
                    // opens that site directly, and several open the overall management screen
                    // filtered by the typed name.
                    if (searchResults == null || searchResults.isEmpty())
                    {
                        ToastUtils.showToast(getResources().getString(
                                com.huawei.neteco.appclient.smartdc.R.string.did_not_search_results));
                    }
                    else if (searchResults.size() == 1)
                    {
                        SearchDcInfo searchDcInfo = searchResults.get(0);
                        addToHistory(searchDcInfo);
                        openSearchItem(searchDcInfo);
                    }
                    else
                    {
                        String search = searchEditText.getText().toString().trim();
                        Intent intent = new Intent();
                        // 把当前的FDN传给下一个页面
                        intent.putExtra(getString(R.string.fdn_into_manage), "/");
                        intent.putExtra(getString(R.string.name_into_manage), search);
                        // 记录本次进入总域模块的页面ID
                        intent.putExtra("fromPage", "searchPage");
                        intent.setClass(DcSearchActivity.this, AllManageActivity.class);
                        startActivity(intent);
                        // Records a synthetic entry of type "manySearch" with root FDN "/", so
                        // tapping it in history reopens the same filtered management screen
                        // through openSearchItem.
                        SearchDcInfo dcInfo = new SearchDcInfo();
                        dcInfo.setName(search);
                        dcInfo.setFdn("/");
                        dcInfo.setType("manySearch");
                        
                        addToHistory(dcInfo);
                        // Finishes explicitly because this branch does not go through
                        // openSearchItem.
                        DcSearchActivity.this.finish();
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Empty or whitespace-only text brings the history grid back and hides results;
                // any other text hides the history.
                String content = searchEditText.getText().toString().trim();
                if (StringUtils.isEmpty(content))
                {
                    historyLayout.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                    searchListView.setVisibility(View.GONE);
                }
                else
                {
                    historyLayout.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                    // 只有管理域时才远程搜索
                    if (AppState.isManagementDomain())
                    {
                        searchSites();
                    }
                    else
                    {
                        // Outside a management domain no request is made; message 1002 only resets
                        // the loading icon and the clear button.
                        handler.sendEmptyMessage(1002);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

    }

    /**
     * Stores the query, then submits the shared runnable to the screen's single-thread executor on
     * each change. The runnable is built once and reads searchText when it runs.
     */
    protected void searchSites()
    {
        // The trimmed text is stored before submitting so that the queued run reads the latest
        // query.
        searchText = searchEditText.getText().toString().trim();
        if (searchRunnable == null)
        {
            searchRunnable = new Runnable()
            {

                @Override
                public void run()
                {
                    // View changes are posted to the UI thread because this code runs on the
                    // executor thread.
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            clearButton.setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                            ImageUtils.setImageDrawable(loadingView,
                                    DrawableUtils.getAnimation(DcSearchActivity.this, "loading"));
                        }
                    });

                    // Snapshot of the query at start. If the user types again before the response
                    // arrives, searchText differs and this result is discarded without posting a
                    // message, leaving the loading icon to the later queued run.
                    String query = searchText;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", query);
                    // Blocking request with code 4058 and the name parameter, which is why it runs
                    // off the UI thread.
                    Response response = communicator.sendRequest("4058", params);

                    if (response != null)
                    {
                        SearchDcInfoRef infoRef = (SearchDcInfoRef)response.getResponseData();
                        if (infoRef != null)
                        {
                            List<SearchDcInfo> list = infoRef.getSites();
                            if (query.equals(searchText))
                            {
                                searchResults = list;
                                handler.sendEmptyMessage(1001);
                            }
                        }
                        else
                        {
                            handler.sendEmptyMessage(1002);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(1002);
                    }
                }
            };
        }
        searchExecutor.submit(searchRunnable);
    }

    /**
     * Handles taps in the result list: the chosen site is saved to history before it is opened.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);

        SearchDcInfo item = searchResultAdapter.getItem(position);
        addToHistory(item);
        openSearchItem(item);
    }

    /**
     * Routes by item type: a type containing "{ifos}" opens the management screen at the item's
     * FDN; "manySearch" does the same and adds fromPage=searchPage; any other type, including null
     * or empty, opens the device screen. This activity then finishes; a null item does nothing.
     */
    private void openSearchItem(SearchDcInfo item)
    {

        if (item != null)
        {
            String type = item.getType();
            String fdn = item.getFdn();
            String name = item.getName();
            if (!StringUtils.isEmpty(type) && type.contains("{ifos}"))
            {
                Intent intent = new Intent();
                // 把当前的FDN传给下一个页面
                intent.putExtra(getString(R.string.fdn_into_manage), fdn);
                intent.putExtra(getString(R.string.name_into_manage), name);
                intent.setClass(DcSearchActivity.this, AllManageActivity.class);
                startActivity(intent);
            }
            else if (!StringUtils.isEmpty(type) && type.equals("manySearch"))
            {
                Intent intent = new Intent();
                // 把当前的FDN传给下一个页面
                intent.putExtra(getString(R.string.fdn_into_manage), fdn);
                intent.putExtra(getString(R.string.name_into_manage), name);
                // 记录本次进入总域模块的页面ID
                intent.putExtra("fromPage", "searchPage");
                intent.setClass(DcSearchActivity.this, AllManageActivity.class);
                startActivity(intent);
            }
            else
            {
                DcDevicesFragmentActivity.startActivityToDcDviceFragmentActivity(getApplicationContext(),
                        name, fdn);
            }
            DcSearchActivity.this.finish();
        }
    }

    /**
     * Prepends the item's JSON and "&" to the stored string without touching historyList;
     * duplicates and the six-entry cap are resolved on the next loadHistory.
     */
    private void addToHistory(SearchDcInfo item)
    {
        String jsonString = toJson(item);
        String defValue = "";
        String searchHistory = PreferenceHelper.getInstance().getString(historyKey, defValue);
        String newHistory = jsonString + "&" + searchHistory;
        PreferenceHelper.getInstance().putString(historyKey, newHistory);
    }

    /**
     * Returns the item as JSON, or an empty string if Gson throws JsonSyntaxException.
     */
    private String toJson(SearchDcInfo item)
    {
        String json = "";
        try
        {
            json = gson.toJson(item);
        }
        catch (JsonSyntaxException jsonException)
        {
        }
        return json;
    }

    /**
     * Returns null when the text is not valid JSON for SearchDcInfo, and loadHistory skips such
     * entries.
     */
    private SearchDcInfo parseSearchDcInfo(String jsonItem)
    {
        SearchDcInfo infoItem = null;
        try
        {
            infoItem = gson.fromJson(jsonItem, SearchDcInfo.class);
        }
        catch (JsonSyntaxException e)
        {
        }
        return infoItem;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.btn_cancel)
        {
            // finish the page directly
            this.finish();
        }
        else if (v.getId() == R.id.btn_clear)
        {
            // Setting empty text fires onTextChanged, which shows the history and hides the
            // results.
            searchEditText.setText("");
        }
        else if (v.getId() == R.id.btn_clear_his)
        {
            // 清除所有历史记录
            historyList.clear();
            // Memory, storage and grid are cleared together so they stay consistent.
            PreferenceHelper.getInstance().putString(historyKey, "");
            refreshHistoryAdapter();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // shutdown refuses new searches but lets a search that is already queued or running
        // finish.
        searchExecutor.shutdown();
    }

}
