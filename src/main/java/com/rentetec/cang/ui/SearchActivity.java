/*
 * Lets the user type a keyword, tap a hot keyword, or tap a history entry, and sends each through
 * StoreKey, which records it in a semicolon-separated preference string and opens
 * SearchResultActivity. LoadKey reads that string back, newest first, into the history list, and
 * runs at start, when the box is tapped and whenever the text becomes blank. Hot keywords are
 * fetched from the server only for PAGE_TYPE_GOODS and laid out as TextViews in HotSearchLayout.
 * The button label doubles as state: "取消" while the box is blank, "搜索" otherwise, and onClick
 * branches on that label.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.SearchHistoryAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.view.HotSearchLayout;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.DB.beans.Preferences;
import com.core.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher,
		TextView.OnEditorActionListener, View.OnClickListener, SearchHistoryAdapter.OnItemHistorySearch {
	public static final int PAGE_TYPE_DEFAULT = 0;
	public static final int PAGE_TYPE_GOODS = 1;

	/**
	 * Preference key for the history string, entries joined by ";" with the oldest first.
	 */
	private static final String SEARCH_STRING = "search_string";

	private LinearLayout layoutHistory;
	SearchHistoryAdapter mSHAdapter;

	private EditText mSearchEditText;
	private TextView mSearchTv;

	private HotSearchLayout hotSearchLayout;
	private List<String> hotKeywords;

	private ArrayList<String> mSearchList;
	ListView lvSearchHistory;
	/**
	 * Maximum history entries; StoreKey drops the oldest one once the stored string holds this
	 * many.
	 */
	private final int LIMIT = 10;
	private String categoryId;
	private int from;
	private String shopId;
	private int pageType=PAGE_TYPE_DEFAULT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		setListener();
		LoadKey();
		initHotKeywords();
	}

	private void setExtra() {
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("flag_category_id");
		from = intent.getIntExtra("flag_from", 0);
		shopId = intent.getStringExtra("flag_shop_id");
		pageType=intent.getIntExtra("flag_page_type", 0);
	}

	/**
	 * Builds one TextView per keyword, all sharing the same margins; call only after hotKeywords
	 * is set, which the hot search callback does first.
	 */
	void initHotView() {
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin=(int)getResources().getDimension(R.dimen.tv_hot_search_margin);
		lp.rightMargin=(int)getResources().getDimension(R.dimen.tv_hot_search_margin);
		lp.topMargin=(int)getResources().getDimension(R.dimen.tv_hot_search_margin);
		lp.bottomMargin=(int)getResources().getDimension(R.dimen.tv_hot_search_margin);
		for (int i = 0; i < hotKeywords.size(); i++) {
			TextView view = new TextView(this);
			view.setText(hotKeywords.get(i));
			view.setTextColor(getResources().getColor(R.color.text_grey));
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_tv_hot_search));
			hotSearchLayout.addView(view, lp);
		}
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_search, false, false);
		lvSearchHistory = (ListView) findViewById(R.id.lv_search_history);
		layoutHistory=(LinearLayout)findViewById(R.id.layout_history);
		hotSearchLayout = (HotSearchLayout) findViewById(R.id.layout_hot_search);

		// 返回
		findViewById(R.id.iv_search_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 清空
		findViewById(R.id.iv_delete_history).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing writes an empty string, so the next LoadKey sees an empty value
						// and keeps the history block hidden.
						Preferences.getInstance().save(SEARCH_STRING, "");
						if (mSearchList == null) {
							mSearchList = new ArrayList<String>();
						}
						mSearchList.clear();
						layoutHistory.setVisibility(View.GONE);
						mSHAdapter.notifyDataSetChanged();
					}
				});

		mSHAdapter = new SearchHistoryAdapter(this);
		lvSearchHistory.setAdapter(mSHAdapter);
		mSearchEditText = (EditText) findViewById(R.id.et_search_prompt_text);
		mSearchTv = (TextView) findViewById(R.id.tv_search_button);
	}
	
	private void initHotKeywords(){
		// Only the goods page asks for hot keywords; every other page hides the block and its
		// title.
		if(pageType!=PAGE_TYPE_GOODS){
			hotSearchLayout.setVisibility(View.GONE);
			findViewById(R.id.layout_hot_search_title).setVisibility(View.GONE);
		}else{
			ParamBuilder params = new ParamBuilder();
			NetworkWorker
			.getInstance()
			.get(APIUtil.parseGetUrlHasMethod(
					params.getParamList(),
					AppUrls.getInstance().URL_HOT_SEARCH),
					new NetworkWorker.ICallback() {
				
				@Override
				public void onResponse(int status, String result) {
					// A null parse result hides the block and its title; a response other than 200
					// changes nothing.
					if (status == 200) {
						BaseObjectList<String> objectList = GsonParser.getInstance().parseToObj4List(
								result, String.class);
						if (objectList == null) {
							hotSearchLayout.setVisibility(View.GONE);
							findViewById(R.id.layout_hot_search_title).setVisibility(View.GONE);
						}else{
							hotKeywords = objectList.data;
							initHotView();
						}
					}
				}
			});
		}
	}
	

	private void setListener() {
		mSearchEditText.addTextChangedListener(this);
		mSearchEditText.setOnEditorActionListener(this);
		mSearchTv.setOnClickListener(this);
		mSearchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSearchEditText.setCursorVisible(true);
				LoadKey();
			}
		});
		hotSearchLayout.setOnItemClick(new HotSearchLayout.OnItemClick() {
			
			@Override
			public void onItemClick(View v, int position) {
				// The keyword is trimmed before storing, so a hot keyword with surrounding spaces
				// matches its history entry.
				StoreKey(hotKeywords.get(position).trim());
			}
		});
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Any stored history re-shows the list as soon as the text changes.
		if (mSHAdapter.getCount() != 0) {
			lvSearchHistory.setVisibility(View.VISIBLE);
		}
		// Blank text turns the button into cancel and reloads history, so the list includes
		// searches made since the last load.
		if (StringUtil.isEmpty(mSearchEditText.getText().toString().trim())) {
			mSearchTv.setText("取消");
			LoadKey();
		} else {
			mSearchTv.setText("搜索");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_search_button:
			// Cancel closes the screen only while the history list is visible; otherwise the tap
			// does nothing.
			if (mSearchTv.getText().equals("取消")) {
				if (lvSearchHistory.getVisibility() == View.VISIBLE) {
					finish();
				}

			} else {
				StoreKey(mSearchEditText.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId,
			KeyEvent keyEvent) {
		boolean handled = false;
		String key = mSearchEditText.getText().toString().trim();
		// Only the Done action with a non-blank key is handled: the keyboard is hidden and the key
		// stored. Returning false otherwise leaves every other action to the default handling.
		if (!StringUtil.isEmpty(key)) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) textView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
				StoreKey(key);
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void onItemHistorySearch(String key) {
		try {
			// Empty keys are ignored; any exception from storing or launching is printed and
			// swallowed.
			if (TextUtils.isEmpty(key)) {

			} else {
				StoreKey(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void LoadKey() {
		String searchStr = Preferences.getInstance().get(SEARCH_STRING);
		if (!StringUtil.isEmpty(searchStr)) {
			layoutHistory.setVisibility(View.VISIBLE);
			if (mSearchList == null) {
				mSearchList = new ArrayList<String>();
			}
			// Entries are added back to front so the newest appears first; for example "a;b;c"
			// lists as c, b, a.
			String[] strings = searchStr.split(";");
			mSearchList.clear();
			int length = strings.length;
			for (int i = 0; i < length; i++) {
				mSearchList.add(strings[length - 1 - i]);
			}
			
			// The adapter is handed the list view only while the list has no footer yet, which
			// keeps repeat loads from doing it again.
			if (lvSearchHistory.getFooterViewsCount() < 1) {
				mSHAdapter.setListView(lvSearchHistory);
			}
			mSHAdapter.setList(mSearchList);
			mSHAdapter.notifyDataSetChanged();
		} else {
			layoutHistory.setVisibility(View.GONE);
		}
	}

	/**
	 * Blank keys are ignored. A repeated key is swapped with the
	 * last entry, which moves it to the newest slot. For example, "a;b;c" plus "b" becomes
	 * "a;c;b".
	 */
	private void StoreKey(String msg) {
		if (msg == null || msg.trim().length() == 0) {
		} else {
			String saveSearch = Preferences.getInstance().get(SEARCH_STRING);
			boolean isSame = false;
			// An empty stored string splits into one empty element, so the first key never matches
			// and takes the empty-string branch below, giving just that key.
			String[] strings = saveSearch.split(";");
			int length = strings.length;
			for (int i = 0; i < strings.length; i++) {
				if (strings[i].equals(msg.trim())) {
					isSame = true;
					if (i != length - 1) {
						String temp = strings[length - 1];
						strings[length - 1] = strings[i];
						strings[i] = temp;
					}
					break;
				}
			}
			// The reordered array is rejoined with ";" and written back, so a repeated key leaves
			// the entry count unchanged.
			if (isSame) {
				String resulut = "";
				for (int i = 0; i < strings.length; i++) {
					if (i == 0) {
						resulut = resulut + strings[i];
					} else {
						resulut = resulut + ";" + strings[i];
					}
				}
				saveSearch = resulut;
			} else {
				if (TextUtils.isEmpty(saveSearch)) {
					saveSearch = saveSearch + msg.trim();
				} else {
					// At LIMIT entries the first, oldest entry and its separator are cut off
					// before appending; for example ten entries "a;b;...;j" plus "k" become
					// "b;...;j;k".
					if (strings.length == LIMIT) {
						saveSearch = saveSearch.substring(
								strings[0].length() + 1, saveSearch.length());
					}
					saveSearch = saveSearch + ";" + msg.trim();
				}
			}
			Preferences.getInstance().save(SEARCH_STRING, saveSearch);
			// Every stored key opens the result screen, passing msg as given rather than its
			// trimmed form, along with the current page type.
			SearchResultActivity.invoke(SearchActivity.this,pageType, msg);
		}
	}

	/**
	 * Extra keys must match setExtra; flag_page_type decides whether hot keywords are loaded.
	 */
	public static void invoke(Context context, int pageType,int from, String categoryID, String ShopId) {
		Intent value = new Intent(context, SearchActivity.class);
		value.putExtra("flag_page_type", pageType);
		value.putExtra("flag_from", from);
		value.putExtra("flag_category_id", categoryID);
		value.putExtra("flag_shop_id", ShopId);
		context.startActivity(value);
	}
}
