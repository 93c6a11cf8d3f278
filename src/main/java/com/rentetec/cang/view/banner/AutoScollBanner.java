package com.rentetec.cang.view.banner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentetec.cang.listener.BannerOnClickListener;
import com.rentetec.cang.model.Banner;
import com.rentetec.cang.model.GoodsDetail;
import com.core.framework.image.image13.Image13lLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one page per picture in a looping pager with dots below, turning by itself every
 * few seconds once filled (stopSroll/startSroll pause and resume that). Banners open their target
 * when tapped (BannerOnClickListener). With setScale the height follows the width.
 */
public class AutoScollBanner extends FrameLayout {
	private BannerViewPager mViewPager;
	private LoopCirclePageIndicator mIndicator;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
	/** Height as a share of the width; 0 keeps the height the layout gives. */
	private float mScale;

	public AutoScollBanner(Context context) {
		super(context);
		init(context);
	}

	public AutoScollBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mViewPager = new BannerViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LoopCirclePageIndicator(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		addView(mIndicator, lp);
	}

	public void setScale(float scale) {
		this.mScale = scale;
		requestLayout();
	}

	/**
	 * Scale type of the pictures shown from now on (FIT_XY by default).
	 */
	public void setBannerScaleType(ImageView.ScaleType scaleType) {
		this.mScaleType = scaleType;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mScale > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * mScale);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Shows these banners; null or empty clears the banner.
	 */
	public void showBannerViews(List<Banner> banners) {
		List<View> views = new ArrayList<View>();
		if (banners != null) {
			Activity activity = findActivity();
			for (Banner banner : banners) {
				ImageView iv = newPicture(banner.img);
				iv.setOnClickListener(new BannerOnClickListener(activity, banner));
				views.add(iv);
			}
		}
		showViews(views);
	}

	/**
	 * Shows the goods pictures (their full-size img_url).
	 */
	public void showPictureViews(List<GoodsDetail.Picturue> pictures) {
		List<View> views = new ArrayList<View>();
		if (pictures != null) {
			for (GoodsDetail.Picturue picture : pictures) {
				views.add(newPicture(picture.img_url));
			}
		}
		showViews(views);
	}

	public void showUrlPicViews(ArrayList<String> urls) {
		List<View> views = new ArrayList<View>();
		if (urls != null) {
			for (String url : urls) {
				views.add(newPicture(url));
			}
		}
		showViews(views);
	}

	public void startSroll() {
		mViewPager.startCircleView();
	}

	public void stopSroll() {
		mViewPager.stopCircleView();
	}

	private ImageView newPicture(String url) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(mScaleType);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Image13lLoader.getInstance().loadImage(url, iv);
		return iv;
	}

	private void showViews(List<View> views) {
		LoopBannerAdapter adapter = new LoopBannerAdapter(views);
		mViewPager.setAdapter(adapter);
		mViewPager.setLoopMode(true, adapter.getOriginPosition());
		mViewPager.resetAutoCurrentIndex(adapter.getOriginPosition());
		mViewPager.setLoopPageIndicator(mIndicator, adapter.getRealCount());
		mIndicator.setViewPager(mViewPager);
		mIndicator.setNeedCircle(adapter.getRealCount() > 1);
		mIndicator.notifyDataSetChanged();
		if (adapter.getRealCount() > 1) {
			mViewPager.startCircleView();
		} else {
			mViewPager.stopCircleView();
		}
	}

	/** The Activity behind this view's context, which banner clicks start screens from. */
	private Activity findActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}
}
