package com.liu.mframe.helps;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files on the storage card. A directory ends with "/" and is made when missing; a failure to
 * read or write is swallowed, since callers go on without the file.
 */
public class FileHelper {
	public static boolean checkFileExists(String dir, String name) {
		return new File(dir + name).isFile();
	}

	public static String getStringFromFile(String dir, String name) {
		try {
			return new String(Files.readAllBytes(new File(dir + name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	public static void saveStringToFile(String dir, String name, String text) {
		new File(dir).mkdirs();
		try (OutputStream out = new FileOutputStream(dir + name)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveBitmap(String dir, String name, Bitmap bitmap) {
		new File(dir).mkdirs();
		try (OutputStream out = new FileOutputStream(dir + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
