/*
 * Picks a directory for app storage by matching the device model and a two-valued SDK key against
 * hard-coded tables of candidate paths, trying the external table first and the internal table
 * second. A candidate counts only if a test file can be created in it, so each lookup touches the
 * file system and leaves that file in every path that passes. When no internal entry is usable
 * either, the path of StoragePaths.externalStorageDir is returned. The shared writeTestSuccess
 * flag holds the outcome of the latest write test.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.os.Build;

import com.huawei.neteco.appclient.smartdc.store.StoragePaths;

import java.io.File;
import java.io.IOException;

public class StoragePathUtils
{
	/**
	 * Set by every isPathWritable call that gets past the null and empty check; only the most
	 * recent result survives.
	 */
	static boolean writeTestSuccess = false;

	/**
	 * An empty result from the external lookup, meaning no row matched or none passed the write
	 * test, moves on to the internal table and its fallback.
	 */
	public static String getStoragePath()
	{
		String uniquePathTemple = getExternalStoragePath();
		if ("".equals(uniquePathTemple))
		{
			uniquePathTemple = getInternalStoragePath();
		}
		return uniquePathTemple;
	}

	/*
	 * this contains vendor_model/sdk version/path of external storage
	 */
	private static String getExternalStoragePath()
	{
		// Rows are read as model, SDK key and path, and order matters because the first usable row
		// for a model wins. A row whose key is neither "14" nor "14+" can never match, and a row
		// with an empty path always fails the write test, so such rows make the lookup return
		// empty for that model.
		String[][] externalStoragePath =
		{
		{ "motorola_me860", "", File.separator + "mnt" + File.separator + "sdcard-ext", },
		{ "moto_mt870", "14+", File.separator + "mnt" + File.separator + "sdcard-ext", },
		{ "motorola_xt883", "14+", File.separator + "mnt" + File.separator + "sdcard-ext", },
		{ "huawei_u8800", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "huawei_u8800pro", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "huawei_u8860", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "huawei hn3-u01", "14+", File.separator + "mnt" + File.separator + "ext_sdcard", },
		{ "huawei_t9200", "14+", File.separator + "mnt" + File.separator + "ext_sdcard", },
		{ "huawei_u9200", "14+", File.separator + "mnt" + File.separator + "ext_sdcard", },
		{ "huawei_u9500", "14+", File.separator + "mnt" + File.separator + "ext_sdcard", },
		{ "huawei hn3-u01", "14", File.separator + "mnt" + File.separator + "ext_sdcard", },
		{ "huawei c8815", "14", File.separator + "storage" + File.separator + "sdcard1", },
		{ "huawei c8815", "14+", File.separator + "storage" + File.separator + "sdcard1", },
		{ "huawei hn3-u01", "14+", File.separator + "mnt" + File.separator + "ext_sdcard", },
		{ "huawei g750-t20", "14+", File.separator + "storage" + File.separator + "sdcard1", },
		{ "huawei_u9202l-1", "14+", File.separator + "mnt" + File.separator + "sdcard2", },
		{ "samsung_gt-i9100", "14+", File.separator + "mnt" + File.separator + "sdcard" + File.separator + "external_sd", },
		{ "samsung_gt-i9300", "14+", File.separator + "mnt" + File.separator + "sdcard" + File.separator + "external_sd", },
		{ "samsung_gt-i8150", "14+", File.separator + "mnt" + File.separator + "sdcard" + File.separator + "external_sd", },
		{ "samsung_gt-i9220", "14+", File.separator + "mnt" + File.separator + "sdcard" + File.separator + "external_sd", },
		{ "samsung_gt-s6108", "14+", File.separator + "mnt" + File.separator + "sdcard" + File.separator + "external_sd", },
		{ "samsung_gt-s7508", "14+", File.separator + "mnt" + File.separator + "sdcard" + File.separator + "external_sd", },
		{ "samsung_gt-n7000", "14+", File.separator + "storage" + File.separator + "extSdCard", },
		{ "samsung_gt-n7100", "14+", File.separator + "storage" + File.separator + "extSdCard", },
		{ "samsung_gt-i9228", "14+", File.separator + "mnt" + File.separator + "sdcard" + File.separator + "external_sd", },
		{ "samsung_galaxy_nexus", "14+", "", },
		{ "lge_lg-p705", "14+", File.separator + "mnt" + File.separator + "sdcard" + File.separator + "external_sd", },
		};
		// Build.MODEL is compared case-insensitively with the first column, so the lower-case
		// names in the table match mixed-case model strings.
		String model = Build.MODEL;
		return findPathForDevice(model, externalStoragePath);
	}

	/*
	 * this contains vendor_model/sdk version/path of internal storage
	 * If no entry matches the device, the default external storage directory is used.
	 */
	public static String getInternalStoragePath()
	{
		// Several models list two paths; with rows "/storage/sdcard0" then "/mnt/sdcard", the
		// second is tried only when the first fails the write test.
		String[][] internalStoragePath =
		{
		{ "motorola_me860", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "motorola_me860", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "moto_mt870", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "moto_mt870", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "motorola_xt883", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "motorola_xt883", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "huawei_u8800", "14+", File.separator + "HWUserData", },
		{ "huawei_u8800pro", "14+", File.separator + "HWUserData", },
		{ "huawei_u8860", "14", File.separator + "HWUserData", },
		{ "huawei_u8860", "14+", File.separator + "mnt" + File.separator + "sdcard2", },
		{ "huawei_u8860", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "huawei c8815", "14", File.separator + "storage" + File.separator + "sdcard0", },
		{ "huawei c8815", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "huawei hn3-u01", "14", File.separator + "storage" + File.separator + "emulated" + File.separator + "0", },
		{ "huawei hn3-u01", "14+", File.separator + "storage" + File.separator + "emulated" + File.separator + "0", },
		{ "huawei_t9200", "14+", File.separator + "mnt" + File.separator + "ext_sdcard", },
		{ "huawei_u9200", "14+", File.separator + "mnt" + File.separator + "ext_sdcard", },
		{ "huawei_u9500", "14+", File.separator + "mnt" + File.separator + "ext_sdcard", },
		{ "huawei_u9202l-1", "14+", File.separator + "mnt" + File.separator + "sdcard2", },
		{ "samsung_gt-i9100", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "samsung_gt-i9100", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "samsung_gt-i9300", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "samsung_gt-i9300", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "samsung_gt-i8150", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "samsung_gt-i8150", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "samsung_gt-i9220", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "samsung_gt-i9220", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "samsung_gt-s6108", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "samsung_gt-s6108", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "samsung_gt-s7508", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "samsung_gt-s7508", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "samsung_gt-n7000", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "samsung_gt-n7000", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "samsung_gt-n7100", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "samsung_gt-n7100", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "samsung_gt-i9228", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		{ "samsung_gt-i9228", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "samsung_galaxy_nexus", "14+", File.separator + "mnt" + File.separator + "sdcard", },
		{ "lge_lg-p705", "14+", File.separator + "storage" + File.separator + "sdcard0", },
		};
		String model = Build.MODEL;
		// findPathForDevice returns "" rather than null when nothing matches, so the empty check
		// is what triggers the fallback.
		String uniquePathTemple = findPathForDevice(model, internalStoragePath);
		if (uniquePathTemple == null || "".equals(uniquePathTemple))
		{
			// The fallback path is returned without a write test.
			uniquePathTemple = StoragePaths.externalStorageDir.getPath();
			if (uniquePathTemple != null && !"".equals(uniquePathTemple))
			{
			}
		}
		return uniquePathTemple;
	}

	/*
	 * Looks up the path for the device in externalStoragePath or internalStoragePath, using the "14" or "14+" sdk version key
	 */
	private static String findPathForDevice(String model, String[][] inexternalStoragePath)
	{
		String uniquePathTemple = "";
		// SDK levels below 14 select rows keyed "14" and all others select rows keyed "14+"; the
		// key is compared as literal text, not as a numeric range.
		if (Build.VERSION.SDK_INT < 14)
		{
			uniquePathTemple = findMatchingPath(model, inexternalStoragePath, "14");
		}
		else if (Build.VERSION.SDK_INT >= 14)
		{
			uniquePathTemple = findMatchingPath(model, inexternalStoragePath, "14+");
		}
		return uniquePathTemple;
	}

	/**
	 * Take parameter externalStoragePath or param internalStoragePath to check model SDK version path
	 * 
	 * @param model
	 * @param externalStoragePath
	 * @param buildVersion
	 * @return String Choose a appropriate path which matches the storage according to model and the SDK
	 */
	private static String findMatchingPath(String model, String[][] externalStoragePath, String buildVersion)
	{
		String uniquePathTemple = "";
		// Scans in table order and stops at the first row passing all three tests; because &&
		// short-circuits, the write test, and so file creation, runs only for rows matching this
		// model and key.
		for (int i = 0; i < externalStoragePath.length; i++)
		{
			String[] InnerString = externalStoragePath[i];
			if (model.equalsIgnoreCase(InnerString[0]) && buildVersion.equalsIgnoreCase(InnerString[1]) && isPathWritable(InnerString[2]))
			{
				uniquePathTemple = InnerString[2];
				break;
			}
		}
		return uniquePathTemple;
	}

	/**
	 * Checks the path by writing a test file into it.
	 * 
	 * @param sdPath
	 * @return boolean whether it can write data to {sdPath}
	 */
	private static boolean isPathWritable(String sdPath)
	{
		boolean isSDExists = false;
		try
		{
			// Null or empty paths skip the test and report false.
			if (sdPath != null && !"".equals(sdPath))
			{
				String testFile = "isSDExistsTest.txt";
				File newFile = new File(sdPath + File.separator + testFile);
				// An existing test file is deleted first because createNewFile returns false when
				// the file already exists, which would otherwise fail a repeat check of a path
				// that passed before.
				if (newFile.exists())
				{
					writeTestSuccess = newFile.delete();
				}
				// The created file is left in place, so the next check of the same path takes the
				// delete branch above.
				writeTestSuccess = newFile.createNewFile();
				// An IOException or a false result from createNewFile marks the path unusable.
				isSDExists = writeTestSuccess;
			}
		}
		catch (IOException e)
		{
			isSDExists = false;
		}
		return isSDExists;
	}

}
