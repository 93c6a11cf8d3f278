/*
 * Lists the user's collected goods page by page and lets them be removed, one at a time or all at
 * once. Paging goes through setParam, which hands the token and page to the base list's setPramre.
 * Each response comes back through notifyData, which fills mList, the list the adapter draws. A
 * long press or the title's right button sets delType, and for single deletes curPosition, before
 * showConfirmDialog opens. Only the dialog's OK button calls deleletCollect, which reads both
 * fields, so they must be set first.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodCollectAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.GoodInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodCollectActivity extends BaseList2Activity {

	private GoodCollectAdapter mAdapter;

	private List<GoodInfo> mList;
	private Dialog mConfirmDialog;
	private TextView mDialogTv;
	private int delType = 0;// 0:单个删除 1:全部删除
	/**
	 * List view position from the last long press. The matching mList index is one less, so
	 * position 1 is item 0. It stays at -1 until the first long press.
	 */
	private int curPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
		setTitleText("", "商品收藏", R.drawable.ic_delete, true);
		mList = new ArrayList<GoodInfo>();
		mAdapter = new GoodCollectAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						curPosition = position;
						delType = 0;
						showConfirmDialog();
						return true;
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List view positions run one ahead of mList indexes, so tapping position 1 opens
				// mList.get(0).
				GoodsDetailActivity.invoke(MyGoodCollectActivity.this, Integer
						.valueOf(mList.get(position - 1).getGoods_id()));
			}
		});
		// Loads the first page as a refresh as soon as the screen is built.
		setParam(1, true);
	}

	private void setParam(int curpage, boolean isRefesh) {
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		requester.mParams.put("page", curpage);
		setPramre(AppUrls.getInstance().URL_COLLECTION_GOODS_LIST, requester,
				isRefesh);
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Type 1 asks the server to delete every collected item, so deleletCollect sends no
		// goods_id for it.
		delType = 1;
		showConfirmDialog();
	}

	@Override
	public void notifyData(JSONObject content, boolean isRefesh) {
		if (content != null) {
			try {
				// The page count from data.page_count is stored in totalPage, a field of the base
				// list class.
				totalPage = Integer.valueOf(content.getJSONObject("data")
						.getInt("page_count"));
				List<GoodInfo> list = new Gson().fromJson(content.getJSONObject(
						"data").getJSONArray("list").toString(),
						new TypeToken<List<GoodInfo>>() {
						}.getType());
				showSuccess();
				// An empty or missing page only switches the view to its no-data state; mList and
				// the adapter are left as they were.
				if (list != null && list.size() > 0) {
					showData(true);
					// A refresh replaces the loaded items, while a later page is appended behind
					// them.
					if (isRefesh) {
						mList.clear();
					}
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
				} else {
					showData(false);
				}
			} catch (Exception e) {
				showFailture();
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void loadNextPage() {
		setParam(curPage, false);
	}

	@Override
	protected void refreshData() {
		setParam(1, true);
	}

	private void deleletCollect() {
		DialogUtil.showDialog(lodDialog);
		ParamBuilder params = new ParamBuilder();
		if (delType == 0) {
			// Single deletes send the goods_id of the long-pressed item; a long press at position
			// 3 sends mList.get(2).
			params.append("goods_id", mList.get(curPosition - 1).getGoods_id());
		}
		params.append("type", String.valueOf(delType));
		params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance()
				.get(APIUtil.parseGetUrlHasMethod(params.getParamList(),
						AppUrls.getInstance().URL_COLLECTION_GOODS),
						new NetworkWorker.ICallback() {
							@Override
							public void onResponse(int errorCode,
									String errorString) {
								DialogUtil.dismissDialog(lodDialog);
								try {
									JSONObject object = new JSONObject(
											errorString);
									// Only a status of the string "1" counts as success; any other
									// status shows the server's info text.
									if (object != null
											&& object.getString("status")
													.equals("1")) {
										Toast.makeText(
												MyGoodCollectActivity.this,
												"删除收藏成功！", Toast.LENGTH_SHORT)
												.show();
										// On success a single delete removes the same index
										// locally and falls back to the empty state once nothing
										// is left. A delete-all only switches to the empty state.
										if (delType == 0) {
											mList.remove(curPosition - 1);
											if (mList.size() == 0) {
												showData(false);
											} else {
												mAdapter.notifyDataSetChanged();
											}
										} else {
											showData(false);
										}
									} else {
										Toast.makeText(
												MyGoodCollectActivity.this,
												object == null ? "" : object
														.getString("info"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}

	private void showConfirmDialog() {
		// The dialog and its listeners are built once and reused. The prompt text below is set on
		// every call because delType can change between calls.
		if (mConfirmDialog == null) {
			View cView = LayoutInflater.from(this).inflate(
					R.layout.dialog_confirm, null);
			cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
							deleletCollect();
						}
					});
			cView.findViewById(R.id.dialog_confirm_cancelTv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			mDialogTv = (TextView) cView.findViewById(R.id.dialog_confirm_tv);
			mConfirmDialog = DialogUtil.getCenterDialog(this, cView);
			mConfirmDialog.show();
		} else {
			mConfirmDialog.show();
		}

		if (delType == 0) {
			mDialogTv.setText("是否取消收藏该商品？");
		} else {
			mDialogTv.setText("是否清除所有收藏的商品？");
		}
	}
}
