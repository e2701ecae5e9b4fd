/*
 * Formats timestamped lines and appends them to per-day log files under the app folder's Applog
 * directory, in a subdirectory named yyyy-MM-dd. Each file is named date-index_log.txt, and a new
 * index starts once the current file reaches 1MB. debug writes only when log printing was enabled
 * at class load, while logInfo always writes. The static index and last path are shared across
 * calls, and the actual write is queued to LogFileWriter's background thread.
 */
package com.huawei.neteco.appclient.smartdc.util.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.StoragePaths;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统运行日志写入类
 *用于配置写入的路径等信息
 */
@SuppressLint("SimpleDateFormat")
public class AppLogger
{
    public static final String logRootDirectory = new StringBuilder(String.valueOf(StoragePaths.externalStorageDir.getPath()))
        .append("/").append(MyApplication.getInstance().getApplicationContext().getString(R.string.APP_GENERATE_FILE_NAME))
        .append("/Applog/").toString();

    public static final String logDirectory = logRootDirectory;

    /**
     * Read once at class load, so later changes to the setting don't affect debug.
     */
    private static final boolean debugEnabled = MyApplication.isLogPrintEnabled();

    private static String currentFileName = "";

    private static int fileIndex = 1;

    private static String currentFilePath = "";

    public static void debug(String msg)
    {
        if (debugEnabled)
        {
            writeLog(logDirectory, msg);
        }
    }

    public static void logInfo(String msg)
    {
        writeLog(logDirectory, msg);
    }

    /**
     * Synchronized because fileIndex and currentFilePath are shared across calls; the tag argument
     * fills the first bracket, and both callers pass logDirectory.
     */
    private static synchronized void writeLog(String tag, String text)
    {
        Date nowtime = new Date();
        SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
        String needWriteFiel = logfile.format(nowtime);
        SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

        // Line layout: timestamp, two "---" separators, then "[ tag ]" and "[ text ]".
        String needWriteMessage = new StringBuilder(String.valueOf(myLogSdf.format(nowtime))).append("---").append("---")
            .append("[ ").append(tag).append(" ] ").append(" [ ").append(text).append(" ]").toString();
        String par = new StringBuilder(String.valueOf(logRootDirectory)).append(needWriteFiel).append("/").toString();

        File parEnt = new File(par);
        try
        {
            boolean mkFlag = true;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                if (!parEnt.exists())
                {
                    // If mkdirs fails, mkFlag is false and the message is not written.
                    mkFlag = parEnt.mkdirs();
                }
                if (mkFlag)
                {
                    File[] files = parEnt.listFiles();
                    int len = 0;
                    if (files != null)
                    {
                        len = files.length;
                    }
                    // An empty day directory, as on a new day, restarts numbering at 1.
                    if (len == 0)
                    {
                        fileIndex = 1;
                        currentFileName = new StringBuilder(String.valueOf(needWriteFiel)).append("-").append(fileIndex)
                            .append("_log.txt").toString();
                    }
                    else
                    {
                        currentFileName = new StringBuilder(String.valueOf(needWriteFiel)).append("-").append(fileIndex)
                            .append("_log.txt").toString();
                        // The size comes from the path written last; before the first write that
                        // path is empty, File("").length() is 0, and no roll happens.
                        File file = new File(currentFilePath);
                        // 单个日志文件达到1MB时切换到下一个文件
                        if (file.length() >= 1048576L)
                        {
                            fileIndex++;
                            currentFileName = new StringBuilder(String.valueOf(needWriteFiel)).append("-").append(fileIndex)
                                .append("_log.txt").toString();
                        }
                    }
                    currentFilePath = new StringBuilder(String.valueOf(par)).append(currentFileName).toString();
                    // Only queues the write; it runs later on LogFileWriter's thread.
                    LogFileWriter.append(currentFilePath, needWriteMessage);
                }
            }
        }
        catch (SecurityException e)
        {
            Log.w("AppLogger", "writeLog failed", e);
        }
    }
}
