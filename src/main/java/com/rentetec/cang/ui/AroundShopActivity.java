/*
 * Lists nearby shops in a pull-to-refresh list, filtered by a category picked in a right-side
 * drawer and optionally by a typed keyword. Launch extras supply the category id and keyword. A
 * non-empty keyword sends the request to the search endpoint, otherwise to the plain shop list
 * endpoint, and both hand it to the base list class, which answers through handlerData or one of
 * the load failure callbacks. SelectedAttrsSet is cleared on create and on destroy so earlier
 * filter selections do not carry into a new screen. Drawer filtering, the keyboard Done action and
 * pull-to-refresh all repeat the same keyword-or-list choice.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.AroundShopAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.SelectedAttrsSet;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.AroundShop;
import com.rentetec.cang.model.Order;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.ShopCategoryRightView;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import java.util.List;

public class AroundShopActivity extends BaseListActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	public static final int FROM_SEARCH_CATEGORY = 12;
	public static final int FROM_SEARCH_SHOP = 11;
	public static final int FROM_CATEGORY = 1;
	public static final int FROM_SEARCH_ALL = 0;

	private DrawerLayout mDrawerLayout;
	private EditText tvSearch;
	private ShopCategoryRightView mFilterView;
	private Order mOrder;
	private ImageView ivCategoryFilter;
	private ImageView ivBack;

	private String keyword = "";
	private int from = FROM_CATEGORY;
	private String cid;
	private ViewGroup layoutMian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared before the views are built so the filter drawer starts without earlier
		// selections.
		SelectedAttrsSet.clearAll();

		setExtra();
		initView();
		// The launch keyword decides whether the first request is a search or the plain list.
		if (!AppUtil.isNull(keyword))
			search();
		else
			initData(false);
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SelectedAttrsSet.clearAll();
	}

	private void setExtra() {
		Intent intent = getIntent();
		// The intent default FROM_SEARCH_ALL replaces the field's FROM_CATEGORY initializer
		// whenever this runs.
		from = intent.getIntExtra("flag_from", FROM_SEARCH_ALL);
		cid = intent.getStringExtra("flag_category_id");
		keyword = intent.getStringExtra("flag_keyword");
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_around_shop, false, false);
		mLoadStateController = new LoadStateController(this,
				(ViewGroup) findViewById(R.id.layout_load_state_container));
		hasLoadingState = true;
		mPullListView = (PullListView) findViewById(R.id.pull_listview);
		mPullListView.setMode(1);
		mListView = mPullListView.getRefreshableView();

		mAdapter = new AroundShopAdapter(this);
		mAdapter.setFixedViewMode(false);
		mListView.setAdapter(mAdapter);

		findViews();

		// The search box is prefilled so the visible text matches the keyword used for the first
		// request.
		if (!AppUtil.isNull(keyword)) {
			tvSearch.setText(keyword);

		}
	}

	private void findViews() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		tvSearch = (EditText) findViewById(R.id.et_search_prompt_text);
		mFilterView = (ShopCategoryRightView) findViewById(R.id.right_view);
		ivCategoryFilter = (ImageView) findViewById(R.id.iv_category_filter);
		ivBack = (ImageView) findViewById(R.id.iv_back_in_title);
		layoutMian = (ViewGroup) findViewById(R.id.ll_sort_wapper);
	}

	private void setListeners() {
		ivCategoryFilter.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		mListView.setOnScrollListener(new MyOnScrollListener());
		mPullListView.setOnRefreshListener(this);
		mFilterView
				.setOnFilterListener(new ShopCategoryRightView.onFilterListener() {

					@Override
					public void onFilterBack(String categoryId,
							String childCategoryId) {
						// A chosen child category takes priority over its parent.
						if (childCategoryId == null)
							cid = categoryId;
						else
							cid = childCategoryId;

						// The reload runs 300 ms later on the main thread; the adapter is cleared
						// first so old rows are not shown under the new filter.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								clearAdapter();
								if (!AppUtil.isNull(keyword))
									search();
								else
									initData(false);
							}
						}, 300);

					}
				});

		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// Filter data is requested every time the drawer opens.
				mFilterView.loadData();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		});
		tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// 在这个回调方法中，actionId就是IME_XXX，event就不用说了。
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only IME_ACTION_DONE reacts; a blank keyword falls back to the full shop list.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					keyword = tvSearch.getText().toString().trim();
					if (!AppUtil.isNull(keyword))
						search();
					else {
						initData(false);
					}
				}
				// Returning false leaves the event unconsumed, so the default editor action still
				// runs.
				return false;
			}

		});

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		LogUtil.d("activity---dispatchTouchEvent---" + ev.getAction());
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		}

		return super.dispatchTouchEvent(ev);
	}

	private void closeInputMethod() {
		InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		boolean isOpen = imm.isActive();
		if (isOpen)
			imm.hideSoftInputFromWindow(tvSearch.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

	}

	private void resetSort() {
		mFilterView.resetFilter();
	}

	/** 初始化数据 */
	private void initData(boolean isRenew) {

		// isRenew is true only from pull-to-refresh, which skips the full loading state and uses
		// immediateLoadData instead of reLoadData.
		if (!isRenew) {
			showLoading();
		}

		HttpRequester httpRequester = new HttpRequester();
		httpRequester.getParams().clear();
		httpRequester.setMethod("post");
		httpRequester.getParams().put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		// The list request names the community parameter community_id, while search uses
		// community.
		httpRequester.getParams().put("community_id",
				HApplication.getInstance_2().community_id + "");
		if (!AppUtil.isNull(cid))
			httpRequester.getParams().put("cid", cid);

		setHttpRequester(httpRequester);

		if (isRenew) {
			immediateLoadData(AppUrls.getInstance().URL_YELLOW_SHOP_LIST,
					AroundShop.class);
		} else {
			reLoadData(AppUrls.getInstance().URL_YELLOW_SHOP_LIST,
					AroundShop.class);
		}
	}

	// 搜索
	private void search() {
		showLoading();
		HttpRequester httpRequester = new HttpRequester();
		httpRequester.getParams().clear();
		httpRequester.setMethod("post");
		httpRequester.getParams().put("community",
				"" + HApplication.getInstance_2().community_id);

		setHttpRequester(httpRequester);

		httpRequester.getParams().put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		if (!AppUtil.isNull(cid))
			httpRequester.getParams().put("cid", cid);

		if (!AppUtil.isNull(keyword))
			httpRequester.getParams().put("keyword", keyword);

		reLoadData(AppUrls.getInstance().URL_YELLOW_SHOP_SEARCH,
				AroundShop.class);

	}

	@Override
	protected void handlerData(List allData, List currentData, boolean isLastPage) {
		// Every outcome first ends the pull-to-refresh indicator.
		mPullListView.onRefreshComplete();
		// An empty result shows the no-data state, but the adapter still receives the list.
		if (AppUtil.isEmpty(allData)) {
			showNodata();
		} else {
			showSuccess();
		}
		LogUtil.d("处理数据---allData=" + allData);
		mAdapter.setList(allData);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void loadError(String msg, Throwable e, int pageIndex) {
		LogUtil.d("loadError---" + msg);
		mPullListView.onRefreshComplete();
		// A load error shows no-data, while no network, server error and timeout show the failure
		// state.
		showNodata();
	}

	@Override
	protected void loadNoNet() {
		LogUtil.d("loadNoNet---");
		mPullListView.onRefreshComplete();
		showFailture();
	}

	@Override
	protected void loadServerError() {
		LogUtil.d("loadServerError---");
		mPullListView.onRefreshComplete();
		showFailture();

	}

	@Override
	protected void loadTimeOut(String msg, Throwable e) {
		LogUtil.d("loadTimeOut---" + msg);
		mPullListView.onRefreshComplete();
		showFailture();

	}

	public void closeRightDrawer() {
		mDrawerLayout.closeDrawer(Gravity.RIGHT);
	}

	private void clearAdapter() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View view) {
		if (view == ivCategoryFilter) {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		} else if (tvSearch == view) {
			tvSearch.setFocusable(true);
		} else if (view == ivBack) {
			finish();
		} else {
			super.onClick(view);
		}

	}

	public static void invoke(Context context, int from, String keyword,
			String categoryID, String ShopId) {

		Intent intent = new Intent(context, AroundShopActivity.class);
		intent.putExtra("flag_from", from);
		intent.putExtra("flag_keyword", keyword);
		intent.putExtra("flag_category_id", categoryID);
		// The shop id is stored as flag_shop_id next to the extras that setExtra reads.
		intent.putExtra("flag_shop_id", ShopId);
		context.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// A pull is ignored while a load is running; a refresh without a keyword reloads quietly,
		// while a search always shows the loading state.
		if (!isLoading()) {

			if (!AppUtil.isNull(keyword))
				search();
			else
				initData(true);

		}
	}

}
