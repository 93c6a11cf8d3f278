/*
 * Lets the user pick a building in a community and then a room in that building, and returns the
 * choice to the caller. One class serves both levels. With no building id in the intent it lists
 * buildings, and picking one starts a second instance of itself for that building's rooms. That
 * instance returns the room data, and onActivityResult passes it back through the first instance.
 * Entries come from a serialized list in the intent or from a posted request; each is tagged with
 * an index letter, sorted, and shown in a list with a letter side bar for jumping.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.HouseListAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CharacterParser;
import com.rentetec.cang.model.House;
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

public class SelectHouseListActivity extends BaseActivity {
	private int community_id;// 社区id
	private int building_id;// 楼栋id
	private String building_name; // 楼栋名称
	private String community_name; // 社区名称
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private HouseListAdapter adapter;

	private CharacterParser characterParser;
	/**
	 * Passed on to the nested room-level instance, so both levels answer the original caller with
	 * the same code.
	 */
	private int requestCode;
	/**
	 * Backs the adapter. It is created in initViews, which must run before setExtra adds a
	 * passed-in list to it.
	 */
	private List<House> mList; // 筛选房间的集合
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_select_house);
		// 标题取决于楼栋id，需在设置标题前读取
		building_id = getIntent().getIntExtra("building_id", 0);
		setTitleText("", building_id <= 0 ? "选择楼栋" : "选择房间", 0, true);

		initViews();
		// Must come after initViews, because setExtra may add to mList, which initViews creates.
		setExtra();
	}

	/**
	 * Uses the intent's list when one is present. Otherwise, or when the intent has no extras at
	 * all, it loads the entries from the server.
	 */
	private void setExtra() {
		Intent intent = getIntent();
		community_id = intent.getIntExtra("community_id", 0);
		building_id = intent.getIntExtra("building_id", 0);
		requestCode = intent.getIntExtra("request_code", 0);
		community_name = intent.getStringExtra("community_name");
		building_name = intent.getStringExtra("building_name");

		if (intent.getExtras() != null) {
			@SuppressWarnings("unchecked")
			List<House> list = (List<House>) intent.getExtras()
					.getSerializable("list");

			if (list != null) {
				mList.addAll(list);
			} else {
				getData();
			}
		} else {
			getData();
		}

	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.international_sidrbar);
		dialog = (TextView) findViewById(R.id.international_dialogTv);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A result of -1 leaves the list scrolled where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.international_lv);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				House building = adapter.getItem(position);

				// A non-positive building id means this instance lists buildings, so the click
				// drills down into the chosen building's rooms instead of returning.
				if (building_id <= 0) {

					invokeForResult(SelectHouseListActivity.this, requestCode,
							community_id, building.id, community_name,
							building.building);
				} else {

					// Room-level pick: the flag_ extras carry the community, building and room
					// back to the caller.
					Intent intent = new Intent();
					intent.putExtra("flag_community_id", community_id); // 社区id
					intent.putExtra("flag_community_name", community_name); // 社区名称
					intent.putExtra("flag_building_name", "" + building_name); // 楼栋名称
					intent.putExtra("flag_building_id", building_id); // 楼栋id
					intent.putExtra("flag_house_id", building.id); // 房间id
					intent.putExtra("flag_house_name", "" + building.building); // 房间名称
					intent.putExtra("flag_house_room", building.room); // 房间号
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

		mList = new ArrayList<House>();

		adapter = new HouseListAdapter(this, mList);
		sortListView.setAdapter(adapter);

	}

	/**
	 * 为ListView填充数据
	 */
	private List<House> filledData(List<House> date) {
		// Sets each entry's letter in place and returns the same list. A leading digit 1-9 is kept
		// as the letter; otherwise the first pinyin letter is upper-cased, and anything outside
		// A-Z becomes #. For example, a name starting with 3 gets the letter 3, while one starting
		// with 0 takes the pinyin path.
		for (int i = 0; i < date.size(); i++) {
			if (date.get(i).building.substring(0, 1).matches("[1-9]")) {

				date.get(i).letter = date.get(i).building.substring(0, 1);
			} else {
				// 汉字转换成拼音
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

	/**
	 * Shows the loading dialog, posts the token plus one id to the house list URL, and in the
	 * callback fills, sorts and shows the parsed entries.
	 */
	private void getData() {
		DialogUtil.showDialog(lodDialog);

		HttpRequester mHttpRequester = new HttpRequester();
		mHttpRequester.getParams().clear();
		mHttpRequester.getParams().put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		// Asks for a building's rooms when a building id is known, and otherwise for the
		// community's buildings.
		if (building_id > 0) {
			mHttpRequester.getParams().put("building_id", "" + building_id);
		} else {
			mHttpRequester.getParams().put("community_id", "" + community_id);
		}

		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_HOUSE_LIST,
				new NetworkWorker.ICallback() {
					
					@Override
					public void onResponse(int code, String responseObj) {
						// The dialog is dismissed only while the activity is still running.
						if(!isFinishing()){
							DialogUtil.dismissDialog(lodDialog);
						}
						
						if (code == 200) {

							BaseObjectList<House> obj = GsonParser
									.getInstance().parseToObj4List(
											responseObj, House.class);

							// A non-200 code, a null parse result or empty data leaves the current
							// list unchanged.
							if (obj != null && !AppUtil.isEmpty(obj.data)) {

								// The list is swapped for the parsed data, and the adapter is
								// handed the new list explicitly.
								mList = filledData(obj.data);

								// 根据a-z进行排序源数据
								Collections.sort(mList, pinyinComparator);
								adapter.updateListView(mList);
							}

						}

					}

				}, mHttpRequester);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a pick made in the nested room-level instance on to this instance's caller, then
		// closes this level too.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Puts @ first and # last, and otherwise compares the letters as strings, so digits sort
	 * before A-Z: "3".compareTo("A") is 51 - 65 = -14.
	 */
	public class PinyinComparator implements Comparator<House> {

		@Override
		public int compare(House o1, House o2) {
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

	public static void invokeForResult(Activity context, int requestCode,
			int community_id, int building_id, String community_name,
			String building_name) {

		Intent intent = new Intent(context, SelectHouseListActivity.class);
		intent.putExtra("community_id", community_id);
		intent.putExtra("community_name", community_name);
		intent.putExtra("building_name", building_name);
		intent.putExtra("building_id", building_id);
		intent.putExtra("request_code", requestCode);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * The list must implement Serializable, as ArrayList does, or the cast throws
	 * ClassCastException. The opened instance shows this list without a server request.
	 */
	public static void invokeForResult(Activity context, int requestCode,
			int community_id, int building_id, String community_name,
			String building_name, List<House> list) {

		Intent intent = new Intent(context, SelectHouseListActivity.class);
		intent.putExtra("community_id", community_id);
		intent.putExtra("community_name", community_name);
		intent.putExtra("building_name", building_name);
		intent.putExtra("building_id", building_id);
		intent.putExtra("request_code", requestCode);
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", (Serializable) list);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, requestCode);
	}

}
