/*
 * Reads the app's own package info and manifest meta-data from PackageManager. The two version
 * lookups return 0 or "" when the package isn't found, while getMeta passes NameNotFoundException
 * on to its caller.
 */
package com.liu.mframe.helps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The installed version and the manifest's meta-data.
 */
public class PackageHelper {
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The application's meta-data value for the key, "" when it has none. */
	public static String getMeta(Context context, String key) throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		// metaData is null when the manifest declares no meta-data at all. A value of any type,
		// such as an Integer, is turned into text with toString.
		Object value = info.metaData == null ? null : info.metaData.get(key);
		return value == null ? "" : value.toString();
	}
}
