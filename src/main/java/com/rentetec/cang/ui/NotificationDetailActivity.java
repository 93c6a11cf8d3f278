/*
 * Shows one notice in full: title, formatted date, bracketed category, signature and HTML content.
 * invoke wraps the NotifyMsg in a Bundle under the key "msg" and puts it in the Intent under
 * "data", and setExtra unpacks it through the same two keys. onCreate must run setExtra and
 * initView before initData, which needs both msg and the text views.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.model.NotifyMsg;
import com.rentetec.cang.utils.DateUtil;

public class NotificationDetailActivity extends BaseActivity{

	TextView tvTitle;
	TextView tvDate;
	TextView tvType;
	TextView tvAuthor;
	TextView tvContent;

	NotifyMsg msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		setListener();
		initData();
	}

	private void setExtra() {
		Intent intent=getIntent();
		Bundle data=intent.getBundleExtra("data");
		// Requires the Intent to carry the "data" bundle with a "msg" entry, as invoke builds it;
		// started any other way, data would be null here.
		msg=(NotifyMsg) data.getSerializable("msg");
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_notification_detail,true,true);
		setTitleText("", "通知公告详情", 0,true);
		tvDate=(TextView) findViewById(R.id.tv_date);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvType=(TextView) findViewById(R.id.tv_type);
		tvContent=(TextView) findViewById(R.id.tv_content);
		tvAuthor=(TextView) findViewById(R.id.tv_author);
	}

	private void setListener() {
		
	}

	private void initData() {
		// create_time is handed to DateUtil for formatting rather than shown raw.
		tvDate.setText(DateUtil.getYMDTimeUnitSecond(msg.create_time));
		tvTitle.setText(msg.title);
		// Content is parsed as HTML so its markup shows as formatting instead of literal tags.
		tvContent.setText(Html.fromHtml(msg.content));
		tvAuthor.setText(msg.signed);
		// A category named X is shown as [X].
		tvType.setText("["+msg.cate_name+"]");
	}

	public static void invoke(Context mContext,NotifyMsg msg) {
		Intent intent = new Intent(mContext, NotificationDetailActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("msg", msg);

		intent.putExtra("data", b);
		mContext.startActivity(intent);
	}

}
