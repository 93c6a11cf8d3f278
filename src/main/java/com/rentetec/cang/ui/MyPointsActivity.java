/*
 * Shows the user's current points and a pull-to-refresh list that switches between two histories,
 * points obtained and points used. Both are fetched page by page from the same endpoint, with
 * list_type 1 or 2. mList is what the adapter displays, while detailList and usedList keep the
 * first page of each history so switching tabs can redisplay it without a request. detailTotalPage
 * and usedTotalPage keep each history's page count. getData requests the page for the current
 * isUsed and curPage, and its callback drops answers that no longer match those fields, so only
 * the current tab and page reach the screen.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.PointsUsedAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Points;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe我的积分
 */
public class MyPointsActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener {
	/** 当前积分 */
	private TextView mPonitTv;

	private PullListView mPullListView;

	private ListView mLv;

	/** 暂无数据 */
	private TextView mNodataTv;

	/** 积分明细 */
	private TextView mDetailTv;

	/** 使用明细 */
	private TextView mUsedTv;

	/** 使用明细集合 */
	private List<Points> usedList;

	/** 积分明细集合 */
	private List<Points> detailList;

	/** 目前listview显示的集合 */
	private List<Points> mList;

	private PointsUsedAdapter mUsedAdapter;

	/**
	 * 1-based number of the page being requested; totalPage is the server's page count for the
	 * history on screen.
	 */
	protected int curPage = 1;

	protected int totalPage = 1;

	private int detailTotalPage = 1;

	private int usedTotalPage = 1;

	/**
	 * Starts true, so pulls made before the first response arrives only close the refresh
	 * indicator.
	 */
	protected boolean isLoading = true;

