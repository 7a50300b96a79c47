package com.pelsalix.didiweixue.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures picked or taken for a post: where to put them, how to shrink them and how to send them.
 */
public class ImageUtils {

	/**
	 * A new, not yet existing .jpg file (named by the time) in the folder under external storage;
	 * the folder is made when missing.
	 */
	@SuppressWarnings("deprecation")
	public static File getTempImagePathFile(String dir) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file;
		long time = System.currentTimeMillis();
		do {
			file = new File(folder, "IMG_" + (time++) + ".jpg");
		} while (file.exists());
		return file;
	}

	/**
	 * The file path of a picked picture: a file Uri's path, or the media store's data column for
	 * a content Uri; null when it can't be told.
	 */
	@SuppressWarnings("deprecation")
	public static String getPath(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Decodes the picture subsampled by a power of two so that it is not much larger than
	 * reqWidth x reqHeight; with exact it is then scaled to exactly that size.
	 */
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight, boolean exact) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (exact && bitmap != null) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		}
		return bitmap;
	}

	/**
	 * The file's bytes as Base64 text (no line breaks), the form a picture is sent in.
	 */
	public static String getContent(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			byte[] bytes = new byte[(int) new File(path).length()];
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
		} finally {
			in.close();
		}
	}
}
