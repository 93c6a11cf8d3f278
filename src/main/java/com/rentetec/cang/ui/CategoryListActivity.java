/*
 * Shows a pullable goods list for a category, keyword or shop, with sorting from a FilterView and
 * price, brand and attribute filters from a right-hand drawer. setExtra reads the launch extras
 * (as written by invoke), initView and findViews bind the views, and setListeners wires the filter
 * callbacks so that each change updates mOrder or selecedFilterPrice and calls initData. initData
 * builds the goods-list request from all current filter state, and the base class's results come
 * back through handlerData or one of the load* error hooks. Price ranges are parsed once, from the
 * first response that carries price_grade, through specialParse.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodsListAdapterV2;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.SelectedAttrsSet;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.model.Order;
import com.rentetec.cang.model.PropertyInfo;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.CategoryRightView;
import com.rentetec.cang.view.FilterView;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListActivity extends
		BaseListActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, LoadStateController.OnLoadErrorListener {
	/**
	 * Values for the flag_from extra; the chosen one is passed on to SearchActivity when the
	 * search box is tapped.
	 */
	public static final int FROM_SEARCH_ALL = 0;
	public static final int FROM_CATEGORY = 1;

	public static final int FROM_SEARCH_SHOP = 11;
	public static final int FROM_SEARCH_CATEGORY = 12;
	private DrawerLayout mDrawerLayout;
	private CategoryRightView mFilterView;
	private ImageView ivBackHome,ivBack;
	private FilterView mFilter;
	private Order mOrder;

	private TextView tvSearch;
	private RelativeLayout mNoDataRLayout;
	private ImageView mNoDataIv;
	private PropertyInfo property;
	private String categoryId;
	private String keyword = "";
	private String shopId;

	/**
	 * Overwritten in setExtra, where a missing flag_from extra yields FROM_SEARCH_ALL, not this
	 * initial value.
	 */
	private int from = FROM_CATEGORY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SelectedAttrsSet is static shared state whose brand and attribute ids go into every
		// request, so it is cleared on create and on destroy to keep another screen's selections
		// out of this list's query.
		SelectedAttrsSet.clearAll();
		// setExtra must run before initView, which reads keyword to fill the search box.
		setExtra();
		initView();
		initData(false);
		setListeners();
		mLoadStateController.setTipText(null, "暂无商品信息，敬请期待！");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SelectedAttrsSet.clearAll();
	}
	/**
	 * 获取上一界面传过来的数据，例如：搜索关键字
	 */
	private void setExtra() {
		Intent intent = getIntent();
		// Keys must match those written by invoke; any missing string extra leaves its field null.
		categoryId = intent.getStringExtra("flag_category_id");
		from = intent.getIntExtra("flag_from", FROM_SEARCH_ALL);
		shopId = intent.getStringExtra("flag_shop_id");
		keyword = intent.getStringExtra("flag_keyword");
		property = AppStatic.getInstance().getProperty();

	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		setActiviyContextView(R.layout.activity_category_list, false, false);
		mLoadStateController = new LoadStateController(this,
				(ViewGroup) findViewById(R.id.layout_load_state_container));
		hasLoadingState = true;
		mPullListView = (PullListView) findViewById(R.id.pull_listview);
		// Each filter index handled in onFilter stores the new Order and reloads unless a load is
		// running; index 100 only opens the right drawer.
		mPullListView.setMode(1);
		mFilter = (FilterView) findViewById(R.id.layout_sort);
		mListView = mPullListView.getRefreshableView();
		mAdapter = new GoodsListAdapterV2(this);
		mAdapter.setFixedViewMode(true);
		mListView.setAdapter(mAdapter);
		findViews(); 
		if (!AppUtil.isNull(keyword)) {
			tvSearch.setText(keyword);
		}
	}

	private void findViews() {
		mNoDataIv = (ImageView) findViewById(R.id.no_data_img);
		mNoDataRLayout=(RelativeLayout) findViewById(R.id.ray_img_no_data);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		tvSearch=(TextView) findViewById(R.id.et_search_prompt_text);
		mFilterView = (CategoryRightView) findViewById(R.id.right_view);
		ivBackHome = (ImageView) findViewById(R.id.iv_back_home);
		ivBack = (ImageView) findViewById(R.id.iv_back_in_title);
		// Relies on mFilter having been found in initView before findViews runs.
		mFilterView.setRootView(mFilter);
	}

	/**
	 * Price ranges shown in the drawer; still empty until the first response with a non-empty
	 * price_grade array.
	 */
	private List<FilterPrice> attrsList;

	@Override
	protected void specialParse(String result) {
		// Parses only while attrsList is empty, so later page or filter responses never rebuild
		// the drawer's price list.
		if (AppUtil.isEmpty(attrsList) && null != result
				&& 0 != result.length()) {
			try {
				JSONObject obj = new JSONObject(result);
				int status = obj.optInt("status");
				if (status == 1) {
					JSONObject dataObj = obj
							.optJSONObject("data");
					JSONArray attrJArray = dataObj.optJSONArray("price_grade");
					if (attrJArray != null && 0 != attrJArray.length()) {
						attrsList = new ArrayList<FilterPrice>();
						// The first entry gets start and end of -1, which toString shows as "全部"
						// and initData treats as no price filter. For example, a price_grade array
						// of 2 objects gives a list of 3.
						FilterPrice fp = new FilterPrice();
						fp.start = -1;
						fp.end = -1;
						attrsList.add(fp);
						for (int i = 0; i < attrJArray.length(); i++) {
							attrsList.add(new FilterPrice(attrJArray
									.optJSONObject(i)));
						}
						LogUtil.d("attrsList----size=" + attrsList.size()
								+ "....attrsList" + attrsList);
						mFilterView.setData(attrsList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One price range from price_grade; an entry built from a null JSON object keeps the int
	 * defaults of 0.
	 */
	public class FilterPrice {
		public int start;
		public int end;
		public int selected;

		public FilterPrice(JSONObject obj) {
			if (null != obj) {
				start = obj.optInt("start");
				end = obj.optInt("end");
				selected = obj.optInt("selected");
			}
		}

		public FilterPrice() {
		}

		@Override
		public String toString() {
			// E.g. start 100, end 500 gives "100~500"; a negative start or end gives "全部".
			return start >= 0 && end >= 0 ? start + "~" + end : "全部";
		}
	}

	private FilterPrice selecedFilterPrice;

	/**
	 * 设置监听
	 */
	private void setListeners() {
		ivBackHome.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		mListView.setOnScrollListener(new MyOnScrollListener());
		mPullListView.setOnRefreshListener(this);
		mNoDataIv.setOnClickListener(this);
		mFilterView
				.setOnFilterListener(new CategoryRightView.onFilterListener() {
					@Override
					public void onFilterBack(FilterPrice priceRange) {
						// Compared by reference, so choosing the same FilterPrice object again
						// does not reload.
						if (selecedFilterPrice != priceRange) {
							selecedFilterPrice = priceRange;
							// After 300 ms, clears the visible list and runs a full reload with
							// the loading state shown.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									clearAdapter();
									initData(false);
								}
							}, 300);
						}
					}
				});
		
		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		});
		mFilter.setOnFilterListener(new FilterView.OnFilterListener() {
			@Override
			public boolean onFilter(int index, Order order) {
				boolean handler = false;
				switch (index) {
				case 0:
					if (!isLoading()) {
						mOrder = order;
						handler = true;
						initData(false);
					}
					break;
				case 1:
					if (!isLoading()) {
						mOrder = order;
						handler = true;
						initData(false);
					}
					break;
				case 11:
					if (!isLoading()) {
						mOrder = order;
						handler = true;
						initData(false);
					}
					break;
				case 12:
					if (!isLoading()) {
						mOrder = order;
						handler = true;
						initData(false);
					}
					break;
				case 21:
					if (!isLoading()) {
						mOrder = order;
						handler = true;
						initData(false);
					}
					break;
				case 22:
					if (!isLoading()) {
						mOrder = order;
						handler = true;
						initData(false);
					}
					break;
				case 100:
					mDrawerLayout.openDrawer(Gravity.RIGHT);
					handler = true;
					break;
				default:
					break;
				}
				return handler;
			}
		});
	}

	/**
	 * 重置排序方式
	 */
	private void resetSort() {
		mFilter.refreshSortUI(11);
		mFilterView.resetFilter();
	}

	/**
	 * 设置网络请求并解析数据
	 */
	private void initData(boolean isRenew) {
		if (!isRenew) {
			showLoading();
		}
		ParamBuilder param = new ParamBuilder();
		param.append("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		if (!AppUtil.isNull(categoryId))
			param.append("cid", categoryId);
		if (!AppUtil.isNull(keyword)) {
			param.append("keyword", keyword);
		}
		if (mOrder != null) {
			param.append("sort", mOrder.getSort());
			param.append("order", mOrder.value);
		}
		// max and min are sent only when both ends are non-negative, so the "全部" entry (-1, -1) or
		// no selection omits them.
		if (null != selecedFilterPrice && selecedFilterPrice.end >= 0
				&& selecedFilterPrice.start >= 0) {
			param.append("max", selecedFilterPrice.end);
			param.append("min", selecedFilterPrice.start);
		}
		// community_id is sent as 0 when is_look_headquarters is true, otherwise as the
		// application's community_id.
		param.append("community_id", HApplication.getInstance_2().is_look_headquarters==true?0:HApplication.getInstance_2().community_id);
		param.append("brand_id",SelectedAttrsSet.getBrandIds());
		param.append("attr_id", SelectedAttrsSet.getAttrIds());
		if (isRenew) {
			immediateLoadData(APIUtil.parseGetUrlHasMethod(
					param.getParamList(), AppUrls.getInstance().URL_GOODS_LIST),
					Goods.class);
		} else {
			reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(),
					AppUrls.getInstance().URL_GOODS_LIST), Goods.class);
		}
	}
	/**
	 * 处理数据
	 */
	@Override
	protected void handlerData(List allData, List currentList,
			boolean isHasNextPage) {
		// Ends the pull-to-refresh animation for both pull and non-pull loads.
		mPullListView.onRefreshComplete();
		if (AppUtil.isEmpty(allData)) {
			showNodata();
		} else {
			showSuccess();
		}
		LogUtil.d("处理数据---allData=" + allData);
		// The adapter is given allData, not just currentList.
		mAdapter.setList(allData);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadError(String result, Throwable t, int errorNo) {
		LogUtil.d("loadError---"+result);
		// A load error shows the no-data state, while the no-network, server-error and timeout
		// hooks below show the failure state.
		showNodata();
	}

	@Override
	protected void loadNoNet() {
		LogUtil.d("loadNoNet---");
		showFailture();
	}

	@Override
	protected void loadServerError() {
		LogUtil.d("loadServerError---");
		showFailture();
	}

	@Override
	protected void loadTimeOut(String url, Throwable error) {
		LogUtil.d("loadTimeOut---"+url);
		showFailture();
	}

	public void closeRightDrawer() {
		mDrawerLayout.closeDrawer(Gravity.RIGHT);
	}

	/**
	 * 清空显示数据
	 */
	private void clearAdapter() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 普通点击监听处理
	 */
	@Override
	public void onClick(View v) {
		if (v == ivBackHome) {
			MainActivity.invoke(this);
		} else if (v == mNoDataIv) {//无数据重试
			// Retry from the no-data image is ignored while a load is running; otherwise it hides
			// the no-data layout, shows loading and calls againLoadData.
			if (!isLoading()) {
				mNoDataRLayout.setVisibility(View.GONE);
				showLoading();
				againLoadData();
			}
		} else if (v==tvSearch) {
			SearchActivity.invoke(this, 1, from, categoryId, shopId);
		} else if (v==ivBack) {
			finish();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * 下拉刷新监听处理
	 */
	@Override
	public void onRefresh() {
		// Ignored while loading so a pull cannot start a second request.
		if (!isLoading()) {
			initData(true);
		}
	}

	/**
	 * Starts this screen with extras under the same keys that setExtra reads.
	 */
	public static void invoke(Context context, int from, String keyword,
			String categoryID, String ShopId) {
		Intent intent = new Intent(context, CategoryListActivity.class);
		intent.putExtra("flag_from", from);
		intent.putExtra("flag_keyword", keyword);
		intent.putExtra("flag_category_id", categoryID);
		intent.putExtra("flag_shop_id", ShopId);
		context.startActivity(intent);
	}

	@Override
	public void onAgainRefresh() {
		initData(false);
	}

}
