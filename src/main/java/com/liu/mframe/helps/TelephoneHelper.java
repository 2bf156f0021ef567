package com.liu.mframe.helps;

import android.os.Build;

/**
 * What the phone is, for the request's common parameters.
 */
public class TelephoneHelper {
	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
