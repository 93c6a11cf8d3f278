/*
 * Shows a list of image URIs as swipeable full-screen pages in a ViewPager, starting at the page
 * the caller chose. invoke packs the list and the start index into intent extras, which onCreate
 * reads back. The page listener and one direct call keep the title at "current/total".
 * PhotoAdapter builds each page on demand: it decodes local files at a screen-sized sample and
 * hands other URIs to the ImageView.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

import java.util.ArrayList;

/**
 * 图片浏览：左右滑动查看已选的图片，从点中的那张开始
 */
public class PhotoViewerActivity extends BaseActivity {

	private ArrayList<Uri> mUris;

	public static void invoke(Context context, ArrayList<Uri> uris, int index) {
		Intent intent = new Intent(context, PhotoViewerActivity.class);
		intent.putParcelableArrayListExtra("uris", uris);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_photo_viewer);
		mUris = getIntent().getParcelableArrayListExtra("uris");
		// Without the extra the list is empty, so getCount and the title's total read 0 instead of
		// failing on null.
		if (mUris == null) {
			mUris = new ArrayList<Uri>();
		}
		int index = getIntent().getIntExtra("index", 0);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_photo_viewer);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(index);
		// Called directly because setCurrentItem fires no page-selected event when the start index
		// is already the current page, e.g. 0.
		showIndex(index);
	}

	private void showIndex(int position) {
		setTitleText("", (position + 1) + "/" + mUris.size(), 0, true);
	}

	private Bitmap decodeSampled(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sample = 1;
		// Doubles the sample while a halved decode would still reach the screen's width or height.
		// For a 4000x3000 image on a 1080x1920 screen, 2000>=1080 gives 2; then 1000 and 750 are
		// both smaller, so it decodes at 2000x1500.
		while (opts.outWidth / (sample * 2) >= dm.widthPixels
				|| opts.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity match
			// is enough and destroyItem can remove it directly.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(PhotoViewerActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Uri uri = mUris.get(position);
			// Only file URIs are down-sampled; other schemes are loaded by the ImageView at full
			// size.
			if ("file".equals(uri.getScheme())) {
				iv.setImageBitmap(decodeSampled(uri.getPath()));
			} else {
				iv.setImageURI(uri);
			}
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
