/*
 * Points mall screen: a pull-to-refresh list of goods under a header holding a banner, a
 * rebate-topic image and a score bar. Goods pages are fetched through the base list class, which
 * reports back through handlerData or one of the error hooks; each hook ends the pull indicator.
 * The banner is fetched separately on a background AsyncTask. The score bar is rebuilt from
 * AppStatic user data on each onResume. getInfo refreshes that data after a successful login
 * result or a new intent.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.ScoreMallAdapterV2;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Banner;
import com.rentetec.cang.model.ScoreGoods;
import com.rentetec.cang.model.UserInfo;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreMallActivity extends BaseListActivity implements PullToRefreshBase.OnRefreshListener
{
	View header;
	AutoScollBanner mBanner;
	ImageView ivRebateTopic;

	TextView tvTitle;
	TextView tvScore;
	TextView tvScoreTip;
	TextView btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initData(false);
		setListener();
		// Sets the text shown when the list comes back empty.
		mLoadStateController.setTipText(null, "暂无商品信息，敬请期待！");
	}

	@Override
	protected void onDestroy()
	{
		mBanner.stopSroll();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		initScoreBar();
	}

	@Override
	protected void onNewIntent(Intent i)
	{
		super.onNewIntent(i);
		getInfo();
	}

	/**
	 * 方法描述：初始化View
	 */
	private void initView()
	{
		setActiviyContextView(R.layout.activity_goods_comment, true, true);
		setTitleText("", "积分商城", R.drawable.ic_search, true);

		mPullListView = (PullListView) findViewById(R.id.pull_listview);

		mPullListView.setMode(3);

		mListView = mPullListView.getRefreshableView();

		setHeader();
		mAdapter = new ScoreMallAdapterV2(this);
		mAdapter.setFixedViewMode(true);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * A logged-in user sees score, greeting and tip; the score shows "0" when there is no user
	 * info or its integral is empty. Logged-out users see only the login button.
	 */
	private void initScoreBar()
	{
		if (AppStatic.getInstance().isLogin)
		{
			tvScore.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvScoreTip.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
			tvScore.setText(AppStatic.getInstance().getmUserInfo() == null
					|| AppUtil.isNull(AppStatic.getInstance().getmUserInfo().integral) ? "0" : AppStatic.getInstance()
					.getmUserInfo().integral);
			String nick = AppStatic.getInstance().getmUserInfo() == null
					|| AppStatic.getInstance().getmUserInfo().getNickname() == null ? "" : AppStatic.getInstance()
					.getmUserInfo().getNickname();
			String title = nick + ",欢迎您来到积分商城";
			// The suffix is exactly 10 characters, so the white span covers just the nickname.
			// Example: nick "abc" makes a 13-character title with the span over 0..3; an empty
			// nick stays at 10 and skips the span.
			if (title.length() > 10)
			{
				SpannableString spanString = new SpannableString(title);
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.white));
				spanString.setSpan(span, 0, title.length() - 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvTitle.setText(spanString);
			}
			else
			{
				tvTitle.setText(title);
			}
		}
		else
		{
			tvScore.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
			tvScoreTip.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 描述：设置监听器的设置
	 */
	private void setListener()
	{
		mListView.setOnScrollListener(new MyOnScrollListener());
		mPullListView.setOnRefreshListener(this);
		ivRebateTopic.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onRefresh()
	{
		// A pull reloads the banner and page 1; it is ignored while a load is running.
		if (!isLoading())
			initData(true);
	}

	private void setHeader()
	{
		// setHeader runs before setAdapter in initView, since older ListView versions reject
		// addHeaderView once an adapter is set.
		header = LayoutInflater.from(this).inflate(R.layout.layout_header_score_mall, null);
		ivRebateTopic = (ImageView) header.findViewById(R.id.iv_coupon_topic);
		tvTitle = (TextView) header.findViewById(R.id.tv_title);
		tvScore = (TextView) header.findViewById(R.id.tv_score_jifen);
		tvScoreTip = (TextView) header.findViewById(R.id.tv_score_tip);
		btnLogin = (TextView) header.findViewById(R.id.btn_login);

		mBanner = (AutoScollBanner) header.findViewById(R.id.layout_top_banner);
		mBanner.setScale(0.24f);
		mListView.addHeaderView(header);
	}

	/**
	 * A first load shows the loading view and uses reLoadData; a pull refresh skips it and uses
	 * immediateLoadData. Both also reload the banner, and the list request carries no extra
	 * parameters.
	 */
	private void initData(boolean isRenew)
	{
		if (!isRenew)
		{
			showLoading();
		}
		loadBannerData();
		ParamBuilder params = new ParamBuilder();
		if (isRenew)
		{
			immediateLoadData(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_SCORE_GOODS_LIST),
					ScoreGoods.class);
		}
		else
		{
			reLoadData(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_SCORE_GOODS_LIST),
					ScoreGoods.class);
		}
	}

	private void loadBannerData()
	{
		// Runs on THREAD_POOL_EXECUTOR so it does not queue behind other AsyncTasks.
		// publishProgress hands the list to onProgressUpdate on the UI thread.
		new AsyncTask<Void, List<Banner>, String>()
		{
			int i = 0;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params)
			{
				try
				{
					ParamBuilder param = new ParamBuilder();
					param.append("mark", "E1");
					String mbResult = NetworkWorker.getInstance().getSync(
							APIUtil.parseGetUrl(param.getParamList(), AppUrls.getInstance().URL_BANNER));
					BaseObjectList<Banner> mobj = GsonParser.getInstance().parseToObj4List(mbResult, Banner.class);

					if (mobj != null && mobj.status == 1)
					{
						publishProgress(mobj.data);
					}
					else
					{
						// Passing null makes the varargs array itself null, which the values !=
						// null check in onProgressUpdate handles by hiding the banner.
						publishProgress(null);
					}
				}
				catch (Exception e)
				{
					// Any network or parse exception also hides the banner instead of failing the
					// screen.
					e.printStackTrace();
					publishProgress(null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(List<Banner>... values)
			{
				super.onProgressUpdate(values);

				if (values != null && !AppUtil.isEmpty(values[0]))
				{
					mBanner.setVisibility(View.VISIBLE);
					mBanner.showBannerViews(values[0]);
				}
				else
				{
					mBanner.setVisibility(View.GONE);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * The adapter gets the full accumulated list, not only the latest page; an empty total
	 * switches to the no-data view.
	 */
	@Override
	protected void handlerData(List allData, List currentData, boolean isLastPage)
	{
		mPullListView.onRefreshComplete();
		if (AppUtil.isEmpty(allData))
		{
			showNodata();
		}
		else
		{
			showSuccess();
		}
		LogUtil.d("handlerData---allData=" + allData);
		mAdapter.setList(allData);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Every failure path ends the refresh indicator before showing the failure view, or the pull
	 * header would stay spinning.
	 */
	@Override
	protected void loadError(String message, Throwable cause, int status)
	{
		mPullListView.onRefreshComplete();
		showFailture();
	}

	@Override
	protected void loadTimeOut(String message, Throwable cause)
	{
		mPullListView.onRefreshComplete();
		showFailture();
	}

	@Override
	protected void loadNoNet()
	{
		mPullListView.onRefreshComplete();
		showFailture();
	}

	@Override
	protected void loadServerError()
	{
		mPullListView.onRefreshComplete();
		showFailture();
	}

	@Override
	public void onClick(View v)
	{
		if (v == ivRebateTopic)
		{
			RebateActivity.invoke(this);
		}
		else if (v == btnLogin)
		{
			// The result returns to onActivityResult under REQUEST_LOGIN_COLLECTION.
			UserLoginActivity.invokeForResult(this,REQUEST_LOGIN_COLLECTION);
		}
		else
		{
			super.onClick(v);
		}
	}

	@Override
	public void onRightClick()
	{
		super.onRightClick();
		SearchActivity.invoke(ScoreMallActivity.this, 0, 0, "", "");
	}

	private static final int REQUEST_LOGIN_COLLECTION = 1;

	/**
	 * The access token is replaced from the reply before status is checked. Only status "1" stores
	 * the parsed UserInfo, saves it, updates the cart count and redraws the score bar. A missing
	 * field throws JSONException, which is only logged, so nothing is updated.
	 */
	private void getInfo()
	{
		HttpRequester params = new HttpRequester();
		params.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info_get, new NetworkWorker.ICallback()
		{
			@Override
			public void onResponse(int status, String result)
			{
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject(result);
					NetworkWorker.getInstance().ACCESS_TOKEN = jsonObject.getString("token");
					if (jsonObject != null && jsonObject.getString("status").equals("1"))
					{
						UserInfo info = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), UserInfo.class);
						if (info != null)
						{
							AppStatic.getInstance().setmUserInfo(info);
							AppStatic.getInstance().saveUser(info);
							AppStatic.goodBusNum = info.cart_num;
							initScoreBar();
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case REQUEST_LOGIN_COLLECTION:
			// Only a successful login refreshes user info; a cancelled login leaves the score bar
			// as is.
			if (resultCode == RESULT_OK)
			{
				getInfo();
			}
			break;

		default:
			break;
		}
	}

	public static void invoke(Context context)
	{
		Intent i = new Intent(context, ScoreMallActivity.class);
		context.startActivity(i);
	}
}
