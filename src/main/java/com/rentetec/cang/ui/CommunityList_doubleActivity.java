/*
 * Multi-select version of the community picker. It receives the communities already chosen in the
 * "CommunityList" extra, loads and sorts the full list, and tells the adapter, in double mode,
 * which titles start selected. Selection changes arrive through communityCheck, which edits
 * selectList. That same list backs the dialog that shows current choices and is returned under
 * "CommunityList" when the title bar's right button is tapped.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.CommunityListAdapter;
import com.rentetec.cang.adapter.DialogCSAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CharacterParser;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.Community;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.SideBar;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 小区选择---多选
 */
@SuppressWarnings("unchecked")
public class CommunityList_doubleActivity extends BaseActivity implements CommunityListAdapter.CommunityCheckListener{
	
	/**
	 * 小区列表
	 */
	private List<Community> mList;
	
	/**
	 * 已选小区列表
	 */
	private List<Community> selectList;
	
	private CharacterParser characterParser;
	private CommunityListAdapter adapter;
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;
	
	private ListView sortListView;
	
	/**
	 * 首次勾选时先清空传入的已选列表
	 */
	private boolean isFirst = true;
	
	/**
	 * 小区选择弹出框Adapter
	 */
	private DialogCSAdapter mCsAdapter;
	/**
	 * Created on the first showCSDialog call and reused after that.
	 */
	private Dialog mCSDialog;
	private ListView mCSLv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_community_double);
		setTitleTextRightText("", "小区选择", "确定", true);
		initData();
		initViews();
		getData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		mList = new ArrayList<Community>();
		selectList = new ArrayList<Community>();
		// Expects the launching intent to carry an extras bundle; the list inside may be missing
		// or empty.
		List<Community> list = (List<Community>) getIntent().getExtras().getSerializable("CommunityList");
		if(list!=null&&list.size()>0){
			selectList.addAll(list);
		}
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.communityDouble_sidrbar);
		dialog = (TextView) findViewById(R.id.communityDouble_dialogTv);
		// With nothing selected, a short toast appears instead of the dialog.
		findViewById(R.id.communityDouble_lookBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectList.size() == 0){
					CustomToast.showToast(CommunityList_doubleActivity.this, "您还没选择任何小区", 1500);
				}else{
					showCSDialog();
				}
			}
		});
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		// Row taps do nothing here; checking and unchecking reach this class through
		// communityCheck.
		sortListView = (ListView) findViewById(R.id.communityDouble_lv);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		adapter = new CommunityListAdapter(this, mList);
		sortListView.setAdapter(adapter);
		
		// Preselected rows are passed to the adapter by title, not by id.
		List<String> lStrings = new ArrayList<String>();
		for(int i = 0;i<selectList.size();i++){
			lStrings.add(selectList.get(i).title);
		}
		adapter.setDouble(true,lStrings);
		
		// The dialog adapter is given selectList itself, so the dialog lists whatever
		// communityCheck has changed.
		mCsAdapter = new DialogCSAdapter(CommunityList_doubleActivity.this, selectList);
	}

	private List<Community> filledData(List<Community> date) {
		for (int i = 0; i < date.size(); i++) {
			String sortString = characterParser.getSelling(date.get(i).title).substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				date.get(i).letter = sortString.toUpperCase();
			} else {
				date.get(i).letter = "#";
			}
		}
		return date;
	}

	/**
	 * POSTs with an empty request for the full list. Only a 200 status with non-empty data
	 * replaces and re-sorts mList.
	 */
	private void getData() {
		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_COMMUNITY_LIST, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				if (!isFinishing()) {
					DialogUtil.dismissDialog(lodDialog);
				}
				if (status == 200) {
					BaseObjectList<Community> obj = GsonParser.getInstance().parseToObj4List(result,Community.class);
					if (obj != null && !AppUtil.isEmpty(obj.data)) {
						mList = filledData(obj.data);
						Collections.sort(mList, pinyinComparator);
						adapter.updateListView(mList);
					}
				}
			}

		},new HttpRequester());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	/**
	 * Returns selectList under the same key the caller used to pass in the preselection.
	 */
	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("CommunityList", (Serializable) selectList);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	public class PinyinComparator implements Comparator<Community> {

		public int compare(Community o1, Community o2) {
			if (o1.letter.equals(o2.letter)) {
				return 0;
			} else if (o1.letter.equals("@") || o2.letter.equals("#")) {
				return -1;
			} else if (o1.letter.equals("#") || o2.letter.equals("@")) {
				return 1;
			} else {
				return o1.letter.compareTo(o2.letter);
			}
		}

	}

	@Override
	public void communityCheck(int position, boolean isCheck) {
		// The first toggle drops the preselection passed in. For example, if the screen opens with
		// A and B selected, a first check of C leaves selectList holding only C.
		if(isFirst){
			selectList.clear();
			isFirst = false;
		}
		// position indexes mList, which is the sorted list last given to the adapter, so both stay
		// in the same order.
		Community community = mList.get(position);
		if(isCheck){
			selectList.add(community);
		}else{
			selectList.remove(community);
		}
	}
	
	/**
	 * 显示小区列表选择的弹出框
	 */
	private void showCSDialog(){
		// Inflates and wires the dialog only once; later calls just show it again.
		if(mCSDialog==null){
			View view = View.inflate(this, R.layout.dialog_communiy_select, null);
			view.findViewById(R.id.dialog_CS_closeTv).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCSDialog.dismiss();
				}
			});
			
			mCSLv = (ListView) view.findViewById(R.id.dialog_CS_selectLv);
			mCSLv.setAdapter(mCsAdapter);
			
			mCSDialog = DialogUtil.getCenterDialog(this, view);
			mCSDialog.show();
		}else{
			mCSDialog.show();
		}
	}
}
