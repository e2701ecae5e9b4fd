/*
 * Reads the free space on external storage and shows a dialog with the formatted amount when it is
 * 200MB or less. When storage is not mounted or the path can't be resolved, the size stays 0, so
 * the dialog is shown then too.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.StoragePaths;

import java.io.IOException;

/**
 *
 *存储工具类
 *
 */
public class StorageStatusLogger
{
    @SuppressLint("NewApi")
    public static void logStorageStatus(Context context)
    {
        long sdLength = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            StatFs sf;
            try
            {
                sf = new StatFs(StoragePaths.externalStorageDir.getCanonicalPath());
                // Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4096
                // bytes is 4,096,000,000, beyond the int range.
                sdLength = (long) sf.getAvailableBlocks() * sf.getBlockSize();
            }
            catch (IOException e)
            {
            }
        }
        String availMemory = Formatter.formatFileSize(context, sdLength);
        // 可用空间不超过200MB时提示
        if (sdLength <= 209715200L)
        {
            ToastUtils.showDialog(new StringBuilder(String.valueOf(context.getString(R.string.current_RAM)))
                    .append(availMemory).append(context.getString(R.string.current_limits)).toString());
        }
    }
}
