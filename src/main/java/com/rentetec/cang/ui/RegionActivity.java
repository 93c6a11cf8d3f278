/*
 * Lets the user pick a region by drilling down through up to four levels, each shown in its own
 * ListView, with only one visible at a time. Level 1 is loaded from RegionDB when the screen is
 * created. Tapping an item records its id and name, then queries the next level using that id as
 * the parent code. If the next level comes back null or empty, the selection is finished: the ids
 * gathered so far and the joined names are returned as an OK result. The type field tracks the
 * visible level, so the back key moves up one level instead of leaving the screen.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.RegionAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.db.RegionDB;
import com.rentetec.cang.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择页
 */
public class RegionActivity extends BaseActivity {
	/**
	 * Each level's list is handed to its adapter once in onCreate. After that it is only cleared
	 * and refilled, followed by notifyDataSetChanged on the matching adapter.
	 */
	private List<RegionInfo> mList1 = new ArrayList<RegionInfo>();
	private List<RegionInfo> mList2 = new ArrayList<RegionInfo>();
	private List<RegionInfo> mList3 = new ArrayList<RegionInfo>();
	private List<RegionInfo> mList4 = new ArrayList<RegionInfo>();
	private RegionAdapter mAdapter1; // 省
	private RegionAdapter mAdapter2;// 市
	private RegionAdapter mAdapter3;// 县
	private RegionAdapter mAdapter4;// 乡镇
	private ListView mListView1, mListView2, mListView3, mListView4;
	private RegionDB mRegionDB;//地区数据库操作
	/**
	 * Names and codes picked at each level. A result only carries the slots up to the level just
	 * tapped, so values left in deeper slots from an earlier path are never returned.
	 */
	private String region1="",region2="",region3="",region4="";
	private String reCode1="",reCode2="",reCode3="",reCode4="";//地区code
	/**
	 * Level currently shown, from 1 to 4. The click handlers and onKeyDown set it right after each
	 * showView call.
	 */
	private int type = 1;//用于返回键的操作
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_region);
		setTitleText("", "地区选择", 0, true);
		mListView1 = (ListView) findViewById(R.id.region_lv1);
		mListView2 = (ListView) findViewById(R.id.region_lv2);
		mListView3 = (ListView) findViewById(R.id.region_lv3);
		mListView4 = (ListView) findViewById(R.id.region_lv4);
		
		mListView1.setOnItemClickListener(onItemClickListener1);
		mListView2.setOnItemClickListener(onItemClickListener2);
		mListView3.setOnItemClickListener(onItemClickListener3);
		mListView4.setOnItemClickListener(onItemClickListener4);
		
		// Start on level 1 with the three lower lists hidden.
		showView(1);
		
		
		mRegionDB = RegionDB.getInstance();
		// The top level is queried with an empty parent code. A null result leaves mList1 empty
		// rather than failing.
		List<RegionInfo> infos = mRegionDB.getRegionList(1,"");
		if (infos!=null){
		    mList1.addAll(infos);
		}
		// All four adapters are built now. The lower three start on empty lists and are filled
		// only when a parent item is tapped.
		mAdapter1 = new RegionAdapter(this, mList1,0);
		mAdapter2 = new RegionAdapter(this, mList2,0);
		mAdapter3 = new RegionAdapter(this, mList3,0);
		mAdapter4 = new RegionAdapter(this, mList4,0);
		
		mListView1.setAdapter(mAdapter1);
		mListView2.setAdapter(mAdapter2);
		mListView3.setAdapter(mAdapter3);
		mListView4.setAdapter(mAdapter4);

		
	}
	OnItemClickListener onItemClickListener1 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The tapped row's id becomes the parent code for the level 2 query, and its name
			// becomes the first part of the returned region text.
			reCode1 = mList1.get(position).getRegion_id();
			region1 = mList1.get(position).getRegion_name();
			// Only a non-empty child list moves the screen down a level. A null or empty list ends
			// the selection with just the level 1 id.
			List<RegionInfo> list = mRegionDB.getRegionList(2,reCode1);
			if (list!=null && list.size()>0){
			    mList2.clear();
                mList2.addAll(list);
                mAdapter2.notifyDataSetChanged();
                showView(2);
                type = 2;
			}else{
			    //没有下级地区
			    resultRegionData(reCode1,"", "", "", region1);
			}

		}
	};

	OnItemClickListener onItemClickListener2 = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The level 2 code and name are stored before the query, so they are included whether
			// or not level 3 exists.
			reCode2 = mList2.get(position).getRegion_id();
			region2 = mList2.get(position).getRegion_name();
			List<RegionInfo> list = mRegionDB.getRegionList(3,reCode2);
            if (list!=null&&list.size()>0){
                mList3.clear();
                mList3.addAll(list);
                mAdapter3.notifyDataSetChanged();
                showView(3);
                type = 3;
            }else{
                // No level 3 children, so the district and street ids are returned empty. Names
                // are joined with no separator: for example "A" then "B" gives "AB".
                resultRegionData(reCode1,reCode2,"", "", region1+region2);
            }

		}
	};

    OnItemClickListener onItemClickListener3 = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {

            reCode3 = mList3.get(position).getRegion_id();
            region3 = mList3.get(position).getRegion_name();
            // Same pattern one level deeper: level 3's code is the parent for the level 4 query.
            List<RegionInfo> list = mRegionDB.getRegionList(4,reCode3);
            if (list!=null && list.size()>0){
                mList4.clear();
                mList4.addAll(list);
                mAdapter4.notifyDataSetChanged();
                showView(4);
                type = 4;
            }else{
                // The street id stays empty because level 4 had no rows for this parent.
                resultRegionData(reCode1,reCode2, reCode3, "", region1+region2+region3);
            }
        }
    };

    OnItemClickListener onItemClickListener4 = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Level 4 has no further query, so any tap here ends the selection with all four
            // codes.
            reCode4 = mList4.get(position).getRegion_id();
            region4 = mList4.get(position).getRegion_name();
            resultRegionData(reCode1,reCode2, reCode3, reCode4, region1+region2+region3+region4);
        }
    };
    /**
     * 返回地区数据
     * @param region
     */
    private void resultRegionData(String pId,String cId,String dId,String streetId, String region){
        // The caller reads the extras pId, cId, dId, streetId and region. Unused levels arrive as
        // empty strings, not null.
        Intent data = new Intent();
        data.putExtra("pId", pId);
        data.putExtra("cId", cId);
        data.putExtra("dId", dId);
        data.putExtra("streetId", streetId);
        data.putExtra("region", region);
        // The result must be set before finish so that the launching activity receives RESULT_OK
        // with these extras.
        setResult(Activity.RESULT_OK, data);
        RegionActivity.this.finish();
    }
	/**
	 * 处理onkeyDown事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only for the back key above level 1, and the list steps back one
		// level. All other events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && type > 1){
			// Reached only when type is 2 to 4. Each case shows the level above and lowers type by
			// one, so repeated back presses walk up until level 1, where the default back handling
			// applies.
			switch (type) {
            case 2:
                showView(1);
                type = 1;
                break;
            case 3:
                showView(2);
                type = 2;
                break;
            case 4:
                showView(3);
                type = 3;
                break;
            default:
                break;
            }
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	/**
	 * The parameter shadows the type field and only changes visibility. Callers must update the
	 * field themselves to keep back navigation in step.
	 */
	private void showView(int type){
		switch (type) {
		case 1:
			mListView1.setVisibility(View.VISIBLE);
            mListView2.setVisibility(View.GONE);
            mListView3.setVisibility(View.GONE);
            mListView4.setVisibility(View.GONE);
			break;

		case 2:
			mListView2.setVisibility(View.VISIBLE);
            mListView1.setVisibility(View.GONE);
            mListView3.setVisibility(View.GONE);
            mListView4.setVisibility(View.GONE);
			break;
		case 3:
			mListView3.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			mListView1.setVisibility(View.GONE);
			mListView4.setVisibility(View.GONE);
			break;
		case 4:
			mListView4.setVisibility(View.VISIBLE);
			mListView3.setVisibility(View.GONE);
			mListView2.setVisibility(View.GONE);
			mListView1.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
