// Stands in for com.core.framework.image.universalimageloader.core.DisplayImageOptions of the maker's
// missing framework library (its copy of Universal Image Loader): builds real UIL 1.8.6 options.
package com.core.framework.image.universalimageloader.core;

import android.graphics.Bitmap;

public final class DisplayImageOptions {

	private final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	/** The real UIL options. */
	public com.nostra13.universalimageloader.core.DisplayImageOptions getOptions() {
		return options;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder cacheOnDisc(boolean cache) {
			builder.cacheOnDisc(cache);
			return this;
		}

		public Builder cacheInMemory(boolean cache) {
			builder.cacheInMemory(cache);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(builder.build());
		}
	}
}
