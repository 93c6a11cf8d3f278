/*
 * Lets the user pick one community from a server list sorted by the first letter of each title's
 * spelling from CharacterParser.getSelling, with a side letter bar that jumps to a section.
 * onCreate reads the request code, binds views, attaches listeners and then loads the full list. A
 * keyword search replaces the list with server results, and clearing the search box reloads the
 * full list after one second. Tapping a row stores the chosen id and title in the HApplication
 * instance and finishes with RESULT_OK, carrying no data in the result intent.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.CommunityListAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CharacterParser;
import com.rentetec.cang.model.Community;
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
 * 小区选择---滚动选择
 */
public class CommunityListActivity2 extends BaseActivity {

	/**
	 * 小区列表
	 */
	private List<Community> mList;

	/**
	 * Shared by filledData to turn each title into its index letter.
	 */
	private CharacterParser characterParser;
	private CommunityListAdapter adapter;
	private PinyinComparator pinyinComparator;

	private SideBar sideBar;
	private TextView dialog;

	/**
	 * Copied from the "request_code" extra by setExtra.
	 */
	private int requestCode;
	private int community_id;

	private ViewGroup layoutHeadCommunity;
	private TextView tvHeadCommunity;
	private ListView sortListView;
	private EditText etSearch;

	private View headerItemLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_community_list_for_switch);

		setTitleText("", "小区选择", 0, true);
		// The order matters: initViews assigns layoutHeadCommunity, etSearch and adapter, which
		// setListener and getData dereference.
		setExtra();
		initViews();
		setListener();
		getData();
	}

	private void setListener() {
		layoutHeadCommunity.setOnClickListener(this);

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches only on the keyboard's Done action; returning false leaves the editor's
				// own handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					search(etSearch.getText().toString().trim());
				}
				return false;
			}
		});
		// When the trimmed text becomes empty, a full reload is scheduled 1000 ms later. Any edit
		// before then sets needDone to false in beforeTextChanged, so the pending runnable skips
		// getData. For example, if the user clears the box and types "a" within a second, no
		// reload happens; whitespace-only text counts as empty.
		etSearch.addTextChangedListener(new TextWatcher() {

			boolean needDone;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				needDone = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = etSearch.getText().toString().trim();
				if (keyword == null || "".equals(keyword)) {

					needDone = true;
					etSearch.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (needDone) {
								getData();
								needDone = false;
							}
						}
					}, 1000);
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
		layoutHeadCommunity = (ViewGroup) findViewById(R.id.layout_header_community);
		headerItemLine = findViewById(R.id.header_item_line);
		tvHeadCommunity = (TextView) findViewById(R.id.tv_header_community);
		etSearch = (EditText) findViewById(R.id.et_search_prompt_text);

		// The touch listener reads adapter and sortListView only when a letter is touched, so it
		// works even though sortListView is assigned further down.
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// The adapter returns -1 when no row starts with that letter, and the list then
				// stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.international_lv);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The caller reads the choice from the HApplication fields, not from the result
				// intent.
				Community community = (Community) parent.getItemAtPosition(position);
				HApplication.getInstance_2().community_id = community.id;
				HApplication.getInstance_2().community_name = community.title;
				setResult(RESULT_OK);
				finish();

			}
		});
		// The adapter starts with this empty list. Later loads hand it a new list through
		// updateListView.
		mList = new ArrayList<>();
		adapter = new CommunityListAdapter(this, mList);
		sortListView.setAdapter(adapter);

		findViewById(R.id.iv_search_prompt_searchIv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search(etSearch.getText().toString().trim());
			}
		});
		// The header row and its divider start hidden. onClick still treats a tap on the header as
		// choosing the fixed entry.
		layoutHeadCommunity.setVisibility(View.GONE);
		headerItemLine.setVisibility(View.GONE);
	}

	/**
	 * Sets each community's letter in place and returns the same list. A title whose spelling
	 * starts with "b" gets "B". One starting with a digit or symbol gets "#".
	 */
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
	 * Shows the loading dialog and GETs the full list. Only a 200 status with non-empty data
	 * replaces mList; otherwise the list on screen stays unchanged.
	 */
	private void getData() {
		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().get(AppUrls.getInstance().URL_COMMUNITY_LIST, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				// The dialog is dismissed only while the activity is not finishing.
				if (!isFinishing()) {
					DialogUtil.dismissDialog(lodDialog);
				}
				if (status == 200) {
					BaseObjectList<Community> obj = GsonParser.getInstance().parseToObj4List(result, Community.class);
					if (obj != null && !AppUtil.isEmpty(obj.data)) {
						mList = filledData(obj.data);
						Collections.sort(mList, pinyinComparator);
						adapter.updateListView(mList);
					}
				}
			}

		});
	}

	/**
	 * POSTs the keyword to the search URL and handles the reply the same way as getData, so an
	 * empty result leaves the previous list showing.
	 */
	private void search(String keyword) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.getParams().clear();
		requester.getParams().put("keyword", keyword);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_COMMUNITY_SEARCH, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				if (!isFinishing()) {
					DialogUtil.dismissDialog(lodDialog);
				}
				if (status == 200) {
					BaseObjectList<Community> obj = GsonParser.getInstance().parseToObj4List(result, Community.class);
					if (obj != null && !AppUtil.isEmpty(obj.data)) {
						mList = filledData(obj.data);
						Collections.sort(mList, pinyinComparator);
						adapter.updateListView(mList);
					}
				}
			}

		}, requester);
	}

	@Override
	public void onClick(View v) {
		// The header entry stands for community id 0 with a fixed display name.
		if (v == layoutHeadCommunity) {
			HApplication.getInstance_2().community_id = 0;
			HApplication.getInstance_2().community_name = "示例总店";
			setResult(RESULT_OK);
			finish();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Equal letters compare as 0, "@" sorts first, "#" sorts last, and other letters sort
	 * alphabetically. For example, "B" against "#" returns -1, so B comes before #.
	 * Collections.sort is stable, so rows that share a letter keep the server's order.
	 */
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

	/**
	 * Any OK result from an activity started here is passed straight back to this screen's caller,
	 * and this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * The request code travels both as the "request_code" extra and as the startActivityForResult
	 * code.
	 */
	public static void invokeForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, CommunityListActivity2.class);
		intent.putExtra("request_code", requestCode);
		context.startActivityForResult(intent, requestCode);
	}

}
