/*
 * Lists MessageInfo notifications. Each row shows the sender name, content, a time produced by
 * DateUtil.stringToDate, a hint line built from the message type and source title, and the
 * sender's avatar. Tapping a row opens BBSPostsDetailActivity for the message's source id. Rows
 * are recycled through a ViewHolder kept in each view's tag.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.MessageInfo;
import com.rentetec.cang.ui.BBSPostsDetailActivity;
import com.rentetec.cang.utils.DateUtil;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MessageInfo> mList;

	public MyMessageAdapter(Context context, List<MessageInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MessageInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mymessage, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageInfo info = getItem(position);
		// source_user_name is read as a public field, while the other values come from getters.
		sett(info.source_user_name, holder.titleTv);
		sett(info.getContent(), holder.contentTv);
		sett(DateUtil.stringToDate(info.getCreate_time()), holder.timeTv);
		// The type "1" builds a comment hint and "2" a like hint, both around source_title. Any
		// other type, including null, clears the text so a recycled row drops its old hint.
		// Calling equals on the literal keeps a null type from throwing.
		if ("1".equals(info.getTypes())) {
			holder.tvTip.setText("在《" + info.source_title + "》中评论");
		} else if ("2".equals(info.getTypes())) {
			holder.tvTip.setText("在《" + info.source_title + "》中点赞");
		} else {
			holder.tvTip.setText("");
		}
		Image13lLoader.getInstance().loadImage(info.source_avatar, holder.iv,
				R.drawable.user2);
		// A new listener is set on every bind, replacing the one from the row's earlier use. The
		// final info and parent let it open the source of this row's message. Integer.valueOf
		// requires getSource_id to be a decimal integer string.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BBSPostsDetailActivity.invoke(parent.getContext(),
						Integer.valueOf(info.getSource_id()));
			}
		});
		return convertView;
	}

	/**
	 * Null and "" both become "", so the text views always get a non-null string.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(TextUtils.isEmpty(string) ? "" : string);
	}

	/**
	 * Holds the avatar view, the three text views and the hint line of one row.
	 */
	class ViewHolder {
		ImageView iv;
		TextView titleTv;
		TextView timeTv;
		TextView contentTv;
		TextView tvTip;

		public ViewHolder(View convertView) {
			iv = (ImageView) convertView.findViewById(R.id.item_mymessage_iv);
			titleTv = (TextView) convertView
					.findViewById(R.id.item_mymessage_titleTv);
			contentTv = (TextView) convertView
					.findViewById(R.id.item_mymessage_contentTv);
			timeTv = (TextView) convertView
					.findViewById(R.id.item_mymessage_timeTv);
			tvTip = (TextView) convertView.findViewById(R.id.item_mymessage_who);
		}
	}
}
