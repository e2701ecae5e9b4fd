/*
 * Base for request senders: subclasses implement sendRequest, build query URLs with buildFullUrl
 * and turn the reply into a Response with one of the two reflectResponse overloads, one for JSON
 * text and one for a raw stream. Both overloads pick the concrete ResponseData type from a class
 * name supplied by the caller.
 */
package com.huawei.neteco.appclient.smartdc.callback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.ResponseData;
import com.huawei.neteco.appclient.smartdc.impl.ExtensionManager;
import com.huawei.neteco.appclient.smartdc.impl.ResponseDataTypeAdapter;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 基本类
 * 
 */
public abstract class BaseRequest
{
    /**
     * Every construction calls ExtensionManager.init, so each subclass instance triggers it before
     * any request.
     */
    public BaseRequest()
    {
        ExtensionManager.init();
    }

    /**
     * 构建 请求url完整路径 
     */
    public String buildFullUrl(final String url, final Map<String, String> params)
    {
        StringBuffer fullURL = new StringBuffer(url);
        // Parameters are joined as key=value with no encoding; the first uses ? unless the url
        // already holds one, e.g. "/q?a=1" plus {b=2} gives "/q?a=1&b=2".
        String split = "?";
        //当原url有其他参数时，追加参数为&n=v...
        if (url.indexOf("?") != -1)
        {
            split = "&";
        }
        if (params != null && params.size() > 0)
        {
            Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext())
            {
                Entry<String, String> entryItem = iterator.next();
                fullURL.append(split).append(entryItem.getKey() + "=" + entryItem.getValue());
                split = "&";
            }
        }
        // Only spaces are escaped, across the whole string including the base url, so "/a b" with
        // {k=x y} becomes "/a%20b?k=x%20y".
        return fullURL.toString().replaceAll(" ", "%20");
    }

    /**
     * 发送请求
     */
    public abstract Response sendRequest(final String url, final Map<String, String> params);

    /**
     * 解析Json格式响应结果
     */
    protected Response reflectResponse(final String jsonResult, String dataClassName)
    {
        Response response = null;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The adapter gets the target class name so that the ResponseData part of Response is
        // deserialized into that type.
        gsonBuilder.registerTypeAdapter(ResponseData.class, new ResponseDataTypeAdapter(dataClassName));
        Gson gson = gsonBuilder.create();
        try
        {
            response = gson.fromJson(jsonResult, Response.class);
        }
        catch (JsonSyntaxException e)
        {
            AppLogger.debug("exception=" + e);
            AppLogger.logInfo(e.getMessage());
        }
        // Returns null when the text is not valid JSON, after logging the error.
        return response;
    }

    /**
     * 解析数据流形式响应结果
     */
    protected Response reflectResponse(final InputStream isResult, String dataClassName)
    {
        Response response = new Response();
        try
        {
            // The named class needs a public no-argument constructor and a public
            // setValue(InputStream) that reads the data itself; the result is cast to
            // ResponseData, and a failed cast is not caught here.
            Class<?> dataClass = Class.forName(dataClassName);
            Object dataObject = dataClass.newInstance();
            Method setValueMethod = dataClass.getMethod("setValue", InputStream.class);
            setValueMethod.invoke(dataObject, isResult);
            response.setResponseData((ResponseData)dataObject);
        }
        catch (ClassNotFoundException e)
        {
            AppLogger.logInfo(e.getMessage());
        }
        catch (InstantiationException e)
        {
            AppLogger.logInfo(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            AppLogger.logInfo(e.getMessage());
        }
        catch (NoSuchMethodException e)
        {
            AppLogger.logInfo(e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            AppLogger.logInfo(e.getMessage());
        }
        catch (InvocationTargetException e)
        {
            AppLogger.logInfo("exception=" + e.getTargetException());
        }
        // Unlike the JSON overload, each caught failure still returns a non-null Response, just
        // without response data.
        return response;
    }
	
}
