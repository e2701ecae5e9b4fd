/*
 * Builds and holds one process-wide Apache HttpClient that speaks only HTTPS, on a port taken from
 * preferences, trusting the server certificate file in the app's cer folder and pinning its public
 * key through PinnedTrustManager. All state is static: initHttpClient sets httpClient and
 * serverCertificate, and raises the initialized flag only once every step has succeeded.
 * syncCookies and executeRequest each build the client lazily when the flag is down, then throw
 * FileNotFoundException through requireClient if it still does not exist. Calling syncCookies
 * before executeRequest supplies the request's Cookie header and the HttpContext that
 * executeRequest sends with it.
 */
package com.huawei.neteco.appclient.smartdc.net;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.AllClientPNames;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 获取安全通信客户端
 */
public class HttpClientHelper
{
    
    /**
     * Null until the first successful initHttpClient; a later failed rebuild leaves the earlier
     * client in place.
     */
    private static DefaultHttpClient httpClient;
    
    /**
     * Read by the PinnedSSLSocketFactory constructor, so initHttpClient must assign it before
     * creating that factory.
     */
    private static Certificate serverCertificate;
    
    /**
     * Replaced by every syncCookies call; executeRequest passes whatever context the last call
     * left, or null before any.
     */
    private static HttpContext httpContext = null;
    
    /**
     * Cleared through setInitialized(false) to make the next syncCookies or executeRequest rebuild
     * the client.
     */
    private static boolean initialized = false;
    
    /**
     * Allow-list of cipher suites; sockets enable only those the platform also supports, in this
     * order.
     */
    private static final String[] TLS_CIPHER_SUITES = new String[] {"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA", "TLS_RSA_WITH_AES_128_CBC_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA",
        "TLS_RSA_WITH_AES_256_CBC_SHA256", "TLS_RSA_WITH_AES_256_CBC_SHA"};
    
    /**
     * Computed once when the class loads, so AppState must already hold a current activity by the
     * first use of this class.
     */
    private static String certDir =
        AppState.getCurrentActivity().getFilesDir() + File.separator + "files" + File.separator + "cer";
    
    public static DefaultHttpClient getHttpClient()
    {
        return httpClient;
    }
    
    /**
     * Sets the flag which indicates whether the client has been initialized.
     * 
     * @param isInitialized
     *            The flag value to be set.
     */
    public static void setInitialized(final boolean isInitialized)
    {
        initialized = isInitialized;
    }
    
    /**
     * Initialize the http client(with SSL support) in the connection manager.
     */
    public static void initHttpClient()
    {
        FileInputStream ins = null;
        try
        {
            HttpParams httpParams = new BasicHttpParams();
            // The pool wait, the socket read timeout and the connect timeout all start at 40000
            // ms; executeRequest sets them again on every call.
            ConnManagerParams.setTimeout(httpParams, 40000L);
            // At most 10 pooled connections per route and 30 in total.
            ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(10));
            ConnManagerParams.setMaxTotalConnections(httpParams, 30);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
            // Redirects are not followed, so a 3xx response reaches the caller as is.
            HttpClientParams.setRedirecting(httpParams, false);
            HttpProtocolParams.setUserAgent(httpParams, "Android client");
            HttpConnectionParams.setSoTimeout(httpParams, 40000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 40000);
            HttpConnectionParams.setTcpNoDelay(httpParams, true);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192 * 2);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // 设置安全证书
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            ins = new FileInputStream(certDir + File.separator + "server.cer");
            serverCertificate = cerFactory.generateCertificate(ins);
            // An in-memory keystore, loaded with no stream, that holds only the one server
            // certificate under the alias trust.
            KeyStore trustStore = KeyStore.getInstance("PKCS12", "BC");
            trustStore.load(null, "".toCharArray());
            trustStore.setCertificateEntry("trust", serverCertificate);
            
