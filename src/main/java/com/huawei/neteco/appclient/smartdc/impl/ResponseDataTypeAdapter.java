/*
 * Turns a JSON element whose value is itself JSON text into a ResponseData of the class named at
 * construction. deserialize unwraps the string, parses it again and lets a shared plain Gson fill
 * an instance of that class. serialize produces no output.
 */
package com.huawei.neteco.appclient.smartdc.impl;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.huawei.neteco.appclient.smartdc.domain.ResponseData;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.lang.reflect.Type;

/**
 * ResponseData解析/序列化
 */
public class ResponseDataTypeAdapter implements JsonDeserializer<ResponseData>, JsonSerializer<ResponseData>
{
    /**
     * Shared by every adapter. It has no adapters registered, so the inner object is mapped field
     * by field instead of coming back into this deserializer.
     */
    private static Gson gson = new Gson();

    /**
     * Fully qualified name of the concrete ResponseData subclass to build. It is loaded anew on
     * each deserialize call.
     */
    private String className = "";

    /**
     * 构造函数
     */
    public ResponseDataTypeAdapter(String className)
    {
        this.className = className;
    }

    /**
     * 反序列化过程
     */
    @Override
    public ResponseData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException
    {

        ResponseData data = null;
        try
        {

            int length = json.toString().length();
            JsonParser jsonParser = new JsonParser();
            // The element arrives as a JSON string that holds JSON text, so its unescaped string
            // value is taken before parsing again. For example,
            // "{\"a\":1}" becomes {"a":1}.
            String strJe = json.getAsString();
            JsonElement je = jsonParser.parse(strJe);
            // A class that cannot be found is caught below: the error is logged and null is
            // returned. A loaded class that is not a ResponseData throws ClassCastException, which
            // is not caught here.
            data = (ResponseData)gson.fromJson(je, Class.forName(className));
        }
        catch (ClassNotFoundException e)
        {
            AppLogger.logInfo(e.getMessage());
        }
        return data;
    }

    /**
     * 序列化过程
     */
    @Override
    public JsonElement serialize(ResponseData src, Type typeOfSrc, JsonSerializationContext context)
    {
        // Do nothing
        return null;
    }

}
