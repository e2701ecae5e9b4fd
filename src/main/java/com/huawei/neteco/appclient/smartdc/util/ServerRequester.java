/*
 * Wraps the BaseRequest communicator passed to the constructor and turns numbered request codes
 * into typed results for language, login, license, verification code, logout and time zone. Most
 * methods send one code, cast the response data to the expected domain type and return null when
 * the response or its data is missing. login also builds the request parameters, merges the
 * transport error code and success flag into its result and records the user name in AppState on
 * success.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.ControlBean;
import com.huawei.neteco.appclient.smartdc.domain.LanguageOrTimeZoneInfo;
import com.huawei.neteco.appclient.smartdc.domain.LicenseInfo;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.ResultMsgInfo;
import com.huawei.neteco.appclient.smartdc.domain.ShowVerfyCode;
import com.huawei.neteco.appclient.smartdc.domain.VerifyCodeImg;
import com.huawei.neteco.appclient.smartdc.net.HttpUtil;
import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器发送登录、验证码、语言等请求
 */
public class ServerRequester
{
    /**
     * Set once by the constructor and used by every request method.
     */
    private BaseRequest communicator;
    
    public ServerRequester(BaseRequest comm)
    {
        this.communicator = comm;
    }
    
    /**
     * 获取网管语言
     * @return 网管语言，获取失败时返回null
     */
    public String getNetEcoLanguage()
    {
        String netEcoLanguage = null;
        // The response data for "1005" is cast to LanguageOrTimeZoneInfo, and its data string is
        // returned as the language.
        String resCode = "1005";
        Response responseLang = communicator.sendRequest(resCode, null);
        if (null != responseLang)
        {
            LanguageOrTimeZoneInfo datas =
                    (LanguageOrTimeZoneInfo) responseLang.getResponseData();
            if (null != datas)
            {
                netEcoLanguage = datas.getData();
            }
            
        }
        return netEcoLanguage;
    }
    
    /**
     * @param context
     * @param name 用户名
     * @param pwd 密码
     * @param verifCodeStr 验证码
     * @param androidImei 设备IMEI
     */
    public ResultMsgInfo login(Context context, String name, String pwd, String verifCodeStr,
            String androidImei)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("pass", pwd);
        params.put("ip", HttpUtil.getIpAddress(context));
        params.put("verifycode", verifCodeStr);
        String IMEI = null;
        // Falls back to HttpUtil's MAC address when the given IMEI is null or empty; whichever
        // value is chosen is sent under the "IMEI" key.
        if (null != androidImei && !"".equals(androidImei))
        {
            IMEI = androidImei;
        }
        else
        {
            IMEI = HttpUtil.getMacAddress();
        }
        params.put("IMEI", IMEI);
        
        Response response = communicator.sendRequest("1001", params);
        ResultMsgInfo resultMsgInfo = null;
        if (null != response)
        {
            // A fresh result is created first, so the error code and success flag can be set even
            // when the response has no data; when data is present, that object replaces it.
            resultMsgInfo = new ResultMsgInfo();
            boolean success = response.isSuccess();
            String errorCode = response.getErrorCode();
            if (null != response.getResponseData())
            {
                resultMsgInfo = (ResultMsgInfo) response.getResponseData();
            }
            resultMsgInfo.setOutErrorCode(errorCode);
            // Two success values are kept: setRequestSuccess stores the transport flag from
            // Response, while the result's own isSuccess decides whether the user name is
            // recorded.
            resultMsgInfo.setRequestSuccess(success);
            if (resultMsgInfo.isSuccess())
            {
                AppState.setUserName(name);
            }
        }
        else
        {
            // With no response, a result carrying AppState's login exception code is returned only
            // when that code is non-empty; otherwise the method returns null.
            if (null != AppState.getLoginRequireExcpCode()
                    && !AppState.getLoginRequireExcpCode().isEmpty())
            {
                resultMsgInfo = new ResultMsgInfo();
                resultMsgInfo.setOutErrorCode(AppState.getLoginRequireExcpCode());
            }
            
        }
        return resultMsgInfo;
        
    }
    
    /**
     * <获取License信息>
     * @return
     */
    public ControlBean getLicenseInfo()
    {
        String resCode = "1006";
        // Unlike the other getters, this always returns a ControlBean, which keeps its default
        // values when no response arrives.
        ControlBean licenseInfos = new ControlBean();
        Response responseLicens = communicator.sendRequest(resCode, null);
        if (null != responseLicens)
        {
            LicenseInfo licenseInfo = (LicenseInfo) responseLicens.getResponseData();
            boolean success = responseLicens.isSuccess();
            licenseInfos.setRequestSuess(success);
            if (null != licenseInfo)
            {
                licenseInfos.setuserpd(licenseInfo.isData());
            }
            
        }
        return licenseInfos;
    }
    
    public Bitmap getVerifyCodeImage()
    {
        Bitmap bitMap = null;
        Response response = communicator.sendRequest("1002", null);
        if (null != response)
        {
            // The data for "1002" is cast to VerifyCodeImg, whose value is the bitmap; null if
            // either the response or its data is missing.
            VerifyCodeImg verifyCodeImg = (VerifyCodeImg) response.getResponseData();
            if (verifyCodeImg != null)
            {
                bitMap = verifyCodeImg.getValue();
            }
        }
        return bitMap;
    }
    
    public void logout()
    {
        // The response is ignored; CrashHandler sends the same code during crash recovery.
        communicator.sendRequest("1007", null);
    }
    
    public ShowVerfyCode getShowVerifyCode()
    {
        ShowVerfyCode isShowVerfyCode = null;
        Response response = communicator.sendRequest("1003", null);
        if (null != response)
        {
            // Returns the response data as it is, which can itself be null.
            isShowVerfyCode = (ShowVerfyCode) response.getResponseData();
        }
        return isShowVerfyCode;
    }
    
    /**
     * 获取时区
     * @return 时区
     */
    public String getTimeZone()
    {
        String timeZone = null;
        String resCode = "1004";
        // Same flow as getNetEcoLanguage, with code "1004", and the data string is returned as the
        // time zone.
        Response response = communicator.sendRequest(resCode, null);
        if (null != response)
        {
            LanguageOrTimeZoneInfo timeZoneInfo =
                    (LanguageOrTimeZoneInfo) response.getResponseData();
            if (null != timeZoneInfo)
            {
                timeZone = timeZoneInfo.getData();
            }
        }
        return timeZone;
    }
}
