/*
 * Shows the guide images in a swipeable pager, one full-size image per page; only the last page
 * reacts to a tap, which opens MainActivity and closes the guide.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;

/**
 * 引导页：新版本第一次启动时显示，点最后一页进入首页。
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Page order; the last entry is the page that leads on.
	 */
	private static final int[] PAGES = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4, R.drawable.guide5 };

	public static void invoke(Activity activity) {
		activity.startActivity(new Intent(activity, GuideActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_guide, false, false);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its ImageView.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(GuideActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				// Only the last page gets the click listener.
				if (position == PAGES.length - 1)
					page.setOnClickListener(GuideActivity.this);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are removed and rebuilt in instantiateItem when needed
				// again.
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		MainActivity.invoke(this);
		// Finishing keeps Back from returning to the guide.
		finish();
	}
}
