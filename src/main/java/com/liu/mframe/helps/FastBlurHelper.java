package com.liu.mframe.helps;

import android.graphics.Bitmap;

/**
 * A box blur: each pixel becomes the mean of the pixels within radius, across then down.
 */
public class FastBlurHelper {
	public static Bitmap fastblur(Bitmap source, int radius) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		pixels = pass(pixels, w, h, radius, 1, w);
		pixels = pass(pixels, h, w, radius, w, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs along lines of the given length; step walks a line, stride moves to the next one. */
	private static int[] pass(int[] in, int length, int lines, int radius, int step, int stride) {
		int[] out = new int[in.length];
		for (int line = 0; line < lines; line++) {
			int start = line * stride;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int c = in[start + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}
}
