// Stands in for com.core.framework.image.image13.Image13lLoader of the maker's missing framework
// library: shows pictures from URLs in ImageViews through the real Universal Image Loader 1.8.6
// (memory and disc cache; placeholder = the resource the caller passes; fade-in variants).
package com.core.framework.image.image13;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.core.framework.image.universalimageloader.core.assist.FailReason;
import com.core.framework.image.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Image13lLoader {

	private static final int FADE_MS = 300;
	private static final Image13lLoader instance = new Image13lLoader();

	private final DisplayImageOptions plain = base().build();
	private final DisplayImageOptions fade = base().resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(FADE_MS)).build();
	private final DisplayImageOptions fadeNoStub = base().displayer(new FadeInBitmapDisplayer(FADE_MS)).build();

	public static Image13lLoader getInstance() {
		return instance;
	}

	private Context initedFor;

	/** Sets up the shared UIL instance for this application (default configuration on its cache folders). */
	public synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		if (ImageLoader.getInstance().isInited()) {
			if (app == initedFor) {
				return;
			}
			ImageLoader.getInstance().destroy();
		}
		initedFor = app;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
				.threadPoolSize(3).defaultDisplayImageOptions(plain).build());
	}

	private static DisplayImageOptions.Builder base() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	private ImageLoader loader(ImageView iv) {
		synchronized (this) {
			if (!ImageLoader.getInstance().isInited()) {
				init(iv.getContext());
			}
		}
		return ImageLoader.getInstance();
	}

	public void loadImage(String url, ImageView iv) {
		loader(iv).displayImage(url, iv, plain);
	}

	/** defaultResId is shown while loading, for an empty URL and when loading fails. */
	public void loadImage(String url, ImageView iv, int defaultResId) {
		loadImage(url, iv, defaultResId, 0);
	}

	/** As loadImage(url, iv, defaultResId), with the corners rounded by cornerPx when above 0. */
	public void loadImage(String url, ImageView iv, int defaultResId, int cornerPx) {
		DisplayImageOptions.Builder b = base().showStubImage(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId);
		if (cornerPx > 0) {
			b.displayer(new RoundedBitmapDisplayer(cornerPx));
		}
		loader(iv).displayImage(url, iv, b.build());
	}

	public void loadImage(String url, ImageView iv, final ImageLoadingListener listener) {
		loader(iv).displayImage(url, iv, plain, new com.nostra13.universalimageloader.core.assist.ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				listener.onLoadingFailed(imageUri, view, new FailReason(failReason));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				listener.onLoadingCancelled(imageUri, view);
			}
		});
	}

	/** Clears the view, then fades the picture in. */
	public void loadImageFade(String url, ImageView iv) {
		loader(iv).displayImage(url, iv, fade);
	}

	/** Keeps what the view shows until the picture arrives, then fades it in. */
	public void loadNoStubImageFade(String url, ImageView iv) {
		loader(iv).displayImage(url, iv, fadeNoStub);
	}
}
