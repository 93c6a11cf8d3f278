package com.rentetec.cang.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.core.framework.app.MyApplication;
import com.core.framework.develop.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照、相册图片的保存和压缩
 */
public class ImageUtil {

	/**
	 * Directory, ending in "/", where the camera writes "123.jpg" and compressed copies are kept.
	 */
	public static String filePath = imageDir();

	/** Longest side of a compressed copy, in pixels. */
	private static final int MAX_SIDE = 1024;

	private static String imageDir() {
		File dir = null;
		MyApplication app = MyApplication.getInstance();
		if (app != null) {
			dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "cang/images");
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * Writes a JPEG copy of the image at srcPath, scaled down to at most MAX_SIDE pixels a side,
	 * as filePath + newName and returns that path. If the image cannot be read or written,
	 * srcPath is returned unchanged.
	 */
	public static String bitmap2File(String srcPath, String newName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		File file = saveImag(bitmap, newName);
		bitmap.recycle();
		return file == null ? srcPath : file.getAbsolutePath();
	}

	/**
	 * Saves the bitmap as JPEG under filePath with the given name, replacing a file of that name.
	 * Returns null when it cannot be written.
	 */
	public static File saveImag(Bitmap bitmap, String name) {
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.flush();
			return file;
		} catch (Exception e) {
			LogUtil.w(e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					LogUtil.w(e);
				}
			}
		}
	}

	/**
	 * File path of a picked image: file:// uris, content:// uris of the media store and the
	 * media documents of the system picker. Null when the path cannot be found.
	 */
	public static String getImageAbsolutePath(Activity context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// The document id is "image:<id>".
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if (split.length < 2) {
				return null;
			}
			Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					Long.parseLong(split[1]));
			return getDataColumn(context, contentUri);
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri);
		}
		return null;
	}

	private static String getDataColumn(Activity context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			LogUtil.w(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
