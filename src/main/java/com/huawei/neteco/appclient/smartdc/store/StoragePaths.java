/*
 * Builds fixed paths once at class load: a neteco folder under the path StoragePathUtils returns,
 * with cer and image subfolders inside it, plus the external storage root.
 */
package com.huawei.neteco.appclient.smartdc.store;

import android.os.Environment;

import com.huawei.neteco.appclient.smartdc.util.StoragePathUtils;

import java.io.File;

public class StoragePaths {

    public static final File externalStorageDir = Environment.getExternalStorageDirectory();

    public static final String netecoDir = StoragePathUtils.getStoragePath() + File.separator + "neteco";

    public static final String cerDir = netecoDir + File.separator + "cer";

    public static final String imageDir = netecoDir + File.separator + "image";
}