            SSLSocketFactory sf = new PinnedSSLSocketFactory(trustStore);
            // 设置解析器
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // 获取存储的端口号
            String portString = PreferenceHelper.getInstance().getString("port", "32800");
            int port = Integer.parseInt(portString);
            // Only https is registered, with the stored port as its default, so URLs of any other
            // scheme have no socket factory.
            schemeRegistry.register(new Scheme("https", sf, port));
            
            ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            httpClient = new DefaultHttpClient(manager, httpParams);
            // Reached only after every step above succeeded; any caught exception skips it and
            // leaves the flag as it was.
            setInitialized(true);
        }
        // on failure the client stays uninitialized
        catch (CertificateException e)
        {
        }
        catch (FileNotFoundException e)
        {
        }
        catch (KeyStoreException e)
        {
        }
        catch (NoSuchProviderException e)
        {
        }
        catch (NoSuchAlgorithmException e)
        {
        }
        catch (IOException e)
        {
        }
        catch (KeyManagementException e)
        {
        }
        catch (UnrecoverableKeyException e)
        {
        }
        finally
        {
            if (null != ins)
            {
                try
                {
                    ins.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
    
    public static void syncCookies(final HttpGet get, final HttpPost post)
        throws FileNotFoundException
    {
        if (!initialized)
        {
            initHttpClient();
        }
        requireClient();
        // 保存Cookies
        CookieStore cookies = httpClient.getCookieStore();
        if (null != cookies)
        {
            // Stored cookies are flattened into name=value; pairs, e.g. s=1 and t=2 give s=1;t=2;
            // and that text becomes the shared session buffer. With no stored cookies the buffer
            // keeps its earlier value.
            List<Cookie> temp = cookies.getCookies();
            if (null != temp && !temp.isEmpty())
            {
                StringBuffer session = new StringBuffer(1024);
                for (int i = 0; i < temp.size(); i++)
                {
                    session.append(temp.get(i).getName()).append("=").append(temp.get(i).getValue()).append(";");
                }
                MyApplication.setSessionBuffer(session);
            }
        }
        // The Cookie header goes on get when it is non-null and otherwise on post, so at least one
        // must be given; the header is the buffer plus ;secure;httpOnly;, e.g.
        // s=1;t=2;;secure;httpOnly;.
        if (null != get)
        {
            get.setHeader("Cookie", MyApplication.getSessionBuffer().toString() + ";secure;httpOnly;");
        }
        else
        {
            post.setHeader("Cookie", MyApplication.getSessionBuffer().toString() + ";secure;httpOnly;");
        }
        
        if (null != cookies)
        {
            // The store is emptied after being copied, so only cookies from later responses are
            // collected next time, and the new context below points executeRequest at this same
            // store.
            cookies.clear();
        }
        httpClient.setCookieStore(cookies);
        httpContext = new BasicHttpContext();
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookies);
    }
    
    /**
     * 返回服务器响应结果
     * 
     * @param context
     *            context
     * @param httpRequest
     *            get请求
     * @return 响应
     * @throws ClientProtocolException
     *             如果发生http协议异常
     * @throws IOException
     *             如果发生I/O错误
     */
    public static HttpResponse executeRequest(final Context context, final HttpGet httpRequest)
        throws ClientProtocolException, IOException
    {
        if (!initialized)
        {
            initHttpClient();
        }
        requireClient();
        
        // These params belong to the one shared client, so the timeouts set here apply to every
        // request it runs, not just this one.
        HttpParams httpParams = HttpClientHelper.httpClient.getParams();
        if (MyApplication.isDebugMode())
        {// 调试模式设置超时时间
            // Debug mode allows 120000 ms, two minutes, for the pool wait, read and connect;
            // otherwise each is reset to 40000 ms.
            ConnManagerParams.setTimeout(httpParams, 120000);
            HttpConnectionParams.setSoTimeout(httpParams, 120000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 120000);
            
        }
        else
        {
            ConnManagerParams.setTimeout(httpParams, 40000);
            HttpConnectionParams.setSoTimeout(httpParams, 40000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 40000);
        }
        // Execute the request.
        HttpResponse response;
        // A proxy is used only off Wi-Fi and only when the system reports a default proxy host;
        // otherwise any proxy set earlier is removed first.
        if (!NetworkUtils.isWifiAvailable(context) && isProxyConfigured())
        {
            applyProxy();
            response = httpClient.execute(httpRequest, httpContext);
            
        }
        else
        {
            // disable the proxy
            HttpHost host = (HttpHost)httpClient.getParams().getParameter(AllClientPNames.DEFAULT_PROXY);
            if (host != null)
            {
                httpClient.getParams().removeParameter(AllClientPNames.DEFAULT_PROXY);
                
            }
            response = httpClient.execute(httpRequest, httpContext);
        }
        return response;
    }
    
    /**
     * Without a client, initHttpClient could not read the server certificate. That is reported as
     * the missing certificate file, which HttpUtil turns into "Cert_File_Not_Found".
     */
    private static void requireClient() throws FileNotFoundException
    {
        if (null == httpClient)
        {
            throw new FileNotFoundException(certDir + File.separator + "server.cer");
        }
    }
    
    private static boolean isProxyConfigured()
    {
        String proxyHost = android.net.Proxy.getDefaultHost();
        // TextUtils.isEmpty counts a null and an empty host alike as no proxy.
        if (TextUtils.isEmpty(proxyHost))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    private static void applyProxy()
    {
        // The proxy is set only when none is present, so a proxy chosen earlier stays until a
        // Wi-Fi or proxy-less call removes it.
        HttpHost host = (HttpHost)httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
        if (host == null)
        {
            String proxyHost = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            host = new HttpHost(proxyHost, port);
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
        }
    }
    
    /**
     * Overrides both createSocket methods so every socket comes from its own TLSv1.2 context,
     * whose only trust manager is PinnedTrustManager.
     */
    private static class PinnedSSLSocketFactory extends SSLSocketFactory
    {
        
        /**
         * Instance initializers run right after super(truststore), so this context exists when the
         * constructor body initializes it; the NoSuchAlgorithmException it may throw is covered by
         * the constructor's throws clause.
         */
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        
        public PinnedSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
        {
            super(truststore);
            
            sslContext.init(null, new TrustManager[] {new PinnedTrustManager(truststore, serverCertificate)},
                new SecureRandom());
            sslContext.getSupportedSSLParameters().setCipherSuites(TLS_CIPHER_SUITES);
            
        }
        
        /**
         * Layers TLS over an already connected socket; autoClose tells the new socket whether
         * closing it also closes the one underneath.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException
        {
            SSLSocket sslSocket =
                (SSLSocket)sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            sslSocket.setEnabledProtocols(new String[] {"TLSv1.2"});
            sslSocket.setEnabledCipherSuites(allowedCipherSuites(sslSocket));
            return sslSocket;
        }
        
        @Override
        public Socket createSocket()
            throws IOException
        {
            SSLSocket sslSocket = (SSLSocket)sslContext.getSocketFactory().createSocket();
            sslSocket.setEnabledProtocols(new String[] {"TLSv1.2"});
            sslSocket.setEnabledCipherSuites(allowedCipherSuites(sslSocket));
            return sslSocket;
        }
        
        private static String[] allowedCipherSuites(SSLSocket sslSocket)
        {
            // Filters the allow-list against the socket's supported suites, keeping allow-list
            // order, e.g. support for only the two TLS_RSA_WITH_AES_128 suites yields the SHA256
            // one then the SHA one; no overlap yields an empty array and no suite enabled.
            List<String> supported = Arrays.asList(sslSocket.getSupportedCipherSuites());
            List<String> allowed = new ArrayList<String>();
            for (String suite : TLS_CIPHER_SUITES)
            {
                if (supported.contains(suite))
                {
                    allowed.add(suite);
                }
            }
            return allowed.toArray(new String[allowed.size()]);
        }
    }
    
}
