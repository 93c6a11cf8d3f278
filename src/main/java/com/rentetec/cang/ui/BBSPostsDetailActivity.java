/*
 * Shows one forum post with its paged comments under it, and lets the user praise the post,
 * collect it and send a comment. The post loads first through its own request. Only when it
 * arrives does loadComments hand a requester to the BaseListActivity paging, whose replies come
 * back through handlerData and the load* hooks. Every request is built from requester(), so each
 * carries the token and bbs_id. mPosts, filled once the post loads, is the state that the praise,
 * collect and comment replies change before the header is redrawn.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.BBSPostsCommentAdapter;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.Posts;
import com.rentetec.cang.model.PostsComment;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.DialogUtils;
import com.rentetec.cang.view.CircleImageView;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 帖子详情：帖子（点赞）、评论列表（评论可点赞）、写评论、收藏。
 * After a praise of the post the sticky broadcast ACTION_UPDATE_PRAISE carries the new count to
 * BBSListActivity, which takes it when it is in front again.
 */
public class BBSPostsDetailActivity extends BaseListActivity implements PullToRefreshBase.OnRefreshListener,
		LoadStateController.OnLoadErrorListener {

	/**
	 * Action of the sticky broadcast sent by clickGood; its extras are target_count,
	 * posts_position and target_id.
	 */
	public static final String ACTION_UPDATE_PRAISE = "com.rentetec.cang.ACTION.POSTS.UPDATE.PRAISE";

	/**
	 * Read from the posts_id extra, 0 when it is absent; sent as bbs_id with each request, and
	 * also as id when the post itself is loaded.
	 */
	private int postsId;
	/** Row of the post in the list that opened this screen, -1 when unknown. */
	private int position;
	/**
	 * Null until the post has loaded; onRefresh will not load comments before then.
	 */
	private Posts mPosts;
	/**
	 * Shows the login dialog when praise, collect or comment is tried without a signed-in user.
	 */
	private DialogUtils mDialogUtils;

	private View mHeader;
	private TextView tvCollection;
	private EditText etComment;
	private View btnSend;

	/**
	 * Opens the screen without a list row, so position becomes -1 and the praise broadcast carries
	 * -1.
	 */
	public static void invoke(Context context, Integer postsId) {
		invoke(context, postsId, -1);
	}

	public static void invoke(Context context, Integer postsId, int position) {
		Intent intent = new Intent(context, BBSPostsDetailActivity.class);
		// postsId is unboxed here, so a null id cannot be passed.
		intent.putExtra("posts_id", postsId.intValue());
		intent.putExtra("posts_position", position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogUtils = new DialogUtils(this);
		postsId = getIntent().getIntExtra("posts_id", 0);
		// -1 is the "unknown row" value passed on in the praise broadcast.
		position = getIntent().getIntExtra("posts_position", -1);
		initView();
		loadPosts();
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_bbs_posts_detail, true, true);
		setTitleTextRightText("", "帖子详情", "收藏", true);
		tvCollection = (TextView) findViewById(R.id.baseTitle_rightTv);
		// Hidden until showPosts knows whether the post is already collected.
		tvCollection.setVisibility(View.GONE);
		etComment = (EditText) findViewById(R.id.et_bbs_posts_comment);
		btnSend = findViewById(R.id.btn_send_comment);
		// Both the send button and the praise icon in the header report to onClick of this
		// activity.
		btnSend.setOnClickListener(this);

		mPullListView = (PullListView) findViewById(R.id.pull_listview);
		mPullListView.setOnRefreshListener(this);
		mListView = mPullListView.getRefreshableView();
		mHeader = View.inflate(this, R.layout.item_bbs_posts, null);
		// The post sits in a non-selectable header, so it scrolls with the comments, and tapping
		// it selects nothing.
		mListView.addHeaderView(mHeader, null, false);
		mHeader.findViewById(R.id.iv_click_good).setOnClickListener(this);
		// Pictures a third of the width each, as in the list.
		View images = mHeader.findViewById(R.id.layout_content_image);
		// A third of the width left after 40dp, plus 20dp: if dip2px gives 120 for 40 and 60 for
		// 20, a 1080px width yields (1080 - 120) / 3 + 60 = 380px.
		images.getLayoutParams().height = (ScreenUtil.WIDTH - ScreenUtil.dip2px(this, 40)) / 3 + ScreenUtil.dip2px(this, 20);
		mAdapter = new BBSPostsCommentAdapter(this);
		mListView.setAdapter(mAdapter);
		// Scrolling to the end asks BaseListActivity for the next comment page.
		mListView.setOnScrollListener(new MyOnScrollListener());
	}

	private HttpRequester requester() {
		// A fresh requester per call, so parameters added for one request (id, content) never
		// reach another.
		HttpRequester requester = new HttpRequester();
		requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		requester.getParams().put("bbs_id", "" + postsId);
		return requester;
	}

	/** The post first; its comments load once it is shown. */
	private void loadPosts() {
		showLoading();
		HttpRequester requester = requester();
		requester.getParams().put("id", "" + postsId);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BBS_POSTS_DETAIL, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				// Any status but 200, or a body the parser cannot read, shows the failure page; a
				// readable reply whose status is not 1, or which has no data, shows the empty page
				// and the server's info.
				BaseObject<Posts> object = status == 200 ? GsonParser.getInstance().parseToObj(result, Posts.class) : null;
				if (object == null) {
					showFailture();
				} else if (object.status != 1 || object.data == null) {
					showNodata();
					AppUtil.showToast(BBSPostsDetailActivity.this, object.info);
				} else {
					mPosts = object.data;
					showPosts();
					// Comments load only after the post, as a first load that clears any earlier
					// list.
					loadComments(false);
				}
			}
		}, requester);
	}

	private void showPosts() {
		((CircleImageView) mHeader.findViewById(R.id.iv_user_pic)).setUrl(mPosts.avatar);
		((TextView) mHeader.findViewById(R.id.tv_user_name)).setText(mPosts.nickname);
		((TextView) mHeader.findViewById(R.id.tv_bbs_posts_title)).setText(mPosts.title);
		((TextView) mHeader.findViewById(R.id.tv_publish_date)).setText(mPosts.create_time);
		((TextView) mHeader.findViewById(R.id.tv_bbs_posts_content)).setText(mPosts.content);
		((TextView) mHeader.findViewById(R.id.tv_top_label)).setBackgroundResource(
				"1".equals(mPosts.types) ? R.drawable.ic_life_around : R.drawable.ic_top_flohmarkt);
		ViewGroup images = (ViewGroup) mHeader.findViewById(R.id.layout_content_image);
		// Pictures past the third are never shown, because the loop below reads only three
		// children.
		int count = mPosts.img_src == null ? 0 : mPosts.img_src.size();
		// With no pictures the whole row is hidden.
		images.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < 3; i++) {
			ImageView iv = (ImageView) images.getChildAt(i);
			if (i < count) {
				iv.setVisibility(View.VISIBLE);
				Image13lLoader.getInstance().loadImageFade(mPosts.img_src.get(i), iv);
			} else {
				// INVISIBLE rather than GONE, so with two pictures the third slot keeps its width
				// and the first two stay a third of the row each.
				iv.setVisibility(View.INVISIBLE);
			}
		}
		showCounts();
		// The collect button appears only now, when is_collection is known.
		tvCollection.setVisibility(View.VISIBLE);
		tvCollection.setText(mPosts.is_collection == 1 ? "已收藏" : "收藏");
	}

	/**
	 * Redraws the praise count, comment count and praise icon from mPosts; called after each local
	 * change instead of reloading the post.
	 */
	private void showCounts() {
		((TextView) mHeader.findViewById(R.id.tv_good_count)).setText("" + mPosts.good_num);
		((TextView) mHeader.findViewById(R.id.tv_evaluate_count)).setText(mPosts.comment_num);
		((ImageView) mHeader.findViewById(R.id.iv_click_good)).setImageResource(
				mPosts.is_praise == 1 ? R.drawable.ic_click_good_checked1 : R.drawable.ic_click_good);
	}

	private void loadComments(boolean isRefresh) {
		HttpRequester requester = requester();
		// POST makes BaseListActivity send the page as a parameter rather than adding it to the
		// URL.
		requester.setMethod("post");
		setHttpRequester(requester);
		// A refresh keeps the shown comments until the reply replaces them; a first load clears
		// them at once.
		if (isRefresh) {
			immediateLoadData(AppUrls.getInstance().URL_BBS_POSTS_COMMENT_LIST, PostsComment.class);
		} else {
			reLoadData(AppUrls.getInstance().URL_BBS_POSTS_COMMENT_LIST, PostsComment.class);
		}
	}

	@Override
	protected void handlerData(List allData, List currentData, boolean isLastPage) {
		// Every outcome ends the pull animation and leaves the loading state, so the post stays
		// visible whatever the comment list does.
		mPullListView.onRefreshComplete();
		showSuccess();
		mAdapter.setList(allData);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadError(String errorInfo, Throwable error, int times) {
		mPullListView.onRefreshComplete();
		showSuccess();
	}

	@Override
	protected void loadTimeOut(String errorInfo, Throwable error) {
		mPullListView.onRefreshComplete();
		showSuccess();
	}

	@Override
	protected void loadNoNet() {
		mPullListView.onRefreshComplete();
		showSuccess();
	}

	@Override
	protected void loadServerError() {
		mPullListView.onRefreshComplete();
		showSuccess();
	}

	@Override
	public void onRefresh() {
		// Before the post exists, or while a page is loading, a pull only stops its animation.
		if (mPosts == null || isLoading()) {
			mPullListView.onRefreshComplete();
		} else {
			loadComments(true);
		}
	}

	@Override
	public void onAgainRefresh() {
		// Retry from the error page loads the post again, which then reloads the comments.
		loadPosts();
	}

	@Override
	public void onClick(View v) {
		// The send button is matched by reference, the praise icon by id because it lives inside
		// the list header.
		if (v == btnSend) {
			sendComment();
		} else if (v.getId() == R.id.iv_click_good) {
			clickGood();
		} else {
			super.onClick(v);
		}
	}

	/** 收藏 / 取消收藏 */
	@Override
	public void onRightClick() {
		if (!AppStatic.getInstance().isLogin) {
			mDialogUtils.showLoginDialog(0);
			return;
		}
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BBS_POSTS_COLLECT, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				JSONObject json = reply(status, result);
				if (json != null) {
					// The reply gives the new collected state, so the same button both collects
					// and uncollects.
					mPosts.is_collection = json.optJSONObject("data").optInt("is_collection");
					tvCollection.setText(mPosts.is_collection == 1 ? "已收藏" : "收藏");
					AppUtil.showToast(BBSPostsDetailActivity.this, json.optString("info"));
				}
			}
		}, requester());
	}

	/** The reply when its status is 1; otherwise null after a toast of the server's info. */
	private JSONObject reply(int status, String result) {
		// Status 200 with status 1 passes; any other reply with a JSON body toasts its info
		// (default 操作失败), and a body that is not JSON toasts the default.
		try {
			JSONObject json = new JSONObject(result);
			if (status == 200 && json.optInt("status") == 1) {
				return json;
			}
			AppUtil.showToast(this, json.optString("info", "操作失败"));
		} catch (JSONException e) {
			AppUtil.showToast(this, "操作失败");
		}
		return null;
	}

	private void clickGood() {
		// Already praised is checked before login, so a repeat tap only toasts.
		if (mPosts.is_praise == 1) {
			AppUtil.showToast(this, "您已经点过赞了");
			return;
		}
		if (!AppStatic.getInstance().isLogin) {
			mDialogUtils.showLoginDialog(0);
			return;
		}
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BBS_POSTS_GOOD, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				if (reply(status, result) != null) {
					// The count is raised locally rather than reloaded: 7 becomes 8 and the icon
					// turns checked.
					mPosts.good_num++;
					mPosts.is_praise = 1;
					showCounts();
					Intent intent = new Intent(ACTION_UPDATE_PRAISE);
					intent.putExtra("target_count", mPosts.good_num);
					intent.putExtra("posts_position", position);
					intent.putExtra("target_id", mPosts.id);
					sendStickyBroadcast(intent);
				}
			}
		}, requester());
	}

	private void sendComment() {
		if (!AppStatic.getInstance().isLogin) {
			mDialogUtils.showLoginDialog(0);
			return;
		}
		// Trimmed, so a comment of spaces counts as empty.
		String content = etComment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			AppUtil.showToast(this, "请输入评论内容");
			return;
		}
		HttpRequester requester = requester();
		requester.getParams().put("content", content);
		// Dismissed in the reply callback whatever the result.
		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BBS_POSTS_COMMENT, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				DialogUtil.dismissDialog(lodDialog);
				if (reply(status, result) != null) {
					etComment.setText("");
					// comment_num is a string: when AppUtil.isNull holds it becomes "1", otherwise
					// it is parsed and raised, e.g. "4" becomes "5".
					mPosts.comment_num = "" + (AppUtil.isNull(mPosts.comment_num) ? 1 : Integer.parseInt(mPosts.comment_num) + 1);
					showCounts();
					// Reloads page 1 so the new comment appears; the shown list stays until the
					// reply arrives.
					loadComments(true);
				}
			}
		}, requester);
	}
}
