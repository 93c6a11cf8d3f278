/*
 * Feedback form where the user picks a feedback type from a dialog list, enters a title, content
 * of at most 100 characters and a phone number, and submits them by POST. curPosition links the
 * parts: tapping a row in the dialog sets it, the adapter highlights the row equal to it, and the
 * dialog's OK copies its label into the type field. Submit then sends that index as feedback_type.
 * The activity is the click listener for the type field, the submit button and both dialog
 * buttons, and onClick dispatches on the view id.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LeavingActivity extends BaseActivity {

	private Dialog mDialog;
	private TextView mLeixingTv;
	private EditText mTitleEdt;
	private EditText mContentEdt;
	private TextView mNumTv;
	private EditText mPhoneEdt;
	/**
	 * Labels come from R.array.feedback_type; the index into this array is what gets sent, not the
	 * label.
	 */
	private String[] mStrings;
	private ListView listView;
	/**
	 * -1 means no type has been chosen. The value survives closing the dialog, so reopening it
	 * shows the last choice highlighted.
	 */
	private int curPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_leaving);
		setTitleTextRightText("", "我要留言", "", true);
		initView();
		// Loading mStrings after initView works because it is first read when the dialog's adapter
		// counts its rows.
		mStrings = getResources().getStringArray(R.array.feedback_type);
	}
	
	private void initView(){
		mLeixingTv = (TextView) findViewById(R.id.leaving_leixingTv);
		mNumTv = (TextView) findViewById(R.id.leaving_numTv);
		mTitleEdt = (EditText) findViewById(R.id.leaving_titleEdt);
		mContentEdt = (EditText) findViewById(R.id.leaving_contentEdt);
		mPhoneEdt = (EditText) findViewById(R.id.leaving_phoneEdt);
		findViewById(R.id.leaving_okBtn).setOnClickListener(this);
		
		mLeixingTv.setOnClickListener(this);
		
		mLeixingTv.setText("请选择");
		// This is a hint, not real text, so the empty-title check fires until the user types a
		// title.
		mTitleEdt.setHint("请输入反馈标题");
		mContentEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the running length, e.g. 37 characters gives "37/100"; the 100 limit
				// itself is checked on submit.
				mNumTv.setText(s.length() + "/100");
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.leaving_leixingTv:
			showDialog();
			break;
			
		case R.id.leaving_okBtn:
			// Checks run in order: type, title, content, then length. The first failure shows a
			// toast and break skips the rest, so nothing is sent.
			if(curPosition==-1){
				Toast.makeText(this, "请选择反馈类型！", Toast.LENGTH_SHORT).show();
				break;
			}
			String title = mTitleEdt.getText().toString();
			if(TextUtils.isEmpty(title)){
				Toast.makeText(this, "请填写标题！", Toast.LENGTH_SHORT).show();
				break;
			}
			String content = mContentEdt.getText().toString();
			if(TextUtils.isEmpty(content)){
				Toast.makeText(this, "请填写反馈内容！", Toast.LENGTH_SHORT).show();
				break;
			}
			// length() counts UTF-16 units, so 100 Chinese characters pass and 101 are rejected.
			if(content.length()>100){
				Toast.makeText(this, "反馈内容不能超过100字", Toast.LENGTH_SHORT).show();
				break;
			}
			String phone = mPhoneEdt.getText().toString();
			feedback(this, title, content, curPosition,phone);
			break;
		
		case R.id.dialog_leaving_closeIv:
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			break;
			
		// Confirming without tapping a row keeps the dialog open with a prompt; otherwise the
		// chosen label replaces "请选择" in the type field.
		case R.id.dialog_leaving_okBtn:
			if(curPosition==-1){
				Toast.makeText(this, "请选择留言类型！", Toast.LENGTH_SHORT).show();
				break;
			}
			
			mLeixingTv.setText(mStrings[curPosition]);
			if(mDialog!=null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void showDialog(){
		// The dialog and its adapter are built once and reused; later calls only show the dialog
		// again, keeping the earlier selection.
		if(mDialog == null){
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_leaving, null);
			listView = (ListView) view.findViewById(R.id.dialog_leaving_lv);
			view.findViewById(R.id.dialog_leaving_closeIv).setOnClickListener(this);
			view.findViewById(R.id.dialog_leaving_okBtn).setOnClickListener(this);
			
			final FeedBackAdapter fAdapter = new FeedBackAdapter();
			listView.setAdapter(fAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					curPosition = arg2;
					// Redrawing the rows moves the selected icon to the tapped row.
					fAdapter.notifyDataSetChanged();
				}
			});
			mDialog = DialogUtil.getCenterDialog(this, view);
			mDialog.show();
		}else {
			mDialog.show();
		}
	}
	
	/**
	 * 意见反馈
	 * @param title
	 * @param content
	 * @param feedback_type
	 */
	static void feedback(final Context context, String title,String content,int feedback_type,String phone){
		// A fresh HttpRequester is filled for each call with the four form values.
		HttpRequester mHttpRequester = new HttpRequester();
		mHttpRequester.mParams.put("title", title);
		mHttpRequester.mParams.put("content", content);
		mHttpRequester.mParams.put("feedback_type", feedback_type);
		mHttpRequester.mParams.put("phone", phone);
		
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_feedback, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int responseCode, String response) {			
				Log.e("------反馈留言---", "------反馈留言---" + response);
				try {
					JSONObject json = new JSONObject(response);
					if (json != null
							&& json.getString("status").equals("0")) {
						Toast.makeText(context,"留言成功！", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, json==null?"":json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "留言失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, mHttpRequester);
	}
	
	class FeedBackAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mStrings==null?0:mStrings.length;
		}

		@Override
		public String getItem(int position) {
			return mStrings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder vh = null;
			if(view==null){
				view = LayoutInflater.from(LeavingActivity.this).inflate(R.layout.item_dialog_leaving, null);
				vh = new ViewHolder(view);
				view.setTag(vh);
			}else {
				vh = (ViewHolder) view.getTag();
			}
			vh.tv.setText(getItem(position));
			// Rows are recycled through ViewHolder, so one of the two icons is set on every bind
			// to overwrite the previous row's state.
			if(position==curPosition){
				vh.iView.setImageResource(R.drawable.img_selected);
			}else {
				vh.iView.setImageResource(R.drawable.select_white);
			}
			return view;
		}
		
		class ViewHolder{
			TextView tv;
			ImageView iView;
			public ViewHolder(View view){
				tv = (TextView) view.findViewById(R.id.item_dialog_leaving_tv);
				iView = (ImageView) view.findViewById(R.id.item_dialog_leaving_iv);
			}
		}
	}
}
