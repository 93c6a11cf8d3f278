/*
 * Lets the user pick one shopping card from a list passed in through the "MyGoodCardList" extra,
 * and returns the chosen row's index as the "goodCard" result. The starting selection also comes
 * from "goodCard", with -1 meaning none, and taps move or clear it. The title's right button opens
 * a reusable add-card dialog, and each of that dialog's buttons only closes it.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodCardListAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.model.GoodCardOrderInfo;
import com.core.framework.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物卡列表
 */
public class GoodCardListActivity extends BaseActivity {

	private ListView mListView;
	private GoodCardListAdapter mAdapter;
	private List<GoodCardOrderInfo> mList = new ArrayList<GoodCardOrderInfo>();
	/**
	 * Index into mList of the selected card, or -1 for none; this index is what goes back to the
	 * caller.
	 */
	private int mPosition = -1;
	private Dialog mAddDialog;
	private EditText mCardIDEdt, mCardPWEdt;
	private TextView mBalanceTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_goodcardlist_my);
		setTitleTextRightText("", "购物卡列表", "添加", true);
		if (getIntent().hasExtra("MyGoodCardList")) {
			// Unchecked cast of the serialized list; without the extra, the list stays empty.
			mList.addAll((List<GoodCardOrderInfo>) getIntent().getExtras()
					.getSerializable("MyGoodCardList"));
		}
		mListView = (ListView) findViewById(R.id.goodCardListMy_lv);
		findViewById(R.id.goodCardListMy_okBtn).setOnClickListener(this);
		// -1 when the caller sends no starting selection.
		mPosition = getIntent().getIntExtra("goodCard", -1);
		mAdapter = new GoodCardListAdapter(this, mList, mPosition);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a different card selects it. Tapping the selected card clears the
				// selection.
				if (position == mPosition) {
					mPosition = -1;
				} else {
					mPosition = position;
				}
				// The adapter gets the new index, including -1 after a deselect.
				mAdapter.setLastPosition(mPosition);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.goodCardListMy_okBtn:
			// Confirming with no card selected shows a toast and keeps the screen open.
			if (mPosition == -1) {
				Toast.makeText(this, "请选择购物卡", 0).show();
				return;
			}
			Intent intent = new Intent();
			// Only the index is returned, so it refers to a position in the list this screen was
			// given.
			intent.putExtra("goodCard", mPosition);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.dialog_goodcard_closeIv:
			mAddDialog.dismiss();
			break;
		case R.id.dialog_goodcard_okBtn:
			mAddDialog.dismiss();
			break;
		case R.id.dialog_goodcard_lookBtn:

			mAddDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
		Intent intent = new Intent();
		// Leaving through the title's left button also reports the current index, which may be -1.
		intent.putExtra("goodCard", mPosition);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		showAddDialog();
	}

	private void showAddDialog() {
		// The dialog is built once and reused, so the edit fields keep their typed text between
		// openings.
		if (mAddDialog == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_goodcard, null);
			mCardIDEdt = (EditText) view
					.findViewById(R.id.dialog_goodcard_idEdt);
			mCardPWEdt = (EditText) view
					.findViewById(R.id.dialog_goodcard_pwEdt);
			mBalanceTv = (TextView) view
					.findViewById(R.id.dialog_goodcard_lookTv);
			view.findViewById(R.id.dialog_goodcard_closeIv)
					.setOnClickListener(this);
			view.findViewById(R.id.dialog_goodcard_lookBtn)
					.setOnClickListener(this);
			view.findViewById(R.id.dialog_goodcard_okBtn)
					.setOnClickListener(this);
			mAddDialog = DialogUtil.getCenterDialog(this, view);
			mAddDialog.show();
		} else {
			mAddDialog.show();
		}
	}

}
