// Stands in for com.core.framework.image.universalimageloader.core.ImageLoader of the maker's missing
// framework library (its copy of Universal Image Loader): the cache controls of the real UIL 1.8.6
// ImageLoader singleton that Image13lLoader loads with.
package com.core.framework.image.universalimageloader.core;

public class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	private com.nostra13.universalimageloader.core.ImageLoader uil() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	public void clearDiscCache() {
		if (uil().isInited()) {
			uil().clearDiscCache();
		}
	}

	public void clearMemoryCache() {
		if (uil().isInited()) {
			uil().clearMemoryCache();
		}
	}
}
