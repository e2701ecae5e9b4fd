package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;

/**
 * Finds resource ids by resource name.
 */
public class ResourceIdLookup
{
    /**
     * Id of the string resource with this name in the app's package, or 0 when there is none.
     */
    public static int getStringResourceId(Context context, String name)
    {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
