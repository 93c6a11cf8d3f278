package com.rentetec.cang.ui;

import android.widget.AbsListView;
import android.widget.ListView;

import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.BeanWraper;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.app.oSinfo.SuNetEvn;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的Activity基类。
 * A load requests one page of url: GET with "&page=N" appended, or POST with a "page" parameter
 * added to the requester's parameters when setHttpRequester got one whose method is "post". A
 * reply with status 1 is read into a BeanWraper of the given class; page 1 replaces the list,
 * later pages are appended, and handlerData gets the whole list, the new page and whether it was
 * the last one (page >= data.page_count). Failures go to the load* hooks. Only the newest
 * request counts: a reply to an older one is dropped.
 */
public abstract class BaseListActivity extends BaseActivity {

	protected PullListView mPullListView;
	protected ListView mListView;
	protected AbstractListAdapter mAdapter;

	private HttpRequester mHttpRequester;
	private String mUrl;
	private Class<?> mClass;
	/** Page of the last successful load. */
	private int mPage = 1;
	/** Page of the newest request, repeated by againLoadData. */
	private int mRequestPage = 1;
	private boolean isLastPage = true;
	private boolean isLoading;
	private int mRequestCount;
	private BeanWraper mBeanWraper;
	private List mAllData = new ArrayList();

	/**
	 * Parameters (and method) of the following loads; without one the loads are plain GETs.
	 */
	public void setHttpRequester(HttpRequester requester) {
		mHttpRequester = requester;
	}

	/**
	 * First load or retry: drops the list and loads page 1.
	 */
	public void reLoadData(String url, Class<?> clazz) {
		mAllData.clear();
		load(url, clazz, 1);
	}

	/**
	 * Refresh: loads page 1; the list shown stays until the reply replaces it.
	 */
	public void immediateLoadData(String url, Class<?> clazz) {
		load(url, clazz, 1);
	}

	/**
	 * Loads the page after the last one loaded, unless a load is running or it was the last page.
	 */
	public void loadNextPageData() {
		if (mUrl != null && !isLoading && !isLastPage) {
			load(mUrl, mClass, mPage + 1);
		}
	}

	/**
	 * Repeats the newest request, e.g. after it failed.
	 */
	public void againLoadData() {
		if (mUrl != null) {
			load(mUrl, mClass, mRequestPage);
		}
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Wrapper of the last successful reply (page_count, total_points...); null before it.
	 */
	public BeanWraper getBeanWraper() {
		return mBeanWraper;
	}

	/**
	 * 设置空白页面样式: 0 plain, 1 search without result, 2 no record.
	 */
	public void setAppPageType(int type) {
		if (mLoadStateController != null) {
			mLoadStateController.setPageType(type);
		}
	}

	private void load(final String url, final Class<?> clazz, final int page) {
		mUrl = url;
		mClass = clazz;
		mRequestPage = page;
		isLoading = true;
		final int request = ++mRequestCount;
		NetworkWorker.ICallback callback = new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				if (request == mRequestCount && !isFinishing()) {
					onLoaded(url, clazz, page, status, result);
				}
			}
		};
		HttpRequester requester = new HttpRequester();
		if (mHttpRequester != null) {
			requester.getParams().putAll(mHttpRequester.getParams());
			requester.setMethod(mHttpRequester.getMethod());
		}
		if ("post".equalsIgnoreCase(requester.getMethod())) {
			requester.getParams().put("page", String.valueOf(page));
			NetworkWorker.getInstance().post(url, callback, requester);
		} else {
			NetworkWorker.getInstance().get(url + (url.indexOf('?') < 0 ? "?" : "&") + "page=" + page,
					callback, requester);
		}
	}

	private void onLoaded(String url, Class<?> clazz, int page, int status, String result) {
		isLoading = false;
		if (status == 0) {
			if (SuNetEvn.getInstance().isHasNet()) {
				loadTimeOut(url, null);
			} else {
				loadNoNet();
			}
			return;
		}
		if (status >= 500) {
			loadServerError();
			return;
		}
		if (status != 200) {
			loadError(url, null, status);
			return;
		}
		specialParse(result);
		try {
			JSONObject json = new JSONObject(result);
			if (json.optInt("status") != 1) {
				loadError(json.optString("info"), null, status);
				return;
			}
		} catch (JSONException e) {
			loadError(url, e, status);
			return;
		}
		BeanWraper wraper = GsonParser.getInstance().parseToWrapper(result, clazz);
		if (wraper == null) {
			wraper = new BeanWraper();
		}
		mBeanWraper = wraper;
		List current = wraper.getItems() == null ? new ArrayList() : wraper.getItems();
		if (page == 1) {
			mAllData = new ArrayList(current);
		} else {
			mAllData.addAll(current);
		}
		mPage = page;
		isLastPage = page >= wraper.getPageCount();
		handlerData(new ArrayList(mAllData), current, isLastPage);
	}

	/**
	 * Raw reply body before parsing, for screens that read more than the list from it.
	 */
	protected void specialParse(String result) {
	}

	protected abstract void handlerData(List allData, List currentData, boolean isLastPage);

	/** Reply with an HTTP error, a status other than 1 (its info as detail) or no JSON. */
	protected abstract void loadError(String detail, Throwable error, int httpStatus);

	/** No reply although the device is online. */
	protected abstract void loadTimeOut(String url, Throwable error);

	protected abstract void loadNoNet();

	protected abstract void loadServerError();

	/**
	 * Loads the next page when the user scrolls to the end of the list.
	 */
	public class MyOnScrollListener implements AbsListView.OnScrollListener {
		private int mScrollState = SCROLL_STATE_IDLE;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
			if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
					&& view.getLastVisiblePosition() >= view.getCount() - 1) {
				loadNextPageData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Only while the user scrolls: a layout pass alone loads nothing.
			if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadNextPageData();
			}
		}
	}
}
