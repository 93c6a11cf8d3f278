/*
 * Tests choosing, managing and adding delivery addresses against StubServer, where the logged-in
 * user 1 starts with two addresses. setUp logs in through CheckoutTest.loggedIn and clears
 * AppStatic.finishRegion, so region data counts as not loaded until a test runs RegionService. The
 * row helpers read the PullListView's wrapped adapter, whose positions skip the list's header.
 * Screens that return a result are handed back to their caller with CheckoutTest.handBack.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.ui.CheckoutTest.handBack;
import static com.rentetec.cang.ui.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.service.RegionService;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** J48 the address of an order; J83 manage addresses; J84 add one with the region picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void setUp() throws Exception {
		CheckoutTest.loggedIn();
		// The flag is static; without this reset, regions loaded in a former test would let the
		// picker open at once.
		AppStatic.finishRegion = false;
	}

	private static ListView list(Activity a) {
		// getRefreshableView returns the inner ListView held by the pull-to-refresh view.
		return ((PullListView) a.findViewById(R.id.myRA_pLv)).getRefreshableView();
	}

	/** Row i of the address list, as the list draws it. */
	private static View row(Activity a, int i) {
		ListView lv = list(a);
		// Builds a fresh row view from the wrapped adapter, whose position 0 is the first address;
		// clicks on it still reach the adapter's listeners.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	private static int rows(Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
	}

	private static List<JsonObject> addresses() {
		return StubServer.state().filter("addresses", "user_id", 1);
	}

	@Test
	public void choosesAnotherAddressForTheOrder() throws Exception {
		CommodityActivity order = CheckoutTest.checkout(1);
		order.findViewById(R.id.view_c_place2Layout).performClick();
		Intent started = shadowOf(order).getNextStartedActivity();
		final AddressListOrderActivity a = Robolectric.buildActivity(AddressListOrderActivity.class, started)
				.setup().get();
		TestSupport.waitUntil(() -> rows(a) == 2);
		// List positions count the header row, so position 2 is the wrapped row 1, the second
		// address.
		shadowOf(list(a)).performItemClick(2);
		TestSupport.waitUntil(() -> a.isFinishing());
		handBack(order, a);
		assertEquals("李四", text(order, R.id.view_c_nameTv));
		assertEquals("北京市北京市朝阳区望京街道望京东路8号", text(order, R.id.view_c_placeTv));
		// The order's shipping fee label follows the newly chosen address.
		assertEquals("¥10.00", text(order, R.id.commodity_yunfeiPriceTv));
		// Choosing the address for the order also makes address 2 the default on the server.
		assertEquals("1", State.str(StubServer.state().find("addresses", "address_id", 2), "default_id"));
	}

	@Test
	public void setsTheDefaultAndDeletesAnAddress() throws Exception {
		final MyReciveAddressActivity a = Robolectric.buildActivity(MyReciveAddressActivity.class).setup().get();
		TestSupport.waitUntil(() -> rows(a) == 2);
		assertEquals("李四", ((TextView) row(a, 1).findViewById(R.id.item_myRA_nameTv)).getText().toString());
		final CheckBox box = (CheckBox) row(a, 1).findViewById(R.id.item_myRA_defaultBox);
		// Checking row 1's box makes address 2 the default on the server, and the redrawn list
		// then shows only that box checked.
		box.performClick();
		TestSupport.waitUntil(() -> "1".equals(State.str(StubServer.state().find("addresses", "address_id", 2), "default_id")));
		TestSupport.waitUntil(() -> box.isChecked() && !((CheckBox) row(a, 0).findViewById(R.id.item_myRA_defaultBox)).isChecked());

		row(a, 0).findViewById(R.id.item_myRA_deleteTv).performClick();
		// Deleting goes through a confirm dialog, and the request is sent from its OK button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_okTv).performClick();
		TestSupport.waitUntil(() -> rows(a) == 1);
		assertEquals("删除地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, addresses().size());
		// The first address is gone and address 2 remains.
		assertEquals("2", State.str(addresses().get(0), "address_id"));
	}

	/** Region picker: province, city, district, street as RegionService stored them. */
	private static void pickRegion(AddAddressActivity a, int... rowsPerLevel) {
		a.findViewById(R.id.addAddress_regionTv).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		RegionActivity r = Robolectric.buildActivity(RegionActivity.class, started).setup().get();
		int[] lists = { R.id.region_lv1, R.id.region_lv2, R.id.region_lv3, R.id.region_lv4 };
		// Each level's list must be visible before it is tapped, and the picker finishes itself
		// after the last tap.
		for (int level = 0; level < rowsPerLevel.length; level++) {
			ListView lv = (ListView) r.findViewById(lists[level]);
			assertEquals(View.VISIBLE, lv.getVisibility());
			shadowOf(lv).performItemClick(rowsPerLevel[level]);
		}
		assertTrue(r.isFinishing());
		handBack(a, r);
	}

	@Test
	public void addsAnAddressWithTheRegionPicker() throws Exception {
		AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		a.findViewById(R.id.addAddress_regionTv).performClick();
		// Before RegionService has loaded its data, the picker refuses to open.
		assertEquals("地区数据正在努力获取中~,两分钟之后再回来看吧！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// startCommand runs the service's loading; finishRegion turns true once it has stored the
		// regions.
		Robolectric.buildService(RegionService.class).create().startCommand(0, 1);
		TestSupport.waitUntil(() -> AppStatic.finishRegion);
		// Row indexes per level: the first province, city and district, then the second street.
		pickRegion(a, 0, 0, 0, 1);
		assertEquals("广东省深圳市南山区南头街道", text(a, R.id.addAddress_regionTv));
		((TextView) a.findViewById(R.id.addAddress_nameEdt)).setText("王五");
		((TextView) a.findViewById(R.id.addAddress_phoneEdt)).setText("13700000003");
		((TextView) a.findViewById(R.id.addAddress_addressEdt)).setText("南头古城2号");
		a.findViewById(R.id.addAddress_saveBtn).performClick();
		TestSupport.waitUntil(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Index 2 is the new address, stored after the two seeded ones, with the picked street as
		// 2001 and the joined region text.
		JsonObject added = addresses().get(2);
		assertEquals("王五", State.str(added, "username"));
		assertEquals("2001", State.str(added, "street"));
		assertEquals("广东省深圳市南山区南头街道", State.str(added, "region"));
	}

	@Test
	public void theFormChecksNamePhoneDetailAndRegion() throws Exception {
		AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		a.findViewById(R.id.addAddress_saveBtn).performClick();
		// Name, phone and detail are checked on the phone in that order, so each of these toasts
		// is read at once.
		assertEquals("请输入收货人姓名!", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.addAddress_nameEdt)).setText("王五");
		a.findViewById(R.id.addAddress_saveBtn).performClick();
		assertEquals("请填写联系方式!", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.addAddress_phoneEdt)).setText("1370000");
		a.findViewById(R.id.addAddress_saveBtn).performClick();
		assertEquals("请填写详细地址!", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.addAddress_addressEdt)).setText("南头古城2号");
		a.findViewById(R.id.addAddress_saveBtn).performClick();
		// The phone's format and the region are checked only after the earlier fields pass, and
		// these toasts are waited for.
		TestSupport.waitUntil(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) a.findViewById(R.id.addAddress_phoneEdt)).setText("13700000003");
		a.findViewById(R.id.addAddress_saveBtn).performClick();
		TestSupport.waitUntil(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
		// None of the refused saves added an address.
		assertEquals(2, addresses().size());
	}
}
