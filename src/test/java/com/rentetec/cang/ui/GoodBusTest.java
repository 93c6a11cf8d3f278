/*
 * Tests the shopping cart screen against the stub server: changing quantities, deleting a line,
 * clearing the cart, and how the shown total follows the ticked rows. setUp seeds three cart lines
 * for user 1 and waits until the list shows them; the tests then tap row views and compare the
 * total text and the server's cart lines. The expected totals are sums of price × quantity over
 * the ticked lines, traced in the comments below.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.login;
import static com.rentetec.cang.TestSupport.startServer;
import static com.rentetec.cang.TestSupport.waitUntil;
import static com.rentetec.cang.ui.ShopScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.common.AppStatic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** J46 the cart: quantities, delete, clear; its totals and bounds. */
@RunWith(RobolectricTestRunner.class)
public class GoodBusTest {

	private State s;
	private GoodBusActivity a;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		startServer();
		login();
		s = StubServer.state();
		// Seeded totals: 2 × 74.90 + 29.90 + 16.00 = 195.70, with every row ticked.
		s.addToCart(1, 5, 2, "502"); // 74.90 each
		s.addToCart(1, 1, 1, null); // 29.90
		s.addToCart(1, 8, 1, null); // 16.00, sold by another community
		// Built only after seeding, so the first load already has all three lines.
		a = Robolectric.buildActivity(GoodBusActivity.class).setup().get();
		list = (ListView) a.findViewById(R.id.goodBus_goodLv);
		waitUntil(() -> shown(list).contains("意大利面"));
	}

	private String total() {
		return ((TextView) a.findViewById(R.id.goodBus_zongeTv)).getText().toString();
	}

	private void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_confirm_okTv).performClick();
	}

	@Test
	public void quantitiesDeleteAndClearChangeTheCartOnTheStandIn() throws Exception {
		assertTrue(shown(list), shown(list).contains("赣南脐橙(10斤)") && shown(list).contains("该商品不属于当前小区"));
		assertEquals("¥195.70", total());
		// Seeded as the number of cart lines; a quantity change leaves it as it is, and deleting a
		// line lowers it.
		AppStatic.goodBusNum = 3;

		list.getChildAt(0).findViewById(R.id.item_goodBus_jiaTv).performClick();
		// Three of the first item: 224.70 + 29.90 + 16.00 = 270.60, shown without the trailing
		// zero.
		waitUntil(() -> "¥270.6".equals(total()));
		assertEquals(3, s.cartLines(1).get(0).get("goods_number").getAsInt());
		assertEquals(3, AppStatic.goodBusNum);
		// the toggled row takes its new subtotal, 3 x 74.90, off the total and puts it back
		list.getChildAt(0).findViewById(R.id.item_goodBus_selectIv).performClick();
		// 270.6 − 224.7 = 45.9.
		assertEquals("¥45.9", total());
		list.getChildAt(0).findViewById(R.id.item_goodBus_selectIv).performClick();
		assertEquals("¥270.6", total());

		// 1 -> 0 asks first, then takes the line out
		list.getChildAt(1).findViewById(R.id.item_goodBus_jianTv).performClick();
		confirm();
		waitUntil(() -> !shown(list).contains("红富士苹果"));
		assertEquals(2, s.cartLines(1).size());
		// Without the 29.90 line: 270.6 − 29.9 = 240.7.
		assertEquals("¥240.7", total());
		assertEquals(2, AppStatic.goodBusNum);

		a.findViewById(R.id.baseTitle_rightIv).performClick();
		// The title bar's right icon asks before clearing, and only the confirm empties the
		// server's cart.
		assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认清空购物车内所有商品？"));
		confirm();
		waitUntil(() -> a.findViewById(R.id.goodBus_noDataLayout).getVisibility() == View.VISIBLE);
		assertTrue(s.cartLines(1).isEmpty());
	}

	@Test
	public void deselectingRowsLowersTheTotalAndTheStockBoundsTheQuantity() throws Exception {
		list.getChildAt(1).findViewById(R.id.item_goodBus_selectIv).performClick();
		// Unticking the 29.90 row: 195.70 − 29.90 = 165.80, with two rows counted as chosen.
		assertEquals("¥165.8", total());
		assertEquals("已选2条", ((TextView) a.findViewById(R.id.goodBus_allSelectBox)).getText().toString());
		// the stand-in's new total is the whole cart's; the unticked row stays out
		list.getChildAt(0).findViewById(R.id.item_goodBus_jiaTv).performClick();
		// The server now reports 270.6 for the whole cart; the screen drops the unticked 29.9 and
		// shows 240.7.
		waitUntil(() -> "¥240.7".equals(total()));
		a.findViewById(R.id.goodBus_allSelectBox).performClick();
		// Select-all ticks the third row again, giving the full 270.6.
		assertEquals("¥270.6", total());

		// goods 6 has 5 in stock
		s.addToCart(1, 6, 5, null);
		// A new screen so the fourth line is loaded; its row sits at index 3.
		a = Robolectric.buildActivity(GoodBusActivity.class).setup().get();
		list = (ListView) a.findViewById(R.id.goodBus_goodLv);
		waitUntil(() -> shown(list).contains("有机西兰花"));
		list.getChildAt(3).findViewById(R.id.item_goodBus_jiaTv).performClick();
		waitUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		// The refused increase leaves the quantity at the stock of 5 both in the server and on the
		// row.
		assertEquals(5, s.cartLines(1).get(3).get("goods_number").getAsInt());
		assertFalse(shown(list.getChildAt(3)).contains("|6|"));
	}
}
