package com.liu.mframe.helps;

import android.os.Environment;

import java.io.File;

public class EnvironmentStateHelper {
	/** The storage card's root, or the data directory when there is none; never null. */
	public static File getExternalStorageDirectory() {
		File dir = Environment.getExternalStorageDirectory();
		return dir != null ? dir : Environment.getDataDirectory();
	}
}
