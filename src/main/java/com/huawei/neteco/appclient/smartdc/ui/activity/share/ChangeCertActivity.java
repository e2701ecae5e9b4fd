/*
 * Lets the user choose a certificate file found on device storage and copy it into a private
 * certificate folder of the app. Scan and copy results are sent as message codes to a handler
 * built by MessageDispatcher from a table of code-to-method-name pairs, and the matching public
 * methods here update the screen. Opening the screen scans storage on a worker thread, then either
 * fills the list (code 1) or shows the empty text (code 5). Tapping a row asks for confirmation,
 * refuses files over 1 MiB, copies the file and reports success (3) or failure (4). On success a
 * saved flag is set and the shared HTTP client's cookie state is reset.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.net.HttpClientHelper;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.util.CertManager;
import com.huawei.neteco.appclient.smartdc.util.FileUtils;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StoragePathUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChangeCertActivity extends BaseActivity
{
    private ListView certListView;
    
    private ImageView backButton;
    
    private TextView emptyText;

    private TextView titleView;
    
    /**
     * Paths from the last storage scan, in list order. onItemClick indexes it by row position, so
     * the adapter rows must be built in this same order.
     */
    private List<String> certPaths;
    
    private Handler handler;
    
    /**
     * Copy destination for the chosen file. It stays empty until setStatusBarColor builds it from
     * the app files directory.
     */
    private String certDir = "";
    
    final List<Map<String, String>> certItems = new ArrayList<Map<String,String>>();
    
    /**
     * Holds the code-to-method table and also supplies the cancel listener for the loading dialog
     * shown during the scan.
     */
    private MessageDispatcher handlerHelper;
    
    private CertManager certManager;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.share_change_cert;
    }
    
    @Override
    protected int getContentViewId()
    {
        return R.id.content_view;
    }
    
    @Override
    protected void initViews()
    {
        // The back button and title are looked up inside the header layout rather than the whole
        // screen.
        backButton = (ImageView) findViewById(R.id.cert_head_layout).findViewById(R.id.iv_back);
        titleView = (TextView)findViewById(R.id.cert_head_layout).findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.function_cert_change));
        emptyText = (TextView)findViewById(R.id.cert_none_text);
        certListView = (ListView)findViewById(R.id.cert_item_list);
        // Both the scan thread and the confirm dialog send through handler, so it has to exist
        // before either of them runs.
        initHandler();
    }
    
    @Override
    protected void initData()
    {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        certListView.setOnItemClickListener(this);
    }
    
    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
        // For a files directory of /x/files this gives /x/files/files/cer, a nested folder under
        // the files directory.
        certDir = getFilesDir() + File.separator + "files" + File.separator + "cer";
        certManager = CertManager.getInstance();
        certManager.init(this.getApplicationContext());
        // Without a mounted card no scan starts, so neither code 1 nor code 5 arrives. The list
        // then stays without an adapter, and the empty text keeps the visibility set in the
        // layout.
        if(!FileUtils.isSdCardMounted()) {
            ToastUtils.showLongToast(getString(R.string.nosdcard));
        }  else {
            // The scan runs on its own single worker thread. Its outcome is posted through the
            // handler (1 = files found, 5 = none) so the list is updated from the handler rather
            // than from this thread.
            Runnable runnable = new Runnable() {
                public void run() {
                    //页面加载状态设置为显示，并设置取消滞留窗的事件
                    LoadingDialogHelper.showLoading(getResources().getString(R.string.loading_msg), true, handlerHelper.createDialogCancelListener());
                    // certPaths is written here on the worker thread and read later by
                    // refreshListData and onItemClick. A null or empty result sends code 5.
                    certPaths = FileUtils.listCerFiles(StoragePathUtils.getStoragePath());
                    if(certPaths != null && certPaths.size() > 0){
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                }
            };
            // A fresh single-thread executor is made on each call. Calling shutdown after submit
            // lets the queued scan finish and then lets the thread end instead of staying idle.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.submit(runnable);
            executorService.shutdown();
        }
    }
    
    /**
     * Codes 1 and 5 come from the scan, and 3 and 4 come from the copy. Nothing in this class
     * sends 2, which maps to cancelMsg. A code that is not in the table has no method here to run.
     */
    private void initHandler()
    {
        Map<Integer, String> params = new HashMap<Integer, String>();
        params.put(1, "refreshListData");
        params.put(5, "listEmptypeMsg");
        params.put(3, "certChangeSuccess");
        params.put(4, "certChangeFailed");
        params.put(2, "cancelMsg");
        handlerHelper = new MessageDispatcher(this, params);
        handler = handlerHelper.createHandler();
    }
    
    /**
     * 取消提示
     * @param msg 消息
     */
    public void cancelMsg(Message msg) 
    {
        ToastUtils.showLongToast(getString(R.string.operation_cancle_msg));
    }
    
    /**
     * Builds one row map per scanned path with the keys "name" and "path". SimpleAdapter binds
     * these keys, in order, to the file name and file path text views, so "/sd/certs/a.cer" shows
     * "a.cer" above the full path. Rows follow the order of certPaths, which keeps the position
     * lookup in onItemClick correct.
     */
    public void refreshListData(Message msg) 
    {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (String path : certPaths)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            String name = new File(path).getName();
            map.put("name", name);
            map.put("path", path);
            l.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, l, R.layout.share_cert_list_item, new String[] {"name",
            "path"}, new int[] {R.id.item_cert_fileName, R.id.item_cert_filePath});
        certListView.setAdapter(adapter);
    }
    
    /**
     * Swaps the list for the empty-state text; nothing in this class switches them back.
     */
    public void listEmptypeMsg(Message msg)
    {
        certListView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }
    
    /**
     * Besides showing the toast, records that a certificate was saved. Only when a shared HTTP
     * client exists, it also clears that client's cookies and marks it uninitialized.
     */
    public void certChangeSuccess(Message msg) {
        PreferenceHelper.getInstance().putBoolean("is_cert_saved", true);
        if (HttpClientHelper.getHttpClient() != null) {
            HttpClientHelper.getHttpClient().getCookieStore().clear();
            HttpClientHelper.setInitialized(false);
        }
        ToastUtils.showLongToast(getString(R.string.cert_change_success));
    }
    
    public void certChangeFailed(Message msg) {
        ToastUtils.showLongToast(getString(R.string.cert_change_failed));
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);
        // The row position maps straight into certPaths. The value is final so the dialog callback
        // below can capture it.
        final String path = certPaths.get(position);
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.dialog_title))
                .setMessage(getResources().getString(R.string.cert_change_commit))
                .setPositiveButton(getResources().getString(R.string.yes_msg),
                        new DialogInterface.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                //说明：当运维人员选择证书时，需要先检查运维人员选择的证书文件是否大于1M，如果大于则提示运维人员，并中断操作 
                                File file = new File(path);
                                // 1048576 bytes is 1024 × 1024. A 1048577-byte file is refused,
                                // while one of exactly 1048576 bytes is copied. If the path is not
                                // a regular file, this check is skipped and the copy is still
                                // tried.
                                if (file != null && file.isFile() && file.length() > 1048576L)
                                {
                                    ToastUtils.showLongToast(getString(R.string.cert_over_max_size));
                                }
                                else if (getFilesDir() != null)
                                {
                                    // The copy runs on the thread that delivers the dialog click.
                                    // Like the scan result, its outcome is reported through the
                                    // handler codes.
                                    boolean isExecuteSuccess = FileUtils.copyCertFile(ChangeCertActivity.this, path, certDir);
                                    if(isExecuteSuccess){
                                        handler.sendEmptyMessage(3);
                                    }else {
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no_msg), new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // "No" only closes the dialog; no message is sent.
                        dialog.dismiss();
                    }
                }).show();
    }
    
}