	private boolean isUsed = false;
	/**
	 * Controls the loading dialog. It is true at start and after each tab click, and cleared by
	 * the next response.
	 */
	private boolean isF = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_mypoint, true, true);
		setTitleTextRightText("", "我的积分", "积分商城", true);
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume from the stored user info, so the shown value follows any change
		// made to that info while away.
		mPonitTv.setText(AppStatic.getInstance().getmUserInfo().integral);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Reset for every click passed here, before the id is checked, so each tab switch starts
		// from page 1 with the dialog enabled.
		curPage = 1;
		isF = true;
		switch (v.getId()) {
		// 获取积分明细
		case R.id.mypoint_huoquTv:
			mNodataTv.setVisibility(View.GONE);
			mLv.setVisibility(View.VISIBLE);
			isUsed = false;
			mUsedAdapter.setType(0);
			mUsedTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDetailTv.setTextColor(getResources().getColor(R.color.yellow));
			mList.clear();
			// detailList only ever holds page 1, which matches curPage being reset to 1. An empty
			// cache means this history was never loaded or came back empty, so it is fetched
			// again.
			if (detailList.size() > 0) {
				totalPage = detailTotalPage;
				mList.addAll(detailList);
				showData(true, null);
				mUsedAdapter.notifyDataSetChanged();
			} else {
				getData();
			}
			break;
		// 使用明细
		case R.id.mypoint_shiyongTv:
			mNodataTv.setVisibility(View.GONE);
			mLv.setVisibility(View.VISIBLE);
			mUsedAdapter.setType(1);
			isUsed = true;
			mUsedTv.setTextColor(getResources().getColor(R.color.yellow));
			mDetailTv.setTextColor(getResources().getColor(R.color.text_grey));
			mList.clear();
			if (usedList.size() > 0) {
				totalPage = usedTotalPage;
				mList.addAll(usedList);
				showData(true, null);
				mUsedAdapter.notifyDataSetChanged();
			} else {
				getData();
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		mPonitTv = (TextView) findViewById(R.id.mypoint_pointTv);
		mPullListView = (PullListView) findViewById(R.id.mypoint_pointLv);
		mLv = mPullListView.getRefreshableView();
		mPullListView.setMode(2);
		mPullListView.setOnRefreshListener(this);
		mNodataTv = (TextView) findViewById(R.id.mypoint_nodataTv);

		mDetailTv = (TextView) findViewById(R.id.mypoint_huoquTv);
		mDetailTv.setOnClickListener(this);
		mUsedTv = (TextView) findViewById(R.id.mypoint_shiyongTv);
		mUsedTv.setOnClickListener(this);

		usedList = new ArrayList<Points>();
		detailList = new ArrayList<Points>();
		mList = new ArrayList<Points>();
		mUsedAdapter = new PointsUsedAdapter(MyPointsActivity.this, mList);
		mLv.setAdapter(mUsedAdapter);
	}

	private void getData() {
		if (isF) {
			DialogUtil.showDialog(lodDialog);
		}
		ParamBuilder params = new ParamBuilder();
		params.append("page", String.valueOf(curPage));
		params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		String urlString = AppUrls.getInstance().URL_points_detail
				+ "&list_type=1";
		// list_type 1 selects the obtained-points history and 2 the used-points history.
		if (isUsed) {
			urlString = AppUrls.getInstance().URL_points_detail
					+ "&list_type=2";
		}
		// Snapshot of the request's tab and page, compared with the live fields when the answer
		// comes back.
		final boolean used = isUsed;
		final int page = curPage;
		NetworkWorker.getInstance().get(
				APIUtil.parseGetUrlHasMethod(params.getParamList(), urlString),
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						if (isF) {
							DialogUtil.dismissDialog(lodDialog);
							isF = false;
						}

						// Runs before the staleness check, so even a discarded answer closes the
						// refresh indicator and unlocks onRefresh.
						isLoading = false;
						mPullListView.onRefreshComplete();
						// Example: page 2 of one history is requested, then the other tab is
						// clicked and curPage goes back to 1. The late page-2 answer is then
						// ignored instead of being added to the other history's list.
						if (used != isUsed || page != curPage) {
							return;
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							if (jsonObject != null
									&& jsonObject.getString("status").equals(
											"1")) {
								if (jsonObject.has("data")
										&& !jsonObject.isNull("data")) {
									List<Points> list = new Gson().fromJson(
											jsonObject.getJSONObject("data")
													.getJSONArray("list")
													.toString(),
											new TypeToken<List<Points>>() {
											}.getType());
									// Page count taken from data.page_count and also stored per
									// history, so a later tab switch can restore it.
									totalPage = jsonObject.getJSONObject("data")
											.getInt("page_count");
									if (isUsed) {
										usedTotalPage = totalPage;
									} else {
										detailTotalPage = totalPage;
									}
									if (list != null && list.size() > 0) {
										// Page 1 replaces both the displayed list and that
										// history's cache. Later pages are only appended to mList,
										// so the cache keeps just the first page.
										if (curPage == 1) {
											mList.clear();
											if (isUsed) {
												usedList.clear();
												usedList.addAll(list);
											} else {
												detailList.clear();
												detailList.addAll(list);
											}
										}
										mList.addAll(list);
										mUsedAdapter.notifyDataSetChanged();
										showData(true, null);
									} else if (curPage == 1) {
										showData(
												false,
												jsonObject == null ? "获取失败" : jsonObject
														.getString("info"));
									}
								}
							} else {
								showData(
										false,
										jsonObject == null ? "获取失败" : jsonObject
												.getString("info"));
							}
						} catch (JSONException e) {
							// Replies that cannot be parsed, or that lack status, info, data.list
							// or data.page_count, end here and show the failure text.
							showData(false, "获取失败");
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * When hasData is true the list is shown; otherwise the list is hidden and holdStr is shown in
	 * its place.
	 */
	private void showData(boolean hasData, String holdStr) {
		if (hasData) {
			mNodataTv.setVisibility(View.GONE);
			mPullListView.setVisibility(View.VISIBLE);
		} else {
			mPullListView.setVisibility(View.GONE);
			mNodataTv.setVisibility(View.VISIBLE);
			mNodataTv.setText(holdStr);
		}
	}

	@Override
	public void onRefresh() {
		// A pull made while a request is in flight only closes the indicator.
		if (isLoading == false) {
			isLoading = true;
			if (mPullListView.isHeaderShown()) {
				// With curPage 2 and totalPage 3, page 3 is fetched. At curPage 3 the toast shows,
				// the indicator closes, isLoading is cleared and the list mode is set to 1.
				if (curPage < totalPage) {
					curPage++;
					getData();
				} else {
					Toast.makeText(getApplicationContext(), "已经没有更多了",
							Toast.LENGTH_SHORT).show();
					mPullListView.onRefreshComplete();
					isLoading = false;
					mPullListView.setMode(1);
				}
			} else if (mPullListView.isFooterShown()) {
				// Pulling in the other direction reloads from page 1, which replaces the list and
				// that history's cache, and sets the list mode to 3.
				curPage = 1;
				mPullListView.setMode(3);
				getData();
			}
		} else {
			mPullListView.onRefreshComplete();
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// The right title action, labelled as the points mall, opens ScoreMallActivity.
		ScoreMallActivity.invoke(MyPointsActivity.this);
	}

}
