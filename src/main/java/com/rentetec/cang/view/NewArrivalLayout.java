/*
 * Shows a list of goods as a looping banner with three goods per page. showBannerViews splits the
 * list into OnePageLayout pages, and each page reads its goods from the shared mGoodss list by
 * page index. The pages go to a LoopBannerAdapter on the BannerViewPager, which is tied to a
 * circle indicator. The first non-empty call builds the adapter through setPageAdapter; later
 * calls swap in new pages, repair the current index and restart auto-scroll if this layout is
 * visible. startSroll and stopSroll drive auto-scroll, and a single tap on the pager clicks the
 * current page view.
 */
package com.rentetec.cang.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.view.banner.BannerViewPager;
import com.rentetec.cang.view.banner.BaseViewPager;
import com.rentetec.cang.view.banner.LoopBannerAdapter;
import com.rentetec.cang.view.banner.LoopCirclePageIndicator;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.image.image13.Image13lLoader;

import java.util.ArrayList;
import java.util.List;

public class NewArrivalLayout extends LinearLayout implements
		BaseViewPager.OnSingleTouchListener {

	/**
	 * Each constructor casts the context, so this view must be created with an Activity; any other
	 * Context throws ClassCastException.
	 */
	private Activity mContext;

	/**
	 * Stays null until the first non-empty showBannerViews call, which uses this to choose between
	 * building the adapter and refilling it.
	 */
	private LoopBannerAdapter mBannerAdater;
	private LoopCirclePageIndicator mPageIndicator;
	private BannerViewPager mViewPager;

	public NewArrivalLayout(Context context) {
		super(context);
		this.mContext = (Activity) context;
		init();
	}

	public NewArrivalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = (Activity) context;
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Inflating with this as root attaches the layout's children directly, so the findViewById
		// calls below can reach the pager and indicator.
		LayoutInflater.from(mContext).inflate(R.layout.layer_new_arrival, this);

		mViewPager = (BannerViewPager) findViewById(R.id.vp_ad_view_pager);
		mPageIndicator = (LoopCirclePageIndicator) findViewById(R.id.idc_ad_indicator);

	}

	private boolean dataVisibility() {
		return getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * Maps the pager's auto index to a real page; if it falls at or past the real page count it
	 * resets to the adapter's origin position, otherwise it re-selects that index without
	 * animation, then sizes the indicator to the real count.
	 */
	private void setPageAdapter(LoopBannerAdapter adapter) {
		this.mBannerAdater = adapter;
		mViewPager.setAdapter(mBannerAdater);
		mViewPager.setLoopMode(true, mBannerAdater.getOriginPosition());
		if (mBannerAdater.convertRealPosition(mViewPager.getAutoCurrentIndex()) >= mBannerAdater
				.getRealCount()) {
			mViewPager.resetAutoCurrentIndex(mBannerAdater.getOriginPosition());
		} else {
			mViewPager.setCurrentItem(mViewPager.getAutoCurrentIndex(), false);
		}
		mViewPager.setLoopPageIndicator(mPageIndicator,
				mBannerAdater.getRealCount());
		mPageIndicator.setViewPager(mViewPager);
	}

	/**
	 * 是否显示指示器
	 * 
	 * @param visible
	 */
	public void setIndicatorVisible(int visible) {
		mPageIndicator.setVisibility(visible);
	}

	private void showAdvertisementView() {
		findViewById(R.id.rlayout_advertisement).setVisibility(View.VISIBLE);
	}

	/**
	 * OnePageLayout reads goods from this list at page * column + item index, so it must be
	 * assigned before any page is built.
	 */
	List<GoodInfo> mGoodss;

	/**
	 * 显示广告
	 * 
	 * @param goodss
	 */
	public void showBannerViews(List<GoodInfo> goodss) {
		this.mGoodss = goodss;
		List<View> mViews = null;

		// The indicator's circle mode is turned off only when there is exactly one good.
		if (goodss != null && goodss.size() > 0) {
			mViews = new ArrayList<View>(goodss.size());
			if (goodss.size() == 1) {
				mPageIndicator.setNeedCircle(false);
			} else {
				mPageIndicator.setNeedCircle(true);
			}

		} else if (goodss == null || goodss.size() == 0) {
			return;
		}

		// Ceiling of count / 3: 7 goods give 7 / 3 + 1 = 3 pages, and 6 goods give exactly 2.
		int size;
		if (goodss.size() % 3 == 0) {
			size = goodss.size() / 3;
		} else {
			size = goodss.size() / 3 + 1;
		}

		for (int i = 0; i < size; i++) {
			OnePageLayout onePage = new OnePageLayout(mContext);
			onePage.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mViews.add(onePage);
			// The tag is set after the add, so it is 1-based: the first page gets 1.
			onePage.setTag(mViews.size());
			onePage.setPage(i);
			// Only the last page takes the remainder: with 7 goods, pages 0 and 1 get 3 items and
			// page 2 gets 7 % 3 = 1.
			if (i == size - 1 && goodss.size() % 3 != 0)
				onePage.addItems(goodss.size() % 3);
			else
				onePage.addItems(3);

			onePage.setItemInOnePageListener(new ItemInOnePageListener() {

				@Override
				public void onItemClick(int position) {

				}
			});
		}

		if (mBannerAdater == null) {
			mBannerAdater = new LoopBannerAdapter(mViews);
			setPageAdapter(mBannerAdater);
		} else {
			mBannerAdater.setData(mViews);

			// The same range check as in setPageAdapter, needed because the new data may have
			// fewer pages than the index the pager currently holds.
			if (mBannerAdater.convertRealPosition(mViewPager
					.getAutoCurrentIndex()) >= mBannerAdater.getRealCount()) {
				mViewPager.resetAutoCurrentIndex(mBannerAdater
						.getOriginPosition());
			} else {
				mViewPager.setCurrentItem(mViewPager.getAutoCurrentIndex(),
						false);
			}
			mViewPager.setLoopPageIndicator(mPageIndicator,
					mBannerAdater.getRealCount());
			mPageIndicator.notifyDataSetChanged();
			// Auto-scroll restarts here only on a refresh and only while this layout is visible;
			// the first load does not start it.
			if (dataVisibility() && mViewPager != null) {
				mViewPager.startCircleView();
			}
		}

		// hideBanner uses INVISIBLE rather than GONE, so the banner area keeps its space when
		// hidden.
		showAdvertisementView();
	}

	public void hideBanner() {
		findViewById(R.id.rlayout_advertisement).setVisibility(View.INVISIBLE);
	}

	public void startSroll() {
		if (null != mViewPager) {
			mViewPager.startCircleView();
		}
	}

	public void stopSroll() {
		if (null != mViewPager) {
			mViewPager.stopCircleView();
		}
	}

	/**
	 * Clicks the view the adapter returns for the current pager item. performClick is used below
	 * API 15 because callOnClick only exists from 15. Any exception is logged and swallowed,
	 * including the null access when no adapter has been set yet.
	 */
	@Override
	public void onSingleTouch() {
		try {
			if (Build.VERSION.SDK_INT < 15) {
				mBannerAdater.getItem(mViewPager.getCurrentItem())
						.performClick();
			} else {
				mBannerAdater.getItem(mViewPager.getCurrentItem()).callOnClick();
			}
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	public interface ItemInOnePageListener {
		void onItemClick(int position);
	}

	/**
	 * 一页
	 * 
	 */
	class OnePageLayout extends LinearLayout {
		/**
		 * Holds items in the order they were added; an item's index here gives both the good it
		 * reads and the position it reports on click.
		 */
		List<View> items = new ArrayList<View>();
		private int item_width, item_height;// 子项宽高，自动适应宽度等分成3列

		public OnePageLayout(Context context) {
			super(context);
			init(context);
		}

		public OnePageLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public OnePageLayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init(context);
		}

		Context context;
		private int page = 0;
		private int column = 3;

		private void init(Context context) {
			this.context = context;
			setGravity(Gravity.CENTER);
			inflater = LayoutInflater.from(context);
			computeItemDimen();
		}

		private int pageWidth;

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Replaces the screen-width fallback with the measured width before the item size is
			// recomputed.
			pageWidth = MeasureSpec.getSize(widthMeasureSpec);
			computeItemDimen();
		};

		@Override
		protected void onFinishInflate() {
			super.onFinishInflate();
		}

		LayoutInflater inflater;

		/**
		 * Reads the good at page * column + items.size() before adding, so on page 1 with 3
		 * columns the first item reads index 3. Items must be added in order, and the list must
		 * hold at least that many goods.
		 */
		public View obtainItem() {
			final View item = inflater.inflate(R.layout.item_new_arrival, null);
			final GoodInfo goods = mGoodss.get(page * column + items.size());
			items.add(item);
			addView(item);
			Image13lLoader.getInstance()
					.loadImage(
							goods.thumb_image,
							((ImageView) item.findViewById(R.id.iv_new_arrival_pic)),
							R.drawable.ic_launcher,
							0);
			((TextView) item.findViewById(R.id.tv_new_arrival_title))
					.setText(goods.goods_name);
			// The cast holds because addView without params gives the item
			// LinearLayout.LayoutParams from this LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item
					.getLayoutParams();
			lp.height = item_height;
			lp.width = item_width;
			item.setLayoutParams(lp);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is worked out at click time from the item's current index in
					// items.
					int position = page * column + items.indexOf(item);
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
				}
			});
			return item;
		}

		public void addItems(int count) {
			for (int i = 0; i < count; i++) {
				obtainItem();
			}
		}

		public void setColumn(int count) {
			this.column = count;
			computeItemDimen();
		}

		/**
		 * Falls back to ScreenUtil.WIDTH until the first measure. Column margins are subtracted,
		 * the result is divided by 3, and items are made square: a width of 1080 with a margin of
		 * 10 and 3 columns gives (1080 - 30) / 3 = 350.
		 */
		public void computeItemDimen() {
			int w = 0;
			if (pageWidth == 0) {
				w = ScreenUtil.WIDTH;
			} else {
				w = pageWidth;
			}
			item_width = (int) (w - column * getResources().getDimension(R.dimen.all_margin)) / 3;
			item_height = item_width;
		}

		ItemInOnePageListener itemClickListener;

		public void setItemInOnePageListener(
				ItemInOnePageListener onItemClicked) {
			this.itemClickListener = onItemClicked;
		}

		public void setPage(int page) {
			this.page = page;
		}
	}
}
