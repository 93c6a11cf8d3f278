/*
 * Binds forum post comments to list rows and lets the user like a comment from its row. getView
 * reuses inflated rows through a ViewHolder kept in each row's tag, fills in the name, like count,
 * content, date and avatar, and wires the like icon to clickGood. clickGood posts the comment id
 * and the shared access token through NetworkWorker. On success it marks the comment liked and
 * raises its count, and it repaints the row only while that row still shows the same comment.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.PostsComment;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.CircleImageView;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

/**
 * @Description: 论坛帖子评论适配器
 *
 */
public class BBSPostsCommentAdapter extends AbstractListAdapter<PostsComment> {

	/**
	 * Both constructors store the context in mContext, which getView uses to inflate rows and
	 * clickGood uses to show toasts.
	 */
	public BBSPostsCommentAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	public BBSPostsCommentAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when the list hands over no recycled view. A recycled row brings
		// its ViewHolder back from the tag, so the findViewById lookups run once per row.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_bbs_posts_comment,
					null);
			holder.ivPic = (CircleImageView) convertView.findViewById(R.id.iv_user_pic_comment);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name_comment);
			holder.tvContentTitle = (TextView) convertView.findViewById(R.id.tv_bbs_posts_title_comment);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_publish_date_comment);
			holder.tvGoodCount = (TextView) convertView.findViewById(R.id.tv_good_count_comment);
			holder.ivClickGood = (ImageView) convertView.findViewById(R.id.iv_click_good_comment);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PostsComment comment = mList.get(position);
		holder.tvUserName.setText(comment.nickname);
		holder.tvGoodCount.setText(comment.good_num+"");
		holder.tvContentTitle.setText(comment.content);
		// The icon is set on every bind, checked only when is_praise is 1, so a recycled row never
		// keeps the previous comment's state.
		holder.ivClickGood.setImageResource(comment.is_praise == 1 ? R.drawable.ic_click_good_checked1 : R.drawable.ic_click_good);
		
		final ImageView ivgood = holder.ivClickGood;
		final TextView tvGoodCount = holder.tvGoodCount;
		// Tagging the icon with the comment lets the network callback tell whether this row has
		// since been rebound to another comment. The check compares references, not ids.
		ivgood.setTag(comment);
		
		holder.ivClickGood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickGood(comment, ivgood, tvGoodCount);
			}
		});
		
		holder.tvDate.setText(comment.create_time);
		holder.ivPic.setUrl(comment.avatar);
		return convertView;
	}
	
	//点赞
	private void clickGood(final PostsComment comment, final ImageView iv, final TextView tv){
		// A comment whose is_praise is already 1 is not sent again; a toast is shown instead.
		if(comment.is_praise == 1){
			AppUtil.showToast(mContext, "\u60a8\u5df2\u7ecf\u70b9\u8fc7\u8d5e\u4e86");
			return;
		}
		
		HttpRequester httpRequester = new HttpRequester();
		httpRequester.getParams().put("comment_id", comment.id + "");
		httpRequester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BBS_POSTS_COMMENT_GOOD, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String jssonStr) {
				// Only HTTP 200 is parsed, and any other status shows a generic failure toast.
				// With 200, a body status of 1 counts as success, any other parsed status shows
				// the server's info text, and a body that parses to null shows nothing.
				if (status == 200) {
					BaseObject<Object> object = GsonParser.getInstance().parseToObj(jssonStr, Object.class);
					if (object != null && object.status == 1) {
						// The new count is the comment's own good_num plus one, e.g. 12 becomes 13.
						// The row's views are updated only if they still show this comment.
						comment.is_praise = 1;
						comment.good_num = comment.good_num + 1;
						if (iv.getTag() == comment) {
							iv.setImageResource(R.drawable.ic_click_good_checked1);
							tv.setText(comment.good_num + "");
						}
					} else if (object != null) {
						AppUtil.showToast(mContext, object.info);
					}
				} else {
					AppUtil.showToast(mContext, "\u64cd\u4f5c\u5931\u8d25");
				}
			}
		}, httpRequester);
	}
	

	/**
	 * Caches the row's child views so rebinding skips the view lookups.
	 */
	class ViewHolder {
		CircleImageView ivPic;
		TextView tvUserName;
		TextView tvContentTitle;
		TextView tvDate;
		TextView tvGoodCount;
		ImageView ivClickGood;
	}
}
