// Stands in for com.core.framework.image.universalimageloader.core.assist.ImageLoadingListener of the
// maker's missing framework library (its copy of Universal Image Loader); Image13lLoader adapts it
// to the real UIL 1.8.6 listener.
package com.core.framework.image.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
