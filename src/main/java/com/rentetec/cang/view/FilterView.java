/*
 * Builds a sort bar with four tabs: new, price, sales and filter. Each of the three sort tabs
 * keeps its own direction in a drawable-id field. A tap asks the listener through onFilter with a
 * sort ID and an Order. Only when the listener returns true does the tab flip its arrow and its
 * stored direction, and refreshSortUI then highlights that tab and greys the other tabs' arrows.
 * The filter tab only forwards SORT_ID_FILTER with a null Order. The listener must be set before
 * the first tap.
 */
package com.rentetec.cang.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.Order;

/**
 * 提供详细分类列表里的筛选操作View
 */
public class FilterView extends LinearLayout implements View.OnClickListener {
	/**
	 * In the IDs sent for new and sales, the last digit is 1 for an ascending request and 2 for
	 * descending; price uses 0 for ascending and 1 for descending.
	 */
	public static final int SORT_ID_PRICE_FROM_LOW_TO_HIGH = 0; // 价格由低到高
	public static final int SORT_ID_PRICE_FROM_HIGH_TO_LOW = 1; // 价格由高到低
	public static final int SORT_ID_SALES_ARC = 21; // 销量升序
	public static final int SORT_ID_SALES_DESC = 22; // 销量降序
	public static final int SORT_ID_NEW_ARC = 11; // 上架时间升序
	public static final int SORT_ID_NEW_DESC = 12; // 上架时间降序
	public static final int SORT_ID_FILTER = 100; // 筛选

	private TextView mSortDefaultTv; //新品排序View
	private TextView mSortPriceTv;	//价格排序View
	private TextView mSortSalesTv;	//销量排序View
	private TextView mSortLatestTv;	//筛选View
	private RelativeLayout mSortNewtRl; //新品排序控制RL
	private RelativeLayout mSortPriceRl;	//价格排序控制RL
	private RelativeLayout mSortFilterRl;	//筛选控制RL
	private RelativeLayout mSortSalesRl; //销量排序控制RL
	private ImageView mSortPriceIndicatorIv; //价格排序指示器IV
	private ImageView mSortSaleIndicatorIv; //销量排序指示器IV
	private ImageView mSortNewIndicatorIv; //新品排序指示器IV

	/**
	 * Each field stores the current arrow drawable as the tab's direction state. ic_sort_down
	 * means the next tap requests ascending, so the first tap on any sort tab asks for ascending.
	 */
	private int mSortPriceIndicator = R.drawable.ic_sort_down;
	private int mSortSaleIndicator = R.drawable.ic_sort_down;
	private int mSortNewIndicator = R.drawable.ic_sort_down;
	/**
	 * These underline views are switched by changeIndicator, which leaves exactly one of them
	 * visible.
	 */
	private View lineNew;
	private View linePrice;
	private View lineSales;
	private View lineFilter;
	Context mContext;

