/*
 * Wraps one private SharedPreferences file, opened through the current activity when the singleton
 * is first created, for storing booleans, strings and Gson-serialized maps. The static preferences
 * and editor fields are set only by the constructor, so getInstance must have run before the
 * static putMap or getListMap is called. getListMap reads back a map stored under a key when its
 * values are lists, decoding each element into a given class and merging the results into a
 * per-key cache.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@SuppressLint("CommitPrefEdits")
public final class PreferenceHelper
{
    private static PreferenceHelper instance;
    
    private static SharedPreferences preferences;
    
    private static Editor editor;
    
    /**
     * One map per key, shared by all getListMap calls with that key. Entries are overwritten by
     * name and never cleared here, so names that callers put into the returned map remain.
     */
    private static HashMap<String, HashMap<String, List<? extends Object>>> cachedLists =
        new HashMap<String, HashMap<String, List<? extends Object>>>();
    
    private PreferenceHelper()
    {
        preferences = AppState.getCurrentActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
    
    /**
     * Creates the instance on first use; that first call needs AppState to hold a current
     * activity, because the constructor opens the preferences file through it.
     */
    public static PreferenceHelper getInstance()
    {
        if (instance == null)
        {
            instance = new PreferenceHelper();
        }
        return instance;
    }
    
    @SuppressLint("SimpleDateFormat")
    public String getCurrentDateTime(String key)
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
        
    }
    
    @SuppressLint("SimpleDateFormat")
    public String getFormattedDateTime(String key)
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
        
    }
    
    public void putBoolean(String key, boolean value)
    {
        // commit writes synchronously before returning.
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public void putString(String jian, String data)
    {
        editor.putString(jian, data);
        editor.commit();
        
    }
    
    public static <K, V> boolean putMap(String key, Map<K, V> map)
    {
        // If Gson serialization throws, the exception is swallowed and false is returned, yet
        // apply still runs and saves any other edits pending on the shared editor; apply writes
        // asynchronously, unlike the commit used by the other puts.
        boolean result = false;
        try
        {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            editor.putString(key, json);
            result = true;
            
        }
        catch (Exception e)
        {
        }
        editor.apply();
        return result;
    }
    
    public static <V> HashMap<String, List<? extends Object>> getListMap(String key, Class<V> clsV)
    {
        String json = preferences.getString(key, "");
        Gson gson = new Gson();
        
        JsonObject obj;
        try
        {
            // When the stored text is not a JSON object, getAsJsonObject throws
            // IllegalStateException and a fresh map is returned instead of the cached one.
            obj = new JsonParser().parse(json).getAsJsonObject();
        }
        catch (IllegalStateException e)
        {
            return new HashMap<String, List<? extends Object>>();
        }
        
        // The cached map is reused only after a successful parse, so a caller still holding it
        // from an earlier call sees the new lists appear in place.
        HashMap<String, List<? extends Object>> result = cachedLists.get(key);
        if (result == null)
        {
            result = new HashMap<String, List<? extends Object>>();
            cachedLists.put(key, result);
        }
        Set<Entry<String, JsonElement>> entrySet = obj.entrySet();
        for (Entry<String, JsonElement> entry : entrySet)
        {
            String entryKey = entry.getKey();
            JsonElement value = entry.getValue();
            
            // Every value must be a JSON array; each element becomes one clsV instance, e.g.
            // {"a":[{...},{...}]} maps name "a" to a two-element list.
            JsonArray array = value.getAsJsonArray();
            List<V> list = new ArrayList<V>();
            for (JsonElement elem : array)
            {
                list.add(gson.fromJson(elem, clsV));
            }
            
            result.put(entryKey, list);
        }
        
        // Returns the key's shared cache itself, not a copy.
        return result;
    }
    
    public String getString(String key, String defValue)
    {
        return preferences.getString(key, defValue);
    }
    
    public boolean getBoolean(String key, boolean defValue)
    {
        return preferences.getBoolean(key, defValue);
    }
    
}
