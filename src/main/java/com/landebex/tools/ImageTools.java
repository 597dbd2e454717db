package com.landebex.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageTools {

	/** The folder of the temp images: Tools.IMAGE_FILE_LOCATION and Tools.getimage(i). */
	static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cowork";

	/** The largest width an image keeps for upload. */
	private static final int MAX_WIDTH = 750;

	/** The rotation written in the photo's EXIF data, in degrees. */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Shrinks the image to at most MAX_WIDTH wide. */
	public static Bitmap small(Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() <= MAX_WIDTH) {
			return bitmap;
		}
		int height = bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, Math.max(1, height), true);
	}

	/** Writes bitmap as a JPEG to DIR + name (name starts with "/"). */
	public static void saveImage(String name, Bitmap bitmap) {
		try {
			File file = new File(DIR + name);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
