package com.landebex.tools;

import android.graphics.Bitmap;

/**
 * A blur for header backgrounds: a box blur run three times over rows and columns, which comes
 * close to a Gaussian blur of the same radius.
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888
						: sentBitmap.getConfig(), true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			box(pix, tmp, w, h, radius, 1, w);
			box(tmp, pix, h, w, radius, w, 1);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours within radius along one direction: lines of length
	 * len, step apart inside a line and lineStep apart between lines. Edges repeat.
	 */
	private static void box(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		int size = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[base + clamp(i, len) * step];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int x = 0; x < len; x++) {
				out[base + x * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
				int p = in[base + clamp(x + radius + 1, len) * step];
				int q = in[base + clamp(x - radius, len) * step];
				a += (p >>> 24) - (q >>> 24);
				r += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
				g += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
				b += (p & 0xff) - (q & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : i >= len ? len - 1 : i;
	}
}
