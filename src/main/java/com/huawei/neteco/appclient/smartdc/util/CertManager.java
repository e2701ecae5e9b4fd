package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;

import com.huawei.neteco.appclient.smartdc.store.StoragePaths;

import java.io.File;

/**
 * Looks after the folder on storage from which server certificates are imported. The storage
 * scan for certificate files covers this folder, so a user can put a .cer file there.
 */
public class CertManager
{
    private static final CertManager INSTANCE = new CertManager();
    
    private CertManager()
    {
    }
    
    public static CertManager getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * Creates the import folder (StoragePaths.cerDir) when it is missing. Without mounted storage
     * the folder cannot be made and nothing changes.
     */
    public void init(Context context)
    {
        new File(StoragePaths.cerDir).mkdirs();
    }
}
