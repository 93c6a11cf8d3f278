/*
 * Shows one activity page fetched by the id extra. getData loads it, sets the title from
 * activity_name, and fills the list with a banner header followed by the parsed ad_list entries.
 * Tapping any row except the header hands its types and goods_id to onTypeClick, which opens a
 * browser, a goods detail screen or a category list. acAdapter stays null until a successful
 * response, so clicks before then are ignored.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.ActiveAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.AdList;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动界面
 */
public class ActiveActivity extends BaseActivity {

	private ListView mListView;
	private ActiveAdapter acAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_active, true, true);
		setTitleText("", "", R.drawable.ic_community, true);
		mListView = (ListView) findViewById(R.id.active_lv);
		String id = getIntent().getStringExtra("id");
		getData(id);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the banner header
				if (acAdapter != null && position != 0) {
					// The banner is inserted at index 0 of the adapter's own list, so ListView
					// positions map directly to adapter indexes.
					AdList info = acAdapter.getItem(position);

					// types arrives as a string and is parsed to an int; goods_id is passed
					// unchanged and read as a URL, goods id or category key depending on types.
					onTypeClick(Integer.valueOf(info.getTypes()), info.getGoods_id());
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		MainActivity.invoke(ActiveActivity.this);
	}

	/**
	 * 活动详情
	 */
	private void getData(String id) {
		// The id is joined with '&', so URL_Active is expected to already carry a query string.
		String url = AppUrls.getInstance().URL_Active + "&id=" + id;
		NetworkWorker.getInstance().get(url, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int statusCode, String content) {
				try {
					JSONObject obj = new JSONObject(content);

					// Only status 1 with a data key counts as content; other replies show the
					// no-data view, and malformed JSON or a missing field shows the failure view.
					if (obj != null && 1 == obj.getInt("status")
							&& obj.has("data")) {
						JSONObject obj_content = obj.getJSONObject("data");

						if (obj_content != null) {
							setTitleText("", obj_content
									.getString("activity_name"),
									R.drawable.ic_community, true);

							// The banner's image, height and width become a synthetic AdList so
							// the adapter can render it like an ad entry.
							AdList acinfo = new AdList();
							acinfo.setImg(obj_content.getString("banner"));
							acinfo.setH(obj_content.getInt("banner_h"));
							acinfo.setW(obj_content.getInt("banner_w"));
							List<AdList> list = new Gson().fromJson(
									obj_content.getJSONArray("ad_list")
											.toString(),
									new TypeToken<List<AdList>>() {
									}.getType());

							if (list == null) {
								list = new ArrayList<AdList>();
							}
							// Putting the banner at 0 is what the click handler's position-0 check
							// relies on.
							list.add(0, acinfo);
							acAdapter = new ActiveAdapter(ActiveActivity.this,
									list);
							mListView.setAdapter(acAdapter);
						} else {
							showNodata();
						}

					}else {
						showNodata();
					}

				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
			}
		}, new HttpRequester());

	}

	/**
	 * types 1 opens obj as a URL, 2 parses obj as an integer goods id, 3 passes obj as the
	 * category list's fourth argument; other values do nothing.
	 */
	private void onTypeClick(int types, String obj) {
		if (types == 1) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(obj);
			intent.setData(content_url);
			startActivity(intent);
		} else if (types == 2) {
			GoodsDetailActivity.invoke(this, Integer.valueOf(obj));
		} else if (types == 3) {
			CategoryListActivity.invoke(this, 0, "", obj, "");
		}
	}

}
