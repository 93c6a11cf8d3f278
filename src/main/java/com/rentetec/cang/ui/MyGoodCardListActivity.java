/*
 * Lists the shopping cards bound to the user and provides a dialog for checking a card's balance
 * or binding a new card. getData loads the bound cards into mList, which the adapter also shows,
 * and tapping a row opens MyGoodCardDetailActivity with that card's rec_id. The add dialog takes a
 * card number and password: its balance button writes the balance into the dialog, and its OK
 * button binds the card. On a successful bind, the add dialog closes, a success dialog appears and
 * the list reloads. The title's right-hand button opens GoodCardSpecialActivity.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodCODAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.GoodCardInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodCardListActivity extends BaseActivity {

	private ListView mListView;
	private GoodCODAdapter mAdapter;
	/**
	 * This same list instance is given to the adapter, so getData refills it in place; replacing
	 * it with a new list would leave the adapter showing the old rows.
	 */
	private List<GoodCardInfo> mList;
	private Button mBindingBtn;
	private Dialog mAddDialog,mSucDialog;
	/**
	 * These three dialog views exist only after showAddDialog first runs; only the dialog's own
	 * buttons read them, so they are set before they are used.
	 */
	private EditText mCardIDEdt, mCardPWEdt;
	private TextView mBalanceTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_mygoodcardlist);
		setTitleTextRightText("", "购物卡", "购买", true);

		mListView = (ListView) findViewById(R.id.myGoodCardList_lv);
		mBindingBtn = (Button) findViewById(R.id.myGoodCardList_okBtn);
		mBindingBtn.setOnClickListener(this);
		mBindingBtn.setText("绑定实体购物卡");
		mList=new ArrayList<GoodCardInfo>();
		mAdapter=new GoodCODAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		getData();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows without a rec_id are ignored on tap, because the detail screen needs that
				// id to load anything.
				if(!TextUtils.isEmpty(mList.get(arg2).getRec_id())){
					Intent intent=new Intent(MyGoodCardListActivity.this, MyGoodCardDetailActivity.class);
					intent.putExtra("rec_id", mList.get(arg2).getRec_id());
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both dialog actions check the card number first and then the password, stopping at the
		// first empty one with a toast; break leaves the switch so no request is sent.
		String card_sn,card_pass;
		switch (v.getId()) {
		case R.id.myGoodCardList_okBtn:
			showAddDialog();
			break;
			
		case R.id.dialog_binding_okBtn:
			// This button exists only inside the success dialog, so mSucDialog has already been
			// created by the time this runs.
			mSucDialog.dismiss();
			break;
		
		case R.id.dialog_goodcard_closeIv:
			mAddDialog.dismiss();
			break;

		case R.id.dialog_goodcard_lookBtn:// 查看余额
			card_sn=mCardIDEdt.getText().toString();
			if(TextUtils.isEmpty(card_sn)){
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
				break;
			}
			card_pass=mCardPWEdt.getText().toString();
			if(TextUtils.isEmpty(card_pass)){
				Toast.makeText(this, "请输入购物卡密码", Toast.LENGTH_SHORT).show();
				break;
			}
			getCardBlance(card_sn,card_pass);
			break;
		case R.id.dialog_goodcard_okBtn:// 验证并绑定
			card_sn=mCardIDEdt.getText().toString();
			if(TextUtils.isEmpty(card_sn)){
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
				break;
			}
			card_pass=mCardPWEdt.getText().toString();
			if(TextUtils.isEmpty(card_pass)){
				Toast.makeText(this, "请输入购物卡密码", Toast.LENGTH_SHORT).show();
				break;
			}
			getCardBind(card_sn,card_pass);
			break;

		default:
			break;
		}

	}
	@Override
	public void onRightClick() {
		super.onRightClick();
		startActivity(new Intent(MyGoodCardListActivity.this,GoodCardSpecialActivity.class));
	}
	
	/*获取用户绑定的购物卡列表*/
	private void getData(){
		// No parameters are added to the request; the empty requester is sent as it is.
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_userList, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int arg0, String arg1) {
				Log.e("购物卡列表-----------","购物卡列表-----------"+arg1);
				try {
					JSONObject object=new JSONObject(arg1);
					if(object!=null&&object.getString("status").equals("0")){
						// A missing content array throws here, and the catch only logs it, so the
						// rows shown earlier stay on screen.
						List<GoodCardInfo> giList=new Gson().fromJson(object.getJSONArray("content").toString(), new TypeToken<List<GoodCardInfo>>(){}.getType());
						// Replaces the rows already shown, so it can be called again to reload
						// the list.
						mList.clear();
						if(giList!=null&&giList.size()>0){
							mList.addAll(giList);
						}
						mAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(MyGoodCardListActivity.this, object==null?"":object.getString("message"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new HttpRequester());
	}

	/*查询购物卡余额*/
	private void getCardBlance(String card_sn,String card_pass) {
		// Sends card number and password. On success the balance is shown in the open add dialog,
		// and on failure the server message is shown.
		HttpRequester re=new HttpRequester();
		re.mParams.put("card_sn", card_sn);
		re.mParams.put("card_pass", card_pass);
		
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_blance, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int arg0, String arg1) {
				Log.e("查询购物卡余额----------","查询购物卡余额-----------"+arg1);
				try {
					JSONObject object=new JSONObject(arg1);
					if(object!=null&&object.getString("status").equals("0")){
						// The value of content.left_money is shown as text after the label and
						// currency sign; for example, "50.00" appears as ¥50.00 in the dialog's
						// balance field.
						mBalanceTv.setText("卡内余额：¥"+object.getJSONObject("content").getString("left_money"));
					}else{
						Toast.makeText(MyGoodCardListActivity.this, object==null?"":object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, re);
	}
	
	/*绑定购物卡*/
	private void getCardBind(String card_sn,String card_pass) {
		HttpRequester re=new HttpRequester();
		re.mParams.put("card_sn", card_sn);
		re.mParams.put("card_pass", card_pass);
		
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_bind, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int arg0, String arg1) {
				Log.e("绑定购物卡----------","绑定购物卡-----------"+arg1);
				try {
					JSONObject object=new JSONObject(arg1);
					if(object!=null&&object.getString("status").equals("0")){
						// The add dialog is closed before the success dialog opens, and getData
						// then reloads the list so the newly bound card shows up.
						mAddDialog.dismiss();
						showSucDialog();
						getData();
					}else{
						Toast.makeText(MyGoodCardListActivity.this, object==null?"":object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, re);
	}

	private void showAddDialog() {
		// The dialog is built and its fields are assigned only once; later calls reuse the same
		// views, so text typed earlier is still there.
		if (mAddDialog == null) {
			LayoutInflater factory = LayoutInflater.from(this);
			View view = factory.inflate(R.layout.dialog_goodcard, null);
			mCardIDEdt = (EditText) view.findViewById(R.id.dialog_goodcard_idEdt);
			mCardPWEdt = (EditText) view.findViewById(R.id.dialog_goodcard_pwEdt);
			mBalanceTv = (TextView) view.findViewById(R.id.dialog_goodcard_lookTv);
			view.findViewById(R.id.dialog_goodcard_closeIv).setOnClickListener(this);
			view.findViewById(R.id.dialog_goodcard_lookBtn).setOnClickListener(this);
			view.findViewById(R.id.dialog_goodcard_okBtn).setOnClickListener(this);
			mAddDialog = DialogUtil.getCenterDialog(this, view);
			mAddDialog.show();

		} else {
			mAddDialog.show();
		}
	}

	/*绑定成功弹出框*/
	private void showSucDialog(){
		// Built once on the first successful bind and shown again on later ones; its OK button is
		// handled in onClick.
		if(mSucDialog==null){
			LayoutInflater factory=LayoutInflater.from(this);
			View view=factory.inflate(R.layout.dialog_bindingsuc, null);
			view.findViewById(R.id.dialog_binding_okBtn).setOnClickListener(this);
			mSucDialog=DialogUtil.getCenterDialog(this, view);
			mSucDialog.show();
		}else{
			mSucDialog.show();
		}
	}
	
}
