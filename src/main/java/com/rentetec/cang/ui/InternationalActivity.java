/*
 * Shows a brand list sorted by the pinyin initial of each brand name, with a side letter bar for
 * jumping to a section. getData posts to the brand endpoint and parses the brand_py and brand_npy
 * arrays with Gson. It passes each array through filledData, which tags every brand with an
 * uppercase letter or "#" and appends it to the list the adapter holds. The combined list is
 * sorted once with PinyinComparator after both arrays are added, and then the adapter is
 * refreshed. initViews must run before getData, because the callback writes into mList and
 * adapter.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.InterNationalAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CharacterParser;
import com.rentetec.cang.common.PinyinComparator;
import com.rentetec.cang.model.BrandInfo;
import com.rentetec.cang.view.SideBar;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternationalActivity extends BaseActivity {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private InterNationalAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Shared with InterNationalAdapter; filledData appends into this same instance, and a
	 * reassigned field would not reach the adapter, which keeps its own reference.
	 */
	private List<BrandInfo> mList;
	private PinyinComparator pinyinComparator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_international);
		setTitleText("", "国际大牌", 0, true);
		initViews();
		getData();
	}
	
	private void initViews(){
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.international_sidrbar);
		dialog = (TextView) findViewById(R.id.international_dialogTv);
		sideBar.setTextView(dialog);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					sortListView.setSelection(position);
				}
				
			}
		});
		sortListView = (ListView) findViewById(R.id.international_lv);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Toast.makeText(getApplication(), adapter.getItem(position).getBrand_name(), Toast.LENGTH_SHORT).show();
			}
		});
		
		mList = new ArrayList<BrandInfo>();
		adapter = new InterNationalAdapter(this, mList);
		sortListView.setAdapter(adapter);
	}
	
	   /**
     * 为ListView填充数据
     * @param date
     */
    private void filledData(List<BrandInfo> date){
        
        // Worked example: a brand whose pinyin starts with "x" gets the letter "X", while one
        // whose converted name starts with a digit such as "3" fails the [A-Z] test and gets "#".
        for(int i=0; i<date.size(); i++){
        	BrandInfo mSortModel = date.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(mSortModel.getBrand_name());
            // Only the first character is kept and uppercased, so the regex below tests a single
            // letter.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
            	mSortModel.setLetter(sortString.toUpperCase());
            }else{
            	mSortModel.setLetter("#");
            }
            
            mList.add(mSortModel);
        }
    }

	
	private void getData(){
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_brand, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int responseCode, String response) {			
				Log.e("------国际大牌---", "------国际大牌---" + response);
				try {
					JSONObject json = new JSONObject(response);
					// A status other than "0" shows the server's message. A missing key or
					// malformed body raises JSONException, which is only printed, and the adapter
					// is not refreshed.
					if (json.getString("status").equals("0")) {
						JSONObject content = json.getJSONObject("content");
						if(content != null){
							// This local mList shadows the field, so the field is reached below
							// through InternationalActivity.this.mList.
							List<BrandInfo> mList = (List<BrandInfo>) new Gson()
							.fromJson(
									content.getJSONArray("brand_py").toString(),
									new TypeToken<List<BrandInfo>>() {
									}.getType());
							if(mList != null && mList.size() > 0){
								 filledData(mList);
							}
							// Brands from brand_npy go through the same letter tagging and land in
							// the same list as the brand_py entries.
							List<BrandInfo> mList3 = (List<BrandInfo>) new Gson()
									.fromJson(
											content.getJSONArray("brand_npy").toString(),
											new TypeToken<List<BrandInfo>>() {
											}.getType());
							if(mList3 != null && mList3.size() > 0){
								filledData(mList3);
							}
							// Sorting only after both appends gives one ordering across both
							// arrays; sorting between them would leave the brand_npy entries
							// unsorted at the end.
							Collections.sort(InternationalActivity.this.mList, pinyinComparator);
							adapter.notifyDataSetChanged();
						}
					}else {
						Toast.makeText(InternationalActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new HttpRequester());
	}
}
