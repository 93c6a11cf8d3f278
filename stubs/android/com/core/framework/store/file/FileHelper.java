// Stands in for com.core.framework.store.file.FileHelper of the maker's missing framework library:
// a named cache folder on external storage when mounted, else in the app's cache dir.
package com.core.framework.store.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileHelper {

	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}
}
