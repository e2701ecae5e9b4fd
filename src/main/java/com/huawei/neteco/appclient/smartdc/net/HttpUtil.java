/*
 * Sends GET and form-encoded POST requests through the shared client from HttpClientHelper, and
 * returns either the response body as text or one of a few fixed error-code strings. get and post
 * each build a RequestTask, which checks connectivity, syncs cookies before and after the call,
 * unwraps gzip bodies and reads them through readStream. Checked exceptions thrown by the task
 * become the error strings, and post also stores that code in AppState. Constructing a RequestTask
 * resets the shared static responseBuffer. The remaining methods report network state and the
 * device's MAC and IPv4 address.
 */
package com.huawei.neteco.appclient.smartdc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpUtil
{
    
    /**
     * 当前可中止的Get请求
     */
    private static HttpGet currentGet = null;
    
    /**
     * 当前可中止的Post请求
     */
    private static HttpPost currentPost = null;
    
    /**
     * 响应的字符串缓存
     */
    private static StringBuffer responseBuffer = new StringBuffer();
    
    /**
     * request方法
     * 
     */
    enum HttpMethod
    {
        GET, POST
    }
    
    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false. RequestTask.execute calls this first and returns null when it is
     * false.
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null)
        {
            return netInfo.isConnected();
        }
        return false;
    }
    
    /**
     * 获得网络API响应的字符串
     * 
     */
    public static String get(Context context, String url)
    {
        // A null context yields null, and so does a disconnected device, because
        // RequestTask.execute returns null then; callers must handle null separately from the
        // error-code strings.
        if (context == null)
        {
            return null;
        }
        
        try
        {
            // Key and algorithm failures map to Cert_Path_Validator, a missing certificate file or
            // refused host connection to Cert_File_Not_Found, and a CertificateException to
            // Cert_Certificate; these strings come back in place of a body.
            RequestTask request = new RequestTask(context, url, HttpMethod.GET, null);
            return request.execute();
        }
        catch (KeyManagementException e)
        {
            AppLogger.logInfo(e.getMessage());
            return "Cert_Path_Validator";
        }
        catch (UnrecoverableKeyException e)
        {
            AppLogger.logInfo(e.getMessage());
            return "Cert_Path_Validator";
        }
        catch (KeyStoreException e)
        {
            AppLogger.logInfo(e.getMessage());
            return "Cert_Path_Validator";
        }
        catch (NoSuchProviderException e)
        {
            AppLogger.logInfo(e.getMessage());
            return "Cert_Path_Validator";
        }
        catch (NoSuchAlgorithmException e)
        {
            AppLogger.logInfo(e.getMessage());
            return "Cert_Path_Validator";
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException and HttpHostConnectException both extend IOException, so their
            // catches must stay above the IOException one or the compiler rejects them as
            // unreachable.
            return "Cert_File_Not_Found";
        }
        catch (CertPathValidatorException e)
        {
            AppLogger.logInfo(e.getMessage());
            return "Cert_Path_Validator";
        }
        catch (CertificateException e)
        {
            return "Cert_Certificate";
        }
        catch (HttpHostConnectException e)
        {
            return "Cert_File_Not_Found";
        }
        catch (IOException e)
        {
            // Any other I/O failure, such as a dropped connection, is also reported as
            // Cert_Path_Validator.
            AppLogger.logInfo(e.getMessage());
            return "Cert_Path_Validator";
        }
    }
    
    /**
     * 发送带参数的POST请求
     * 
     */
    public static String post(Context context, String url, Map<String, String> params)
    {
        try
        {
            // Unlike get, each error code except the one for HttpHostConnectException is also
            // stored through AppState.setLoginRequireExcpCode before being returned.
            if (context == null)
            {
                return null;
            }
            
            // Params may be null or empty; addParams then adds no pairs and the request carries an
            // empty form body.
            RequestTask request = new RequestTask(context, url, HttpMethod.POST, params);
            return request.execute();
        }
        catch (KeyManagementException e)
        {
            AppLogger.logInfo(e.getMessage());
            AppState.setLoginRequireExcpCode("Cert_Path_Validator");
            return "Cert_Path_Validator";
        }
        catch (UnrecoverableKeyException e)
        {
            AppLogger.logInfo(e.getMessage());
            AppState.setLoginRequireExcpCode("Cert_Path_Validator");
            return "Cert_Path_Validator";
        }
        catch (KeyStoreException e)
        {
            AppLogger.logInfo(e.getMessage());
            AppState.setLoginRequireExcpCode("Cert_Path_Validator");
            return "Cert_Path_Validator";
        }
        catch (NoSuchProviderException e)
        {
            AppLogger.logInfo(e.getMessage());
            AppState.setLoginRequireExcpCode("Cert_Path_Validator");
            return "Cert_Path_Validator";
        }
        catch (NoSuchAlgorithmException e)
        {
            AppLogger.logInfo(e.getMessage());
            AppState.setLoginRequireExcpCode("Cert_Path_Validator");
            return "Cert_Path_Validator";
        }
        catch (FileNotFoundException e)
        {
            AppState.setLoginRequireExcpCode("Cert_File_Not_Found");
            return "Cert_File_Not_Found";
        }
        catch (CertPathValidatorException e)
        {
            AppLogger.logInfo(e.getMessage());
            AppState.setLoginRequireExcpCode("Cert_Path_Validator");
            return "Cert_Path_Validator";
        }
        catch (CertificateException e)
        {
            AppState.setLoginRequireExcpCode("Cert_Certificate");
            return "Cert_Certificate";
        }
        catch (HttpHostConnectException e)
        {
            // A refused host connection returns Cert_File_Not_Found without recording anything in
            // AppState.
            return "Cert_File_Not_Found";
        }
        catch (IOException e)
        {
            AppLogger.logInfo(e.getMessage());
            AppState.setLoginRequireExcpCode("Cert_Path_Validator");
            return "Cert_Path_Validator";
        }
    }
    
    /**
     * 读取网络返回流
     * 
     */
    public static String readStream(InputStream result)
    {
        String response = null;
        try
        {
            // Delegates to NetworkUtils.readStream and returns null instead of throwing when that
            // fails with an IOException.
            response = NetworkUtils.readStream(result);
        }
        catch (IOException e)
        {
            AppLogger.logInfo(e.getMessage());
        }
        return response;
    }
    
    /**
     * 获得APP安装的移动设备的Mac地址
     * 
     */
    public static String getMacAddress()
    {
        // Uses the application-wide context from MyApplication rather than a caller's context.
        WifiManager wifi =
                (WifiManager)MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wifi != null)
        {
            info = wifi.getConnectionInfo();
        }
        // Starts as an empty string so a missing WifiManager or connection info yields "" rather
        // than null.
        String macAddress = "";
        if (info != null)
        {
            macAddress = info.getMacAddress();
        }
        return macAddress;
    }
    
    /**
     * 获得APP安装的移动设备的Ip地址
     * 
     */
    public static String getIpAddress(Context context)
    {
        String ipAddress = "";
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ipAddress = wifiIpString(ipAddress, wifiInfo);
        }
        else
        {
            try
            {
                // NetworkInterface.getNetworkInterfaces returns null when the device has no
                // interfaces, hence the null check in the loop condition.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null
                        && en.hasMoreElements();)
                {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                            .hasMoreElements();)
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        ipAddress = chooseIpv4Address(ipAddress, inetAddress);
                    }
                }
            }
            catch (SocketException ex)
            {
                // On SocketException the address collected so far, possibly "", is returned.
                AppLogger.logInfo(ex.getMessage());
            }
        }
        return ipAddress;
    }
    
    private static String chooseIpv4Address(String ipAddress, InetAddress inetAddress)
    {
        // Returns the incoming value for loopback or IPv6 addresses, so a skipped address never
        // clears an earlier match.
        if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address))
        {
            ipAddress = inetAddress.getHostAddress().toString();
        }
        return ipAddress;
    }
    
    private static String wifiIpString(String ipAddress, WifiInfo wifiInfo)
    {
        // With no WifiInfo the passed-in value is returned unchanged.
        if (wifiInfo != null)
        {
            // The int holds the first octet in its lowest byte, so it is read from low byte to
            // high: 0x0100A8C0 gives C0, A8, 00, 01, which is 192.168.0.1.
            int ipAddressInt = wifiInfo.getIpAddress();
            ipAddress =
                    new StringBuilder().append((ipAddressInt & 0xff)).append(".")
                            .append((ipAddressInt >> 8 & 0xff)).append(".")
                            .append((ipAddressInt >> 16 & 0xff)).append(".")
                            .append((ipAddressInt >> 24 & 0xff)).toString();
        }
        return ipAddress;
    }
    
    /**
     * Holds one request's inputs and its live HttpRequestBase, which closeQuietly aborts once
     * execute finishes.
     */
    private static class RequestTask
    {
        String url;
        
        Map<String, String> params;
        
        HttpMethod method;
        
        Context context;
        
        /**
         * Assigned in execute before the call is sent, so closeQuietly can abort it; null until
         * then.
         */
        HttpRequestBase request;
        
        public RequestTask(Context context, String url, HttpMethod method, Map<String, String> params)
        {
            this.context = context;
            this.url = url;
            this.method = method;
            this.params = params;
            // Every new task replaces the shared static responseBuffer.
            responseBuffer = new StringBuffer();
            AppLogger.debug("Url:" + url);
        }
        
        public String execute() throws IOException, CertPathValidatorException, KeyManagementException, UnrecoverableKeyException, CertificateException, KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException
        {
            InputStream in = null;
            String str = null;
            
            // Without a connected network no request is made and null is returned.
            if (!HttpUtil.isNetworkConnected(context))
            {
                return str;
            }
            
            try
            {
                if (method == HttpMethod.GET)
                {
                    HttpGet currentGet = new HttpGet(url);
                    request = currentGet;
                    
                    // Cookies are synced into the request before sending and again after a 200
                    // response; GET calls pass the request first and null second, POST calls the
                    // other way round.
                    HttpClientHelper.syncCookies(currentGet, null);
                    HttpResponse res = HttpClientHelper.getHttpClient().execute(currentGet);
                    
                    int statusCodeGet = res.getStatusLine().getStatusCode();
                    HttpEntity entityGet = res.getEntity();
                    
                    // A non-200 status or a missing entity skips the read here and continues to
                    // the finally block.
                    if (statusCodeGet == HttpStatus.SC_OK && entityGet != null)
                    {
                        HttpClientHelper.syncCookies(currentGet, null);
                        
                        in = entityGet.getContent();
                        Header contentEncoding = res.getFirstHeader("Content-Encoding");
                        in = maybeGunzip(in, contentEncoding);
                        
                        // The body is fully read here, before finally closes the stream and aborts
                        // the request.
                        str = readStream(in);
                        return str;
                    }
                }
                else
                {
                    
                    HttpPost currentPost = new HttpPost(url);
                    request = currentPost;
                    HttpClientHelper.syncCookies(null, currentPost);
                    List<NameValuePair> pair = new ArrayList<NameValuePair>();
                    addParams(pair);
                    
                    // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded
                    // body encoded in UTF-8.
                    currentPost.setEntity(new UrlEncodedFormEntity(pair, HTTP.UTF_8));
                    
                    HttpResponse response = HttpClientHelper.getHttpClient().execute(currentPost);
                    
                    int statusCodePost = response.getStatusLine().getStatusCode();
                    // A non-200 POST response, or a 200 with no entity, falls through to the
                    // finally block without reading anything.
                    if (statusCodePost == HttpStatus.SC_OK)
                    {
                        HttpClientHelper.syncCookies(null, currentPost);
                        
                        HttpEntity entityPost = response.getEntity();
                        Header contentEncoding = response.getFirstHeader("Content-Encoding");
                        if (entityPost != null)
                        {
                            in = entityPost.getContent();
                            in = maybeGunzip(in, contentEncoding);
                            str = readStream(in);
                            return str;
                        }
                        
                    }
                }
            }
            catch (IllegalStateException e)
            {
            }
            finally
            {
                // finally runs after the return value has been computed, so closing and aborting
                // here never affect a body already read.
                closeQuietly(in);
            }
            
            // failure path: the stream is read once more after being closed
            str = readStream(in);
            return str;
        }
        
        /**
         * Close errors are ignored. It then aborts this task's own request, which releases the
         * connection.
         */
        private void closeQuietly(Closeable in)
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ignore)
                {
                }
            }
            
            if (request != null)
            {
                request.abort();
            }
        }
        
        private InputStream maybeGunzip(InputStream in, Header contentEncoding) throws IOException
        {
            // Only a Content-Encoding of gzip, in any letter case, triggers wrapping; a missing
            // header or any other value returns the stream unchanged. The GZIPInputStream
            // constructor reads the gzip header at once, so a body that isn't gzip fails here with
            // an IOException.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
            {
                return new GZIPInputStream(new BufferedInputStream(in));
            }
            else
            {
                return in;
            }
        }
        
        private void addParams(List<NameValuePair> pair)
        {
            // Each map entry becomes one name-value pair in the map's iteration order; a null or
            // empty map adds nothing.
            if (params != null && !params.isEmpty())
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    pair.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
        }
    }
}
