/*
 * String helpers: Unicode normalization with placeholder rewriting, emptiness checks that also
 * treat the text "null" as empty, localized lookup by resource name through the current activity,
 * literal-separator splitting and fixed-width hex encoding.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.res.Resources;

import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.math.BigInteger;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class StringUtils
{
    public static String normalizeFdn(String oriFdn)
    {
        String s = null;
        if (oriFdn != null)
        {
            // NFKC folds compatibility forms, e.g. full-width letters to ASCII, before the
            // placeholder check; only the first placeholder found is rewritten, so text holding
            // both keeps "{infos}".
            s = Normalizer.normalize(oriFdn, Normalizer.Form.NFKC);
            if (s.contains("{ifos}"))
            {
                s = s.replace("{ifos}", "ifos");
            }
            else if (s.contains("{infos}"))
            {
                s = s.replace("{infos}", "infos");
            }
        }
        return s;
    }
    
    public static boolean isEmpty(String str)
    {
        return str == null || "".equals(str) || "null".equals(str);
    }
    
    public static String getLocalizedString(String name)
    {
        // Without an activity, or with an empty name, the result is ""; when the name has no
        // string resource, NotFoundException leaves the name itself as the result.
        if (AppState.getCurrentActivity() != null && isEmpty(name) == false)
        {
            try
            {
                name =
                    AppState.getCurrentActivity()
                        .getResources()
                        .getString(
                            ResourceIdLookup.getStringResourceId(AppState.getCurrentActivity(), name));
            }
            catch (Resources.NotFoundException e)
            {
                
            }
        }
        else
        {
            name = "";
        }
        return name;
    }
    
    public static String[] split(String sourse, String spliter)
    {
        // Input is trimmed first; "a,,b" with "," gives ["a", "", "b"], a trailing separator
        // yields a trailing "", and text without the separator yields an empty array rather than
        // one element.
        sourse = trimToEmpty(sourse);
        
        int start = 0;
        int spliterLen = spliter.length();
        
        List<String> list = new ArrayList<String>();
        
        while (true)
        {
            int next = sourse.indexOf(spliter, start);
            if (next == -1)
            {
                break;
            }
            list.add(sourse.substring(start, next));
            start = next + spliterLen;
        }
        
        if (list.size() > 0)
        {
            list.add(sourse.substring(sourse.lastIndexOf(spliter) + spliter.length(), sourse.length()));
        }
        
        String[] splits = new String[list.size()];
        list.toArray(splits);
        return splits;
    }
    
    public static String trimToEmpty(String s)
    {
        return s != null ? s.trim() : "";
    }
    
    public static String toHexString(byte[] array)
    {
        String str = new BigInteger(1, array).toString(16);
        // BigInteger drops leading zero bytes, so zeros are restored to reach two digits per byte:
        // {0x00, 0x0f} gives "f", a padding of 3, and then "000f".
        int paddingLen = array.length * 2 - str.length();
        if (paddingLen > 0)
        {
            str = String.format("%0" + paddingLen + "d", 0) + str;
        }
        return str;
    }
}
