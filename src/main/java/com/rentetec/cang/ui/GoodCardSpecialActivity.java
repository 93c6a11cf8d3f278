/*
 * Lists cards offered for purchase and shows an info page about them in a WebView. onCreate
 * creates the list and adapter, starts getData and configures the WebView. getData's callback
 * loads "card_info_url" into the WebView when present, then appends each "card_list" entry after
 * setting its total from its amount. The adapter reports a buy tap through
 * GoodCardListener.buyGoodCard(position). That method looks up the entry and posts its id and
 * count to the buy endpoint, then toasts the server's reply.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodCardSpcialAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.GoodCardInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodCardSpecialActivity extends BaseActivity implements GoodCardSpcialAdapter.GoodCardListener{
	private List<GoodCardInfo> mList;
	private GoodCardSpcialAdapter mAdapter;
	private ListView mListView;
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_gcspecial);
		setTitleText("", "购物卡专题", 0, true);
		mListView = (ListView) findViewById(R.id.gcSpecial_lv);
		mWebView = (WebView) findViewById(R.id.gcSpecial_webView);
		mList = new ArrayList<GoodCardInfo>();
		mAdapter = new GoodCardSpcialAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		getData();
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps link clicks inside this WebView instead of handing
		// them to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 用webView继续加载
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The WebView is made visible only after a page has finished loading.
				mWebView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void getData(){
		NetworkWorker.getInstance().get(AppUrls.getInstance().URL_goodcard_list, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int arg0, String arg1) {
				Log.e("购物卡专题-----------", "购物卡专题-----------"+arg1);
				JSONObject obj;
				try {
					obj = new JSONObject(arg1);
					// Success requires status "0"; otherwise the server's "message" is toasted and
					// nothing is added.
					if (obj!=null&&obj.getString("status").equals("0")) {
						JSONObject obj_content = obj.getJSONObject("content");
						if (obj_content!=null) {
							// The info page is loaded only when the key exists, is not JSON null
							// and is not an empty string.
							if (obj_content.has("card_info_url")&&
									!obj_content.isNull("card_info_url")) {
								String gcUrl = obj_content.getString("card_info_url");
								if (!TextUtils.isEmpty(gcUrl)) {
									mWebView.loadUrl(gcUrl);
								}
							}
							Gson gson = new Gson();
							// "card_list" is required: if it is missing, getJSONArray throws
							// JSONException and the list stays unchanged.
							List<GoodCardInfo> list = gson.fromJson(
									obj_content.getJSONArray("card_list").toString(), new TypeToken<List<GoodCardInfo>>(){}.getType());
							if (list!=null&&list.size()>0) {
								for (int i = 0; i < list.size(); i++) {
									GoodCardInfo info = list.get(i);
									// The total starts as the amount parsed with Float.valueOf, so
									// an amount of "50" gives 50.0.
									info.setMoneyAll(Float.valueOf(info.getAmount()));
									mList.add(info);
								}
								mAdapter.notifyDataSetChanged();
							}
						}
					}else {
						Toast.makeText(GoodCardSpecialActivity.this, obj==null?"":obj.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new HttpRequester());
	}
	
	/**
	 * Posts cate_id and count. On status "0" it toasts content.info; otherwise it toasts the
	 * top-level "message".
	 */
	private void buyGoodCard(String cate_id,String count){
		HttpRequester param  = new HttpRequester();
		param.mParams.put("cate_id", cate_id);
		param.mParams.put("count", count);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_buy, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int arg0, String arg1) {
				Log.e("购买购物卡-----------", "购买购物卡-----------"+arg1);
				JSONObject obj;
				try {
					obj = new JSONObject(arg1);
					if (obj!=null&&obj.getString("status").equals("0")) {
						JSONObject obj_content = obj.getJSONObject("content");
						if (obj_content!=null) {
							Toast.makeText(GoodCardSpecialActivity.this, obj_content.getString("info"), Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(GoodCardSpecialActivity.this, obj==null?"":obj.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param);
	}

	@Override
	public void buyGoodCard(int position) {
		GoodCardInfo info = mList.get(position);
		if (info!=null) {
			buyGoodCard(info.getId(),String.valueOf(info.getNum()));
		}
	}

	
}
