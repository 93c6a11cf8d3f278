package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.login;
import static com.rentetec.cang.TestSupport.startServer;
import static com.rentetec.cang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J64 evaluation centre and after-sales screens. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest {

	@Before
	public void setUp() throws Exception {
		startServer();
		login();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.baseTitle_milddleTv)).getText().toString();
	}

	@Test
	public void evaluationCentreListsTheGoodsOfOrdersAwaitingReview() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class)
				.putExtra("order_state", "finished");
		EvaluateListActivity a = Robolectric.buildActivity(EvaluateListActivity.class, intent).setup().get();
		ListView lv = ((PullListView) a.findViewById(R.id.baseList2_lv)).getRefreshableView();
		waitUntil(() -> lv.getCount() > lv.getHeaderViewsCount());
		StringBuilder names = new StringBuilder();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++)
			names.append(((GoodInfo) lv.getItemAtPosition(i)).getGoods_name()).append('|');
		assertEquals("进口香蕉|洗洁精1kg|", names.toString());
		assertEquals("评价中心", title(a));
		JsonObject sent = StubServer.state().calls("order.list").get(0).getAsJsonObject("params");
		assertEquals("10|1|finished", sent.get("length").getAsString() + "|" + sent.get("curpage").getAsString() + "|"
				+ sent.get("state").getAsString());
	}

	@Test
	public void afterSalesScreensOpen() {
		assertEquals("售后进度查询", title(Robolectric.buildActivity(RefoundSelectActivity.class).setup().get()));
		assertEquals("申请售后服务", title(Robolectric.buildActivity(ApplySaledServiceActivity.class).setup().get()));
		Robolectric.buildActivity(SaledQueryActivity.class).setup().get();
	}
}
