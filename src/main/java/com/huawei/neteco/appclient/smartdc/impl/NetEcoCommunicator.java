/*
 * Sends a request for a command code to the live server, using the interface settings
 * ExtensionManager parsed. With no network connection or an unknown code it returns null, and so
 * does any request type other than GET, POST and GET_IS. GET builds the URL from the params with
 * buildFullUrl, POST hands the params to HttpUtil.post, and GET_IS fetches a stream that is mapped
 * to a Response directly. Text replies from GET and POST are mapped to a Response, except for four
 * data class names whose raw reply is stored in AppState while null is returned.
 */
package com.huawei.neteco.appclient.smartdc.impl;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.net.HttpClientHelper;
import com.huawei.neteco.appclient.smartdc.net.HttpUtil;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.util.FileUtils;
import com.huawei.neteco.appclient.smartdc.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class NetEcoCommunicator extends BaseRequest {

    @Override
    public Response sendRequest(String comCode, Map<String, String> params) {
        Response response = null;
        if (!NetworkUtils.isNetworkConnected(MyApplication.getAppContext())) {
            response = null;
        } else {
            InterfaceInfo extInfo = ExtensionManager.getInterfaceInfo(comCode);
            if (extInfo != null) {
                String url = extInfo.getUrl();
                // The configured url is only a path, joined to the remote base URL.
                url = new StringBuilder(String.valueOf(MyApplication.getRemoteUrl())).append(url).toString();
                String requestType = extInfo.getRequestType();
                String className = extInfo.getDataClassName();
                String result;
                if ("GET".equalsIgnoreCase(requestType)) {
                    String fullUrl = buildFullUrl(url, params);
                    result = HttpUtil.get(AppState.getCurrentActivity(), fullUrl);
                } else if ("POST".equalsIgnoreCase(requestType)) {
                    AppState.setLoginRequireExcpCode("");
                    result = HttpUtil.post(AppState.getCurrentActivity(), url, params);
                } else if ("GET_IS".equalsIgnoreCase(requestType)) {

                    InputStream isResult = null;
                    HttpEntity entity = null;
                    try {
                        // GET_IS ignores the params and requests the bare URL.
                        HttpGet httpRequest = new HttpGet(url);
                        HttpResponse res = HttpClientHelper.executeRequest(AppState.getCurrentActivity(), httpRequest);
                        int statusCode = res.getStatusLine().getStatusCode();
                        entity = res.getEntity();
                        // A status other than 200 or a missing entity aborts the request, leaving
                        // the response null.
                        if (statusCode == HttpStatus.SC_OK && entity != null) {
                            isResult = entity.getContent();
                        } else {
                            httpRequest.abort();
                        }
                        if (isResult != null) {
                            response = reflectResponse(isResult, className);
                        }
                    } catch (IllegalStateException e) {
                        return response;
                    } catch (ClientProtocolException e) {
                        return response;
                    } catch (IOException e) {
                        return response;
                    } finally {
                        closeEntity(entity);
                        FileUtils.closeQuietly(isResult);
                    }
                    return response;
                } else {
                    return null;
                }

                // For these four class names the caller gets a null response and reads the reply
                // text from AppState instead.
                if (className.contains("ElecTaskInfo") || className.contains("InspectionGuideRef")
                        || className.contains("upLoadFile") || className.contains("upLoadTaskInfo")) {
                    // A failed connection gives one of HttpUtil's "Cert_" codes, which is no
                    // reply text, so nothing is stored then.
                    AppState.setResponseJson(result != null && result.startsWith("Cert_") ? null : result);
                } else {
                    response = reflectResponse(result, className);
                }
            }

        }

        return response;

    }

    /**
     * Exceptions while getting or closing the content are ignored, so cleanup never throws.
     */
    private void closeEntity(HttpEntity entity) {
        if (entity != null) {
            try {
                FileUtils.closeQuietly(entity.getContent());
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        }
    }

}
