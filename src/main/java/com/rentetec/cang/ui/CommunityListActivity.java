/*
 * Lets the user pick a residential community, then fetches that community's houses and hands them
 * to SelectHouseListActivity. getData loads all communities and search loads those matching a
 * keyword; both tag each item with an initial letter via filledData, sort with PinyinComparator
 * and push the result to the adapter, whose section positions the SideBar uses to jump. Tapping a
 * row posts the community id for its houses, labels them with filledDataForBuilding and opens the
 * next screen with the same request code. A RESULT_OK coming back is forwarded as this activity's
 * own result before it finishes.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.CommunityListAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CharacterParser;
import com.rentetec.cang.model.Community;
import com.rentetec.cang.model.House;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.SideBar;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 小区选择
 */
public class CommunityListActivity extends BaseActivity {

	private TextView dialog;
	private SideBar sideBar;
	private ListView sortListView;
	private CommunityListAdapter adapter;
	private List<Community> mList;
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;
	private EditText etSearch;
	/**
	 * Request code from the caller, reused when launching the house list so the whole result chain
	 * carries one code.
	 */
	private int requestCode;
	private int community_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_international);
		setTitleText("", "小区选择", 0, true);
		setExtra();
		initViews();
		setListener();
		getData();
	}

	private void setListener() {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME "done" action starts a search; returning false lets the editor
				// still run its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					//搜索你的内容
					 search(etSearch.getText().toString().trim());
				}
				return false;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			// Shared between the watcher callbacks: every edit resets it, so the delayed reload
			// runs only if the field was emptied and no further edit arrived within the 1000 ms
			// delay.
			boolean needDone = false;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				needDone = false;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = etSearch.getText().toString().trim();
				if(str == null || "".equals(str)){
					needDone = true;
					// 输入框清空一秒后重新加载全部小区
					etSearch.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(needDone){
								getData();
								needDone = false;
							}
						}
					},1000);
				}
			}
		});
	}

	private void setExtra() {
		requestCode = getIntent().getIntExtra("request_code", 0);
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.international_sidrbar);
		dialog = (TextView) findViewById(R.id.international_dialogTv);
		etSearch = (EditText) findViewById(R.id.et_search_prompt_text);
		sideBar.setTextView(dialog);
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
		sortListView = (ListView) findViewById(R.id.international_lv);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			 // building_id 0 makes getDataForBuilding query by community id, and the building name
			 // is left empty.
			 getDataForBuilding(0, adapter.getItem(position).id, adapter.getItem(position).title, "");
			}
		});

		// The adapter starts with an empty list and is refilled by getData or search when their
		// responses arrive.
		mList = new ArrayList<Community>();
		adapter = new CommunityListAdapter(this, mList);
		sortListView.setAdapter(adapter);
		
		findViewById(R.id.iv_search_prompt_searchIv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						search(etSearch.getText().toString().trim());
					}
				});
	}
    
	/**
	 * 为ListView填充数据
	 * @param date
	 * @return
	 */
	private List<Community> filledData(List<Community> date) {
		for (int i = 0; i < date.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).title);
			// Takes the first pinyin character in upper case; a title whose pinyin starts with
			// "beijing" gets "B", while a digit or symbol gets "#". An empty pinyin string makes
			// substring throw StringIndexOutOfBoundsException.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				date.get(i).letter = sortString.toUpperCase();
			} else {
				date.get(i).letter = "#";
			}
		}
		// The items are changed in place and the same list is returned.
		return date;
	}

	private void  getDataForBuilding(final int building_id,final int community_id,final String communityName,final String buildingName)
	{
		DialogUtil.showDialog(this.lodDialog);
		HttpRequester requester = new HttpRequester();

		requester.getParams().clear();
		requester.getParams().put("token",NetworkWorker.getInstance().ACCESS_TOKEN);
		// A positive building_id queries by building, otherwise by community; the only call here
		// passes 0, so the community branch is the one used.
		if(building_id>0)
		{
			requester.getParams().put("building_id",building_id+"");
		}
		else
		{
			requester.getParams().put("community_id",community_id+"");
		}
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_HOUSE_LIST,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String result) {
						// The dialog is dismissed only while the activity is alive, but the
						// response is still handled either way.
						if (!isFinishing()) {
							DialogUtil.dismissDialog(lodDialog);
						}
						// A non-200 status and an empty house list both show the same no-buildings
						// toast.
						if (status == 200) {
							BaseObjectList<House> obj = GsonParser.getInstance().parseToObj4List(result, House.class);
							if (obj!=null&&!AppUtil.isEmpty(obj.data)) {
								List<House> list = filledDataForBuilding(obj.data);
								SelectHouseListActivity.invokeForResult(CommunityListActivity.this,
										requestCode,community_id,building_id,communityName,buildingName, list);
							} else {
								Toast.makeText(CommunityListActivity.this, "该小区暂无楼栋",Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(CommunityListActivity.this, "该小区暂无楼栋",Toast.LENGTH_SHORT).show();
						}
					}
				}, requester);
	}
	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<House> filledDataForBuilding(List<House> date) {
		for (int i = 0; i < date.size(); i++) {
			// Building names starting with a digit from 1 to 9 keep that digit as their letter, so
			// "3A" gets "3"; names starting with 0 or any other character go through the pinyin
			// rule.
			if(date.get(i).building.substring(0, 1).matches("[1-9]"))
			{
				date.get(i).letter=date.get(i).building.substring(0, 1);
			}
			else
			{
				String pinyin = characterParser.getSelling(date.get(i).building);
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					date.get(i).letter = sortString.toUpperCase();
				} else {
					date.get(i).letter = "#";
				}
			}
		}
		return date;
	}
	
	public class PinyinComparator implements Comparator<Community> {
		@Override
		public int compare(Community o1, Community o2) {
			// "@" sorts before everything and "#" after everything, other letters by String order;
			// for example "B" against "#" returns -1, so "B" comes first.
			if (o1.letter.equals(o2.letter)) {
				return 0;
			}
			if (o1.letter.equals("@")
					|| o2.letter.equals("#")) {
				return -1;
			} else if (o1.letter.equals("#")
					|| o2.letter.equals("@")) {
				return 1;
			} else {
				return o1.letter.compareTo(o2.letter);
			}
		}
	}
	/**
	 * 获取小区列表
	 */
	private void getData() {
		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_COMMUNITY_LIST,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						if (!isFinishing()) {
							DialogUtil.dismissDialog(lodDialog);
						}
						if (status == 200) {
							BaseObjectList<Community> obj = GsonParser
									.getInstance().parseToObj4List(result,
											Community.class);
							// An unparsable or empty response leaves the current list on screen.
							if (obj==null||AppUtil.isEmpty(obj.data)) {
								return;
							}
							mList = filledData(obj.data);
							// 根据a-z进行排序源数据
							Collections.sort(mList, pinyinComparator);
							adapter.updateListView(mList);
						}
					}
				}, new HttpRequester());
	}
	/**
	 * 搜索你的内容
	 * @param str
	 */
	private void search(String str){
		// The trimmed keyword is posted as is; when nothing matches, the previous list stays
		// shown.
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();

		requester.getParams().clear();
		requester.getParams().put("keyword",str);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_COMMUNITY_SEARCH,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String result) {
						if (!isFinishing()) {
							DialogUtil.dismissDialog(lodDialog);
						}
						if (status == 200) {
							BaseObjectList<Community> obj = GsonParser.getInstance().parseToObj4List(result, Community.class);
							if (obj==null ||AppUtil.isEmpty(obj.data)) {
								return;
							}
							mList = filledData(obj.data);
							// 根据a-z进行排序源数据
							Collections.sort(mList, pinyinComparator);
							adapter.updateListView(mList);
						}
					}
				}, requester);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is forwarded, with its data unchanged; a cancelled house selection leaves
		// this screen open.
		if(resultCode==Activity.RESULT_OK)
		{
			setResult(Activity.RESULT_OK,data);
			finish();
		}
	}
	/**
	 * The request code goes both into the "request_code" extra and into startActivityForResult, so
	 * this screen can pass it on.
	 */
	public static void invokeForResult(Activity context, int requestCode) {
		Intent i = new Intent(context, CommunityListActivity.class);
		i.putExtra("request_code", requestCode);
		context.startActivityForResult(i, requestCode);
	}

}
