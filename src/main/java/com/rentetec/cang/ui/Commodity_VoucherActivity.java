/*
 * Lets the user pick at most one voucher from a list passed in the launching Intent, split into a
 * usable and an unusable group shown in two tabs over one shared ListView and adapter. onCreate
 * splits the "BonusList" extra by can_use, builds the views, shows the usable tab and highlights
 * any preselected "Voucher" extra. Tab clicks swap the adapter's list through setData and slide an
 * underline through changView, and the shared type field decides whether row taps may change the
 * selection. The confirm button returns the current selection as the "Voucher" result extra.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.CommodityVoucherAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.model.Voucher;
import com.core.framework.app.devInfo.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择抵扣卷
 */
public class Commodity_VoucherActivity extends BaseActivity {

	private ListView mListView;
	
	/**
	 * 可用按钮
	 */
	private TextView mVailableTv;
	/**
	 * 不可用按钮
	 */
	private TextView mDisVailableTv;
	/**
	 * 动态的下划线
	 */
	private View lineView;
	
	/**
	 * 无数据时的提示
	 */
	private LinearLayout mNodataLayout;
	
	/**
	 * 可用集合
	 */
	private List<Voucher> vailableList = new ArrayList<Voucher>();
	/**
	 * 不可用集合
	 */
	private List<Voucher> disvailableList = new ArrayList<Voucher>();
	/**
	 * 适配器
	 */
	private CommodityVoucherAdapter mAdapter;
	
	/**
	 * Currently chosen voucher; null means none is chosen, and whatever it holds is what the
	 * confirm button returns.
	 */
	private Voucher mVoucher;
	/**
	 * 1可用 0不可用
	 */
	private int type = 1;
	
	
	/**
	 * 第一页偏移量和每页的宽度
	 */
	private int one = 0;
	
	/**
	 * 当前页
	 */
	private int curIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_commodityvoucher);
		setTitleText("", "选择抵扣券", 0, true);
		List<Voucher> voucherList =  (List<Voucher>) getIntent().getExtras().getSerializable("BonusList");
		// Any item whose can_use is not exactly "0", including a null value, counts as usable.
		for (int i = 0; i < voucherList.size(); i++) {
			//can_use=0不可用
			if("0".equals(voucherList.get(i).can_use)){
				disvailableList.add(voucherList.get(i));
			}else{
				vailableList.add(voucherList.get(i));
			}
		}
		//初始化控件
		initView();
		//设置数据
		setData(1);
		//传递过来的红包
		mVoucher = (Voucher) getIntent().getSerializableExtra("Voucher");
		if(mVoucher != null){
			// Runs after initView so mAdapter exists; the id only drives row highlighting in the
			// adapter.
			mAdapter.setVoucherId(mVoucher.bonus_id);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commodityVoucher_vailableTv:
			// type is set before the list is swapped because the row click listener reads it to
			// decide whether taps select anything.
			type = 1;
			setData(type);
			changView(0);
			break;
		case R.id.commodityVoucher_disvailableTv:
			type = 0;
			setData(type);
			changView(1);
			break;
		case R.id.commodityVoucher_okBtn:
			Intent intent = new Intent();
			// mVoucher may be null here when the user deselected every row, so the caller can
			// receive a null "Voucher" extra.
			intent.putExtra("Voucher", mVoucher);
			setResult(RESULT_OK,intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mVailableTv = (TextView) findViewById(R.id.commodityVoucher_vailableTv);
		mDisVailableTv = (TextView) findViewById(R.id.commodityVoucher_disvailableTv);
		lineView = findViewById(R.id.commodityVoucher_lineView);
		mListView = (ListView) findViewById(R.id.commodityVoucher_lv);
		mNodataLayout = (LinearLayout) findViewById(R.id.commodityVoucher_nodataLayout);
		findViewById(R.id.commodityVoucher_okBtn).setOnClickListener(this);
		mVailableTv.setOnClickListener(this);
		mDisVailableTv.setOnClickListener(this);
		
		mAdapter = new CommodityVoucherAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// On the unusable tab rows are shown but taps change nothing; below, positions
				// index vailableList only because type 1 means that list is the one in the
				// adapter.
				if(type == 0){
					return;
				}else{
					// Tapping the already chosen voucher clears it with an empty id, tapping
					// another replaces it, so at most one voucher is selected at a time.
					if (mVoucher != null && mVoucher.bonus_id.equals(vailableList.get(position).bonus_id)) {
						mVoucher = null;
						mAdapter.setVoucherId("");
					} else {
						mVoucher = vailableList.get(position);
						mAdapter.setVoucherId(mVoucher.bonus_id);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		
		// The underline is half the screen wide, one tab's width, and sits text_height below the
		// top; the same half width is kept in one as the slide step per tab.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWH(this)[0] /2,
				getResources().getDimensionPixelSize(R.dimen.line_height));
		lp.topMargin = getResources().getDimensionPixelSize(R.dimen.text_height);
		lineView.setLayoutParams(lp);
		one = ScreenUtil.getScreenWH(this)[0] /2;
	}
	
	/**
	 * 设置数据
	 * @param type 1可用 0不可用
	 */
	private void setData(int type){
		// An empty group shows the no-data layout and hides both the list and the confirm button,
		// leaving the adapter's previous list untouched.
		if(type == 1){
			if(vailableList.size() > 0){
				mAdapter.setmList(vailableList);
				mNodataLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.setVoucherType(type);
				mAdapter.notifyDataSetChanged();
				findViewById(R.id.commodityVoucher_okBtn).setVisibility(View.VISIBLE);
			}else{
				mNodataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				findViewById(R.id.commodityVoucher_okBtn).setVisibility(View.GONE);
			}
		}else{
			if(disvailableList.size() > 0){
				mNodataLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mAdapter.setmList(disvailableList);
				mAdapter.setVoucherType(type);
				mAdapter.notifyDataSetChanged();
				findViewById(R.id.commodityVoucher_okBtn).setVisibility(View.VISIBLE);
			}else{
				mNodataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				findViewById(R.id.commodityVoucher_okBtn).setVisibility(View.GONE);
			}
		}
	}
	
	private void changView(int i) {
		// Slides from the current tab's offset to the new one; with a 1080 px wide screen one is
		// 540, so moving from tab 0 to tab 1 translates from 0 to 540. setFillAfter keeps the line
		// at the end point because the view's layout position never moves.
		Animation animation = new TranslateAnimation(one * curIndex, one * i,0, 0);
		curIndex = i;
		animation.setFillAfter(true);
		animation.setDuration(300);
		lineView.startAnimation(animation);
		// The selected tab's text turns yellow and the other turns grey.
		if (i == 0) {
			mDisVailableTv.setTextColor(getResources().getColor(R.color.text_grey));
			mVailableTv.setTextColor(getResources().getColor(R.color.yellow));
		} else {
			mDisVailableTv.setTextColor(getResources().getColor(R.color.yellow));
			mVailableTv.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}

}
