/*
 * First-run introduction that cycles three full-screen images while the bundled server certificate
 * is installed in the background. initImages picks the Chinese or default image set from
 * AppState.getLanguage(), decodes each image into its own ImageView, and hands the list to
 * SplashImageCycleView through SplashImageCycleAdapter. It then calls copyCertFile, which copies
 * 'server.cer' from assets into certDir. The certificate's public key is saved in preferences as a
 * hex string, together with an 'is_cert_saved' flag, so the work happens only until it succeeds
 * once.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.FileUtils;
import com.huawei.neteco.appclient.smartdc.util.DrawableUtils;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.SplashImageCycleAdapter;
import com.huawei.neteco.appclient.smartdc.ui.view.SplashImageCycleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity extends Activity
{
    /** 图片轮播视图 */
    private SplashImageCycleView cycleView;

    /** 轮播广告图片资源ID数组 */
    private ArrayList<Integer> resIds;

    private SplashImageCycleAdapter adapter;

    private Bitmap bitmap;

    /**
     * This is assigned in onCreate before initImages, so the background copy always sees the full
     * path.
     */
    private String certDir = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        AppState.setCurrentActivity(this);
        // The path is <filesDir>/files/cer, which nests a second "files" directory inside the
        // app's files directory.
        certDir = getFilesDir() + File.separator + "files" + File.separator + "cer";
        initViews();
        initImages();
    }

    protected int getLayoutId()
    {
        return R.layout.share_splash;
    }

    protected void initViews()
    {
        cycleView = (SplashImageCycleView) findViewById(R.id.splash_view);
    }

    protected void initImages()
    {
        List<ImageView> imageViewList = null;
        ImageView imageView = null;
        resIds = new ArrayList<Integer>();
        // The value comes from LauncherActivity's AppState.setLanguage call. Here endsWith is used
        // where the launcher uses contains, and the two agree for the plain code "zh".
        if (AppState.getLanguage().endsWith("zh"))
        {
            resIds.add(Integer.valueOf(R.drawable.splash01_zh));
            resIds.add(Integer.valueOf(R.drawable.splash02_zh));
            resIds.add(Integer.valueOf(R.drawable.splash03_zh));
        }
        else
        {
            resIds.add(Integer.valueOf(R.drawable.splash01));
            resIds.add(Integer.valueOf(R.drawable.splash02));
            resIds.add(Integer.valueOf(R.drawable.splash03));
        }
        imageViewList = new ArrayList<ImageView>();
        // One ImageView is built per resource id, in list order, so the adapter holds exactly
        // resIds.size() pages, the count passed to setImageResources.
        for (Integer res : resIds)
        {
            imageView = new ImageView(this);
            loadImage(imageView, res);
            imageViewList.add(imageView);
        }
        adapter = new SplashImageCycleAdapter(imageViewList);

        cycleView.setImageResources(resIds.size(), adapter);

        // 将证书拷贝到私有目录的files/cer下面
        copyCertFile();
    }

    private void loadImage(ImageView imageView, Integer res)
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Each call overwrites the field, so after the loop it refers only to the last decoded
        // image. The earlier bitmaps are referenced by their ImageViews.
        bitmap = DrawableUtils.decodeSampledBitmap(getResources(), res, screenWidth, screenHeight);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        bitmap.recycle();
        bitmap = null;
    }

    /**
     * <后台拷贝证书并保存证书公钥>
     * 
     */
    private void copyCertFile()
    {
        Runnable copyCerFileRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on its own single-thread executor, so the asset copy and certificate
                // parsing stay off the UI thread. A certificate already saved is kept.
                if (getFilesDir() != null && !PreferenceHelper.getInstance().getBoolean("is_cert_saved", false))
                {
                    // The asset is copied first, and the key is then read back from the copied
                    // file rather than from assets.
                    FileUtils.copyAssetCert(SplashActivity.this, "server.cer", certDir);
                    // 保存证书公钥，用于客户端与服务端校验
                    FileInputStream ins = null;
                    try
                    {
                        ins = new FileInputStream(certDir + File.separator + "server.cer"); // 证书路径
                        CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
                        Certificate cer = cerFactory.generateCertificate(ins);
                        RSAPublicKey pubkey = (RSAPublicKey) cer.getPublicKey();
                        // Signum 1 makes the encoded public key bytes an unsigned number, and
                        // toString(16) writes it as lowercase hex without leading zeros.
                        String certPubkey = new BigInteger(1, pubkey.getEncoded()).toString(16);
                        // The key is stored before the flag. A missing file or a certificate parse
                        // failure skips both writes, so is_cert_saved stays false and the next
                        // splash launch tries again.
                        PreferenceHelper.getInstance().putString("cert_pubkey",
                                certPubkey);
                        // 保存证书已拷贝标志，用于客户端与服务端校验
                        PreferenceHelper.getInstance().putBoolean("is_cert_saved", true);
                    }
                    catch (FileNotFoundException e)
                    {
                    }
                    catch (CertificateException e)
                    {
                    }
                    finally
                    {
                        if (ins != null)
                        {
                            try
                            {
                                ins.close();
                            }
                            catch (IOException ex)
                            {
                            }
                        }
                    }
                }
            }
        };
        // A new executor is created on each call. shutdown lets the submitted task finish, then
        // the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(copyCerFileRunnable);
        executor.shutdown();
    }
}
