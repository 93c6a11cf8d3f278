/*
 * Shows the signed-in user's own forum posts in a paged pull list and opens a post's detail screen
 * when a row is tapped. setPram builds the page and token parameters and hands them to the
 * inherited setPramre together with a URL supplied by the caller. The response comes back through
 * notifyData, which parses data.list into mList and records page_count in totalPage. refreshData
 * and loadNextData reuse the last stored url. The adapter reports like taps through zan, which
 * posts the like and updates the Posts object in place.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.MyNoteACAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.Posts;
import com.rentetec.cang.ui.BBSPostsDetailActivity;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖子
 * 
 */
public class MyNoteACFragment extends CommonListFragement implements MyNoteACAdapter.MyNoteListener {
	
	/**
	 * Created once in onActivityCreated; a non-null adapter means the list, click listener and
	 * empty state are already set up, so a recreated activity only redraws the rows.
	 */
	private MyNoteACAdapter mAcAdapter;
	private List<Posts> 		mList;
	private String url;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mAcAdapter == null) {
			mList = new ArrayList<Posts>();
			mAcAdapter = new MyNoteACAdapter(getActivity(), this);
			mListView.setAdapter(mAcAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The tapped position is one higher than the index in mList, so row 1 opens
					// mList.get(0); the post's id string is parsed to an Integer for the detail
					// screen.
					BBSPostsDetailActivity.invoke(getActivity(), Integer.valueOf(mList.get(position - 1).id));
				}
			});
			// Until the first page arrives, the empty-state layout is shown without its button and
			// the list is hidden.
			mNoLayout.setVisibility(View.VISIBLE);
			mNoBtn.setVisibility(View.GONE);
			mPullListView.setVisibility(View.GONE);
			mNoTv.setText("暂无该数据");
		} else {
			mAcAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void doNoData() {
		super.doNoData();
		mNoTv.setText("暂无该数据");
	}
	
	/**
	 * 获取数据
	 * @param url URl
	 * @param isRefesh 是否刷新
	 * @param page 页码
	 */
	public void setPram (String url, boolean isRefesh, int page) {
		// The url is stored even when isResult blocks the request, so later refreshData and
		// loadNextData calls still use it.
		this.url = url;
		if (isResult) {
			HttpRequester requester = new HttpRequester();
			requester.mParams.clear();
			requester.mParams.put("page", String.valueOf(page));
			requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
			setPramre(url, requester, isRefesh);
		}
	}

	@Override
	protected void notifyData(JSONObject content, boolean isRefesh) {
		showSuccess();
		try {
			JSONObject object = content.getJSONObject("data");
			if ( object != null) {
				// Gson maps each element of data.list to a Posts; a missing list or page_count
				// throws JSONException, which is only printed.
				List<Posts> list = new Gson().fromJson(object.getJSONArray("list").toString(), new TypeToken<List<Posts>>() {}.getType());
				totalPage = object.getInt("page_count");
				if (list != null && list.size() > 0) {
					// A refresh replaces the rows, while a later page, such as page 2 after page
					// 1, is appended to them.
					if (isRefesh) {
						mList.clear();
					}
					mList.addAll(list);
					mAcAdapter.setmList(mList);
					mAcAdapter.notifyDataSetChanged();
					showData(true);
				} else 
					showData(false);
			} else
				showData(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshData() {
		setPram(url, true, 1);
	}

	@Override
	protected void loadNextData() {
		setPram(url, false, curPage);
	}

	@Override
	protected void onNoDataClick() {
		
	}

	@Override
	protected void onDataBtnClick() {
		
	}

	@Override
	public void zan(int position, TextView zanTv, ImageView iView) {
		zanTie(mList.get(position), zanTv, iView);
	}
	
	private void zanTie (final Posts posts, final TextView tView, final ImageView iView) {
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		// bbs_id carries the post id, and the token identifies the user who gives the like.
		requester.mParams.put("bbs_id", posts.id);
		requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BBS_POSTS_GOOD, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int error, String response) {
				try {
					JSONObject object = new JSONObject(response);
					if (object != null && "1".equals(object.getString("status"))) {
						// The new count is good_num plus one, so 12 becomes 13; the redraw shows it
						// on whichever row now holds this post.
						posts.is_praise = 1;
						posts.good_num = posts.good_num + 1;
						mAcAdapter.notifyDataSetChanged();
					} else {
						// Any status other than 1 shows the server's info text for 1500 ms, and
						// the post is left unchanged.
						CustomToast.showToast(getActivity(), object == null ? "操作失败" : object.getString("info"), 1500);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Object[]{requester});
	}
}
