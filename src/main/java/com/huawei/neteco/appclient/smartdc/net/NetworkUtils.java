/*
 * Two network helpers: a Wi-Fi check that HttpClientHelper uses to decide on a proxy, and stream
 * helpers where readStream returns the first line of a UTF-8 stream and closeQuietly closes any
 * Closeable while only logging failures.
 */
package com.huawei.neteco.appclient.smartdc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Network state and stream helpers.
 * 
 */
public class NetworkUtils
{
    
    /**
     * Check if the current net is wifi.
     */
    public static boolean isWifiAvailable(final Context context)
    {
        boolean isWifiAvailable = false;
        ConnectivityManager connectivityManager =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or an active one of any other type, gives false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            isWifiAvailable = true;
        }
        return isWifiAvailable;
    }
    
    /**
     * Reads the stream as UTF-8 text up to the first line break.
     * 
     * @param instream
     *            the stream to read, closed afterwards.
     * @return String the string.
     * @exception IOException
     *                IOException.
     */
    public static String readStream(final InputStream instream)
        throws IOException
    {
        if (null != instream)
        {
            int temp;
            BufferedReader reader;
            StringBuffer sb = new StringBuffer();
            
            try
            {
                // 解读缓冲流
                reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
                // 此处读取流数据
                while ((temp = reader.read()) != -1 && sb.length() < 1024 * 1024 * 100)
                {
                    if ((char)temp != '\n')
                    {
                        sb.append((char)temp);
                    }
                    else
                    {
                        break;
                    }
                }
                reader.close();
            }
            catch (IOException e)
            {
                AppLogger.logInfo(e.getMessage());
            }
            finally
            {
                // Closes the original stream even when the reader was not closed because reading
                // failed.
                NetworkUtils.closeQuietly(instream);
            }
            return sb.toString();
        }
        // A null stream gives null rather than an empty string.
        return null;
    }
    
    public static void closeQuietly(final Closeable stream)
    {
        if (stream == null)
        {
            return;
        }
        try
        {
            stream.close();
        }
        catch (IOException ex)
        {
            AppLogger.logInfo(ex.getMessage());
        }
    }
    
}