	public FilterView(Context context) {
		super(context);
		init(context);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Click listeners go on the four RelativeLayouts rather than the text views, so the whole cell
	 * is the tap target.
	 */
	private void init(Context c) {
		mContext = c;
		LayoutInflater.from(mContext).inflate(R.layout.layout_sort_filter, this);
		setBackgroundColor(getResources().getColor(R.color.white));
		mSortNewtRl = (RelativeLayout) findViewById(R.id.rl_sort_new);
		mSortPriceRl = (RelativeLayout) findViewById(R.id.rl_sort_price);
		mSortFilterRl = (RelativeLayout) findViewById(R.id.rl_sort_out_filter);
		mSortSalesRl = (RelativeLayout) findViewById(R.id.rl_sort_sales);

		mSortPriceIndicatorIv = (ImageView) findViewById(R.id.img_sort_price_indicator);
		mSortSaleIndicatorIv = (ImageView) findViewById(R.id.img_sort_sale_indicator);
		mSortNewIndicatorIv = (ImageView) findViewById(R.id.img_sort_new_indicator);

		mSortDefaultTv = (TextView) findViewById(R.id.tv_sort_new);
		mSortPriceTv = (TextView) findViewById(R.id.tv_sort_price);
		mSortLatestTv = (TextView) findViewById(R.id.tv_sort_out_filter);
		mSortSalesTv = (TextView) findViewById(R.id.tv_sort_sales);
		
		lineNew = findViewById(R.id.indicator_new);
		linePrice = findViewById(R.id.indicator_price);
		lineSales = findViewById(R.id.indicator_sales);
		lineFilter = findViewById(R.id.indicator_filter);
		
		setListener();

	}
	
	private void setListener() {
		mSortNewtRl.setOnClickListener(this);
		mSortPriceRl.setOnClickListener(this);
		mSortFilterRl.setOnClickListener(this);
		mSortSalesRl.setOnClickListener(this);
	}

	/**
	 * 修改indicator
	 * @param focus
	 */
	private void changeIndicator(View focus){
		// Hides every underline except focus and then shows focus. A null focus throws at the
		// final setVisibility call.
		if(focus != lineNew){
			lineNew.setVisibility(View.GONE);
		}
		
		if(focus != linePrice){
			linePrice.setVisibility(View.GONE);
		}
		
		if(focus != lineSales){
			lineSales.setVisibility(View.GONE);
		}
		
		if(focus != lineFilter){
			lineFilter.setVisibility(View.GONE);
		}
		
		focus.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Colours the active tab's label main_yellow and the other labels v_title_black_color, and
	 * sets the other two sort arrows to ic_sort_unselected. The active arrow is left for onClick
	 * to set, and SORT_ID_FILTER changes nothing. The stored direction fields are not reset here.
	 * For example, after price ascending and then a sales tap, the price arrow looks unselected
	 * but still holds ic_sort_up, so the next price tap requests high to low.
	 */
	public void refreshSortUI(int sortID){
		Resources resources = getResources();
		if(sortID == SORT_ID_NEW_ARC){
			mSortDefaultTv.setTextColor(resources.getColor(R.color.main_yellow));
			mSortPriceTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortLatestTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortSalesTv.setTextColor(resources.getColor(R.color.v_title_black_color));

			//箭头
			mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
			mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
		}else if(sortID == SORT_ID_NEW_DESC){
			mSortDefaultTv.setTextColor(resources.getColor(R.color.main_yellow));
			mSortPriceTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortLatestTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortSalesTv.setTextColor(resources.getColor(R.color.v_title_black_color));

			//箭头
			mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
			mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
		}else if(sortID == SORT_ID_PRICE_FROM_HIGH_TO_LOW){
			mSortDefaultTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortPriceTv.setTextColor(resources.getColor(R.color.main_yellow));
			mSortLatestTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortSalesTv.setTextColor(resources.getColor(R.color.v_title_black_color));

			//箭头
			mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
			mSortNewIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
		}else if(sortID == SORT_ID_PRICE_FROM_LOW_TO_HIGH){
			mSortDefaultTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortPriceTv.setTextColor(resources.getColor(R.color.main_yellow));
			mSortLatestTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortSalesTv.setTextColor(resources.getColor(R.color.v_title_black_color));

			//箭头
			mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
			mSortNewIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
		}else if(sortID == SORT_ID_FILTER){
			
		}else if(sortID == SORT_ID_SALES_ARC){
			mSortDefaultTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortPriceTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortLatestTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortSalesTv.setTextColor(resources.getColor(R.color.main_yellow));

			//箭头
			mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
			mSortNewIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
		}else if(sortID == SORT_ID_SALES_DESC){
			mSortDefaultTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortPriceTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortLatestTv.setTextColor(resources.getColor(R.color.v_title_black_color));
			mSortSalesTv.setTextColor(resources.getColor(R.color.main_yellow));

			//箭头
			mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
			mSortNewIndicatorIv.setImageResource(R.drawable.ic_sort_unselected);
		}
	}
	
	public void doNewSort() {

	}

	public void doPriceSort() {

	}

	public void doSalesSort() {

	}

	public void doFilter() {

	}

	/**
	 * Returning true accepts the change and lets the view update its arrows and colours; returning
	 * false leaves them as they were. The Order arguments are 2 for new, 3 for price and 1 for
	 * sales, followed by 1 for an ascending request and 0 for descending.
	 */
	public interface OnFilterListener {
		public boolean onFilter(int sortID, Order order);
	}

	/**
	 * Traced for the new tab: the stored state starts at ic_sort_down, so the first tap sends
	 * onFilter(11, Order(2, 1)). If that returns true, the arrow and the state become ic_sort_up
	 * and the tab is highlighted, and the next tap sends onFilter(12, Order(2, 0)) and returns to
	 * ic_sort_down. A false result changes nothing, so the same request repeats on the next tap.
	 */
	@Override
	public void onClick(View v) {
		if (v == mSortNewtRl) {
			if (mSortNewIndicator == R.drawable.ic_sort_down) {
				if (mOnFilterListener.onFilter(SORT_ID_NEW_ARC, new Order(2, 1))) {
					mSortNewIndicatorIv.setImageResource(R.drawable.ic_sort_up);
					mSortNewIndicator = R.drawable.ic_sort_up;
					refreshSortUI(SORT_ID_NEW_ARC);
				}
			} else {
				// refreshSortUI can run before the arrow is set because it never touches the
				// active tab's arrow.
				if (mOnFilterListener.onFilter(SORT_ID_NEW_DESC, new Order(2, 0))) {
					refreshSortUI(SORT_ID_NEW_DESC);
					mSortNewIndicatorIv.setImageResource(R.drawable.ic_sort_down);
					mSortNewIndicator = R.drawable.ic_sort_down;
				}
			}

		} else if (v == mSortPriceRl) {
			if (mSortPriceIndicator == R.drawable.ic_sort_down) {
				if (mOnFilterListener.onFilter(SORT_ID_PRICE_FROM_LOW_TO_HIGH, new Order(3, 1))) {
					mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_up);
					mSortPriceIndicator = R.drawable.ic_sort_up;
					refreshSortUI(SORT_ID_PRICE_FROM_LOW_TO_HIGH);
				}
			} else {
				if (mOnFilterListener.onFilter(SORT_ID_PRICE_FROM_HIGH_TO_LOW, new Order(3, 0))) {
					refreshSortUI(SORT_ID_PRICE_FROM_HIGH_TO_LOW);
					mSortPriceIndicatorIv.setImageResource(R.drawable.ic_sort_down);
					mSortPriceIndicator = R.drawable.ic_sort_down;
				}
			}

		} else if (v == mSortFilterRl) {
			// The result is not acted on; this tab changes no colours, arrows or direction state
			// here.
			if (!mOnFilterListener.onFilter(SORT_ID_FILTER, null)) {
			}

		} else if (v == mSortSalesRl) {
			if (mSortSaleIndicator == R.drawable.ic_sort_down) {
				if (mOnFilterListener.onFilter(SORT_ID_SALES_ARC, new Order(1, 1))) {
					mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_up);
					mSortSaleIndicator = R.drawable.ic_sort_up;
					refreshSortUI(SORT_ID_SALES_ARC);
				}
			} else {
				if (mOnFilterListener.onFilter(SORT_ID_SALES_DESC, new Order(1, 0))) {
					refreshSortUI(SORT_ID_SALES_DESC);
					mSortSaleIndicatorIv.setImageResource(R.drawable.ic_sort_down);
					mSortSaleIndicator = R.drawable.ic_sort_down;
				}
			}

		}
	}

	/**
	 * onClick calls this without a null check, so it must be set before the view receives taps.
	 */
	private OnFilterListener mOnFilterListener;

	public void setOnFilterListener(OnFilterListener onFilterListener) {
		mOnFilterListener = onFilterListener;
	}

}
