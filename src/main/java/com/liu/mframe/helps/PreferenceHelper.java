/*
 * Static wrappers over one private SharedPreferences file, named by FILE_NAME and opened from the
 * stored context on each call. Every put uses commit, which writes before it returns and blocks
 * the calling thread until then.
 */
package com.liu.mframe.helps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file. setContext must run first (MApplication).
 */
public class PreferenceHelper {
	private static final String FILE_NAME = "mframe_preference";
	/**
	 * Shared by all the methods; until setContext runs it is null, so any get or put made earlier
	 * throws a NullPointerException.
	 */
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	private static SharedPreferences preferences() {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return preferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return preferences().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		preferences().edit().putLong(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).commit();
	}
}
