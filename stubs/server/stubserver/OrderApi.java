/*
 * Stand-in for the shop's PHP back end (api.php), test code only: checkout, orders, payment and
 * delivery addresses (and giftcard.check). An order is made from the cart
 * lines the checkout chose (State.cartLines) and takes them out of the cart; voucher, shopping
 * cards and balance are taken off its amount here, cash on delivery needs no payment, and an
 * order whose amount comes to 0 is paid at once. Alipay and WeChat payments are paid at the
 * payment provider, never here: pay.do_pay only hands out what the app passes to them.
 * Collections (seed/order.json): orders, addresses, shippings, payments, user_bonus (vouchers a
 * user holds), gift_cards; users' "surplus" is the balance (seed/account.json). What an order takes
 * from (or gives back to) the balance and the cards goes into WalletApi's balance_log and card_logs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class OrderApi implements StubServer.Api {

	/** order_status: normal or cancelled; pay_status: unpaid or paid; shipping_status 0 / 1 shipped / 2 received. */
	static final int CANCELLED = 2, PAID = 2;

	@Override
	public void register(Map<String, StubServer.Handler> routes) {
		routes.put("order.checkout", this::checkout);
		routes.put("order.create", this::create);
		routes.put("order.list", this::list);
		routes.put("order.detail", this::detail);
		routes.put("order.cancel", this::cancel);
		routes.put("order.confirm_receipt", this::confirmReceipt);
		routes.put("order.buy_again", this::buyAgain);
		routes.put("order.evaluate", this::evaluate);
		routes.put("order.pay_info", this::payInfo);
		routes.put("pay.do_pay", this::doPay);
		routes.put("address.list", this::addressList);
		routes.put("address.save", this::addressSave);
		routes.put("address.delete", this::addressDelete);
		routes.put("address.set_default", this::addressDefault);
		routes.put("giftcard.check", this::cardCheck);
	}

	// ---- helpers

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	private static String text(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String time(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(seconds * 1000));
	}

	private static String today() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date());
	}

	private static List<JsonObject> objects(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (o.has(key) && o.get(key).isJsonArray())
			for (JsonElement e : o.getAsJsonArray(key))
				out.add(e.getAsJsonObject());
		return out;
	}

	/** A failure that also carries the legacy "message" some screens read. */
	private static JsonObject failMessage(String info) {
		JsonObject o = Reply.fail(info);
		o.addProperty("message", info);
		return o;
	}

	// ---- checkout selection: the cart lines the last checkout chose

	private static String selectionKey(int userId) {
		return "order.checkout." + userId;
	}

	@SuppressWarnings("unchecked")
	private static List<JsonObject> chosenLines(State s, int userId) {
		Object ids = s.extra.get(selectionKey(userId));
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (ids instanceof List)
			for (JsonObject l : s.cartLines(userId))
				if (((List<String>) ids).contains(State.str(l, "rec_id")))
					out.add(l);
		return out;
	}

	/** Remembers the cart lines the request names (rec_id[i]) when it names any. */
	private static void choose(Request r, State s, int userId) {
		List<String> ids = r.array("rec_id");
		if (!ids.isEmpty())
			s.extra.put(selectionKey(userId), new ArrayList<String>(ids));
	}

	private static BigDecimal goodsAmount(List<JsonObject> lines) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (JsonObject l : lines)
			sum = sum.add(money(State.cartSubtotal(l)));
		return sum;
	}

	/** Shipping fee of the way for that goods amount: free from free_money on. */
	private static BigDecimal shippingFee(JsonObject way, BigDecimal goodsAmount) {
		BigDecimal free = money(State.str(way, "free_money"));
		if (free.signum() > 0 && goodsAmount.compareTo(free) >= 0)
			return BigDecimal.ZERO.setScale(2);
		return money(State.str(way, "shipping_fee"));
	}

	private static JsonArray shippingList(State s, BigDecimal goodsAmount) {
		JsonArray out = new JsonArray();
		for (JsonObject way : s.list("shippings")) {
			JsonObject o = new JsonObject();
			o.addProperty("shipping_id", State.str(way, "shipping_id"));
			o.addProperty("shipping_name", State.str(way, "shipping_name"));
			o.addProperty("format_shipping_fee", text(shippingFee(way, goodsAmount)));
			o.addProperty("free_money", State.str(way, "free_money"));
			out.add(o);
		}
		return out;
	}

	static JsonArray payments(State s, String use) {
		JsonArray out = new JsonArray();
		for (JsonObject p : s.list("payments"))
			if (State.num(p, use) == 1) {
				JsonObject o = new JsonObject();
				o.addProperty("pay_id", State.str(p, "pay_id"));
				o.addProperty("pay_code", State.str(p, "pay_code"));
				o.addProperty("pay_name", State.str(p, "pay_name"));
				out.add(o);
			}
		return out;
	}

	/** A voucher can be used on goods worth goodsAmount: unused, in its dates, over its minimum. */
	static boolean canUse(JsonObject bonus, BigDecimal goodsAmount) {
		String day = today();
		return State.num(bonus, "used") == 0 && State.str(bonus, "use_start_date").compareTo(day) <= 0
				&& State.str(bonus, "use_end_date").compareTo(day) >= 0
				&& goodsAmount.compareTo(money(State.str(bonus, "min_goods_amount"))) >= 0;
	}

	// ---- checkout and order creation

	/** URL_Checkout_info_get: the chosen lines (rec_id[i]) with address, shipping, payment, vouchers, balance. */
	private JsonObject checkout(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		int uid = State.num(user, "user_id");
		choose(r, s, uid);
		List<JsonObject> lines = chosenLines(s, uid);
		if (lines.isEmpty())
			return Reply.fail("请选择结算商品");
		BigDecimal goods = goodsAmount(lines);
		JsonObject d = new JsonObject();
		JsonArray goodsList = new JsonArray();
		for (JsonObject l : lines) {
			JsonObject g = new JsonObject();
			for (String k : new String[] { "rec_id", "goods_id", "goods_name", "goods_thumb", "goods_price", "goods_number", "goods_attr" })
				g.addProperty(k, State.str(l, k));
			g.addProperty("subtotal", State.cartSubtotal(l));
			goodsList.add(g);
		}
		d.add("goods_list", goodsList);
		JsonObject address = defaultAddress(s, uid);
		if (address != null) {
			JsonObject c = addressRow(address);
			c.addProperty("consignee", State.str(address, "username"));
			d.add("consignee", c);
		}
		d.add("shipping_list", shippingList(s, goods));
		d.add("payment_list", payments(s, "checkout"));
		JsonArray bonus = new JsonArray();
		int usable = 0;
		for (JsonObject b : s.filter("user_bonus", "user_id", uid)) {
			if (State.num(b, "used") != 0)
				continue;
			JsonObject o = b.deepCopy();
			boolean can = canUse(b, goods);
			o.addProperty("can_use", can ? "1" : "0");
			o.addProperty("use_startdate", State.str(b, "use_start_date"));
			o.addProperty("use_enddate", State.str(b, "use_end_date"));
			usable += can ? 1 : 0;
			bonus.add(o);
		}
		d.add("bonus_list", bonus);
		d.addProperty("allow_use_bonus", String.valueOf(usable));
		d.addProperty("not_allow_use_bonus", String.valueOf(bonus.size() - usable));
		d.addProperty("cards_count", "0");
		d.addProperty("your_surplus", text(money(State.str(user, "surplus"))));
		d.addProperty("allow_use_surplus", 1);
		JsonObject total = new JsonObject();
		total.addProperty("goods_price", text(goods));
		total.addProperty("formated_goods_price", "¥" + text(goods));
		total.addProperty("amount", text(goods));
		total.addProperty("amount_formated", "¥" + text(goods));
		d.add("total", total);
		return Reply.ok("", d);
	}

	/**
	 * URL_order_create: the lines of the last checkout become an order. Voucher (bonus), cards
	 * (user_card_id[i], user_card_money[i]) and balance (surplus) are taken off goods + shipping;
	 * the rest is the order amount, paid at once when it is 0.
	 */
	private JsonObject create(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		int uid = State.num(user, "user_id");
		List<JsonObject> lines = chosenLines(s, uid);
		if (lines.isEmpty())
			return Reply.fail("购物车中没有可结算的商品");
		JsonObject address = s.find("addresses", "address_id", r.get("address_id"));
		if (address == null || State.num(address, "user_id") != uid)
			return Reply.fail("请添加收货地址");
		JsonObject way = s.find("shippings", "shipping_id", r.get("shipping"));
		if (way == null)
			return Reply.fail("请选择配送方式");
		JsonObject pay = s.find("payments", "pay_id", r.get("payment"));
		if (pay == null || State.num(pay, "checkout") != 1)
			return Reply.fail("请选择支付方式");
		BigDecimal goods = goodsAmount(lines);
		BigDecimal fee = shippingFee(way, goods);
		JsonObject bonus = null;
		BigDecimal bonusMoney = BigDecimal.ZERO.setScale(2);
		if (r.get("bonus").length() > 0) {
			bonus = s.find("user_bonus", "bonus_id", r.get("bonus"));
			if (bonus == null || State.num(bonus, "user_id") != uid || !canUse(bonus, goods))
				return Reply.fail("该抵扣券不可用");
			bonusMoney = money(State.str(bonus, "type_money"));
		}
		List<String> cardIds = r.array("user_card_id");
		List<String> cardMoney = r.array("user_card_money");
		List<JsonObject> cards = new ArrayList<JsonObject>();
		BigDecimal cardsMoney = BigDecimal.ZERO.setScale(2);
		for (int i = 0; i < cardIds.size(); i++) {
			JsonObject card = s.find("gift_cards", "card_id", cardIds.get(i));
			BigDecimal m = i < cardMoney.size() ? money(cardMoney.get(i)) : BigDecimal.ZERO;
			if (card == null || m.signum() <= 0 || m.compareTo(money(State.str(card, "left_money"))) > 0)
				return Reply.fail("购物卡余额不足");
			cards.add(card);
			cardsMoney = cardsMoney.add(m);
		}
		BigDecimal surplus = money(r.get("surplus"));
		if (surplus.signum() < 0 || surplus.compareTo(money(State.str(user, "surplus"))) > 0)
			return Reply.fail("您的余额不足");
		BigDecimal amount = goods.add(fee).subtract(bonusMoney).subtract(cardsMoney);
		if (surplus.compareTo(amount.max(BigDecimal.ZERO)) > 0)
			return Reply.fail("使用的余额超过了应付金额");
		amount = amount.subtract(surplus).max(BigDecimal.ZERO.setScale(2));

		// taken: balance, cards, voucher and the cart lines
		user.addProperty("surplus", text(money(State.str(user, "surplus")).subtract(surplus)));
		for (int i = 0; i < cards.size(); i++)
			cards.get(i).addProperty("left_money", text(money(State.str(cards.get(i), "left_money")).subtract(money(cardMoney.get(i)))));
		if (bonus != null)
			bonus.addProperty("used", 1);
		List<String> recIds = new ArrayList<String>();
		JsonArray orderGoods = new JsonArray();
		int rec = nextGoodsRec(s);
		for (JsonObject l : lines) {
			recIds.add(State.str(l, "rec_id"));
			JsonObject g = new JsonObject();
			g.addProperty("rec_id", rec++);
			for (String k : new String[] { "goods_id", "goods_name", "goods_thumb", "goods_price", "market_price", "goods_number", "goods_attr", "spec" })
				g.addProperty(k, State.str(l, k));
			orderGoods.add(g);
		}
		s.removeCartLines(uid, recIds);
		s.extra.remove(selectionKey(uid));

		int id = s.nextId("orders", "order_id");
		long now = System.currentTimeMillis() / 1000;
		JsonObject o = new JsonObject();
		o.addProperty("order_id", id);
		o.addProperty("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", id));
		o.addProperty("user_id", uid);
		o.addProperty("add_time", now);
		o.addProperty("order_status", 0);
		o.addProperty("pay_status", amount.signum() == 0 ? PAID : 0);
		o.addProperty("shipping_status", 0);
		o.addProperty("comment_status", 0);
		o.addProperty("pay_id", State.str(pay, "pay_id"));
		o.addProperty("pay_code", State.str(pay, "pay_code"));
		o.addProperty("pay_name", State.str(pay, "pay_name"));
		o.addProperty("pay_log_id", String.valueOf(100 + id));
		o.addProperty("shipping_id", State.str(way, "shipping_id"));
		o.addProperty("shipping_name", State.str(way, "shipping_name"));
		o.addProperty("shipping_fee", text(fee));
		o.addProperty("goods_amount", text(goods));
		o.addProperty("bonus_id", bonus == null ? "" : State.str(bonus, "bonus_id"));
		o.addProperty("bonus", text(bonusMoney));
		JsonArray used = new JsonArray();
		for (int i = 0; i < cards.size(); i++) {
			JsonObject u = new JsonObject();
			u.addProperty("card_id", State.str(cards.get(i), "card_id"));
			u.addProperty("money", text(money(cardMoney.get(i))));
			used.add(u);
		}
		o.add("cards", used);
		o.addProperty("card_money", text(cardsMoney));
		o.addProperty("surplus", text(surplus));
		o.addProperty("order_amount", text(amount));
		o.addProperty("consignee", State.str(address, "username"));
		o.addProperty("mobile", State.str(address, "mobile"));
		o.addProperty("address", State.str(address, "region") + State.str(address, "address"));
		o.addProperty("postscript", r.get("postscript"));
		o.addProperty("community_id", r.get("community_id"));
		o.add("goods", orderGoods);
		JsonArray follow = new JsonArray();
		o.add("genzhong", follow);
		track(o, "订单已提交");
		if (amount.signum() == 0)
			track(o, "订单已付款");
		s.list("orders").add(o);
		walletLogs(s, o, -1, "消费");
		return Reply.ok("订单提交成功", payload(s, o));
	}

	/** Logs the balance and card money the order took (sign -1) or gave back (sign 1). */
	private static void walletLogs(State s, JsonObject o, int sign, String what) {
		String memo = "订单" + State.str(o, "order_sn") + what;
		String now = time(System.currentTimeMillis() / 1000);
		BigDecimal surplus = money(State.str(o, "surplus"));
		if (surplus.signum() > 0) {
			JsonObject l = new JsonObject();
			l.addProperty("log_id", String.valueOf(s.nextId("balance_log", "log_id")));
			l.addProperty("user_id", State.str(o, "user_id"));
			l.addProperty("types", sign < 0 ? 2 : 1);
			l.addProperty("change_desc", memo);
			l.addProperty("change_time", now);
			l.addProperty("user_money_s", (sign < 0 ? "-" : "+") + text(surplus));
			l.addProperty("pay_name", "余额");
			s.list("balance_log").add(l);
		}
		for (JsonObject u : objects(o, "cards")) {
			JsonObject l = new JsonObject();
			l.addProperty("log_id", s.nextId("card_logs", "log_id"));
			l.addProperty("card_id", State.str(u, "card_id"));
			l.addProperty("card_amount", (sign < 0 ? "-" : "+") + State.str(u, "money"));
			l.addProperty("memo", memo);
			l.addProperty("add_time", now);
			s.list("card_logs").add(l);
		}
	}

	private static int nextGoodsRec(State s) {
		int max = 1000;
		for (JsonObject o : s.list("orders"))
			for (JsonObject g : objects(o, "goods"))
				max = Math.max(max, State.num(g, "rec_id"));
		return max + 1;
	}

	private static void track(JsonObject order, String msg) {
		JsonObject t = new JsonObject();
		t.addProperty("time", time(System.currentTimeMillis() / 1000));
		t.addProperty("msg", msg);
		order.getAsJsonArray("genzhong").add(t);
	}

	/** What the app hands the payment way of the order: Alipay or WeChat pay fields, else the order's number. */
	static JsonObject payload(State s, JsonObject o) {
		return gateway(s, State.str(o, "pay_code"), State.str(o, "order_id"), State.str(o, "order_sn"),
				"订单" + State.str(o, "order_sn"), State.str(o, "pay_log_id"), State.str(o, "order_amount"));
	}

	/**
	 * What the app hands the payment way, for a shop order, a recharge or a fee order: the order's id and number, and
	 * Alipay's fields for alipay or WeChat pay's for wxpay; other ways get no gateway fields.
	 */
	static JsonObject gateway(State s, String code, String orderId, String orderSn, String subject, String tradeNo,
			String price) {
		JsonObject p = new JsonObject();
		p.addProperty("order_id", orderId);
		p.addProperty("order_sn", orderSn);
		if (code.equals("alipay")) {
			p.addProperty("subject", subject);
			p.addProperty("out_trade_no", tradeNo);
			p.addProperty("price", price);
			p.addProperty("return_url", s.host + "/api.php?method=pay.notify");
		} else if (code.equals("wxpay")) {
			p.addProperty("return_code", "SUCCESS");
			p.addProperty("result_code", "SUCCESS");
			p.addProperty("return_msg", "OK");
			p.addProperty("appid", "wx0000000000000000");
			p.addProperty("mch_id", "1000000000");
			p.addProperty("nonce_str", Integer.toHexString(orderSn.hashCode()));
			// The prepay_id is built here from the trade number. WeChat Pay instead issues a
			// prepay_id from its unified order call, so no WeChat Pay session stands behind this
			// one.
			p.addProperty("prepay_id", "wx" + tradeNo);
			p.addProperty("trade_type", "APP");
			p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign is the uppercased hex of the Java hash of the JSON text built so far.
			// WeChat Pay's own signature is an MD5 or HMAC-SHA256 digest over the sorted
			// parameters and the merchant key, so a check that follows WeChat Pay's signing rules
			// will not match this value.
			p.addProperty("sign", Integer.toHexString(p.toString().hashCode()).toUpperCase());
		}
		return p;
	}

	// ---- orders

	private static JsonObject ownOrder(Request r, State s, int uid) {
		JsonObject o = s.find("orders", "order_id", r.get("order_id"));
		return o != null && State.num(o, "user_id") == uid ? o : null;
	}

	static boolean cancelled(JsonObject o) {
		return State.num(o, "order_status") == CANCELLED;
	}

	static boolean paid(JsonObject o) {
		return State.num(o, "pay_status") == PAID;
	}

	private static boolean cod(JsonObject o) {
		return State.is(o, "pay_code", "cod");
	}

	static boolean canCancel(JsonObject o) {
		return !cancelled(o) && !paid(o) && State.num(o, "shipping_status") == 0;
	}

	static boolean canPay(JsonObject o) {
		return !cancelled(o) && !paid(o) && !cod(o);
	}

	/** The status as the list names it. */
	static String statusText(JsonObject o) {
		if (cancelled(o))
			return "已取消";
		int ship = State.num(o, "shipping_status");
		if (ship == 2)
			return State.num(o, "comment_status") == 0 ? "待评价" : "已完成";
		if (ship == 1)
			return "待收货";
		return canPay(o) ? "待付款" : "待发货";
	}

	/** Orders of list type "" (all), await_pay, await_ship, shipped, finished (received, not yet reviewed). */
	static boolean ofType(JsonObject o, String type) {
		String t = statusText(o);
		switch (type) {
		case "await_pay":
			return t.equals("待付款");
		case "await_ship":
			return t.equals("待发货");
		case "shipped":
			return t.equals("待收货");
		case "finished":
			return t.equals("待评价");
		default:
			return true;
		}
	}

	private static JsonArray goodsRows(JsonObject o) {
		JsonArray out = new JsonArray();
		for (JsonObject g : objects(o, "goods")) {
			JsonObject row = g.deepCopy();
			row.addProperty("subtotal", text(money(State.str(g, "goods_price")).multiply(new BigDecimal(State.num(g, "goods_number")))));
			out.add(row);
		}
		return out;
	}

	private static String shippingNum(JsonObject o) {
		return String.valueOf(State.num(o, "shipping_status"));
	}

	private static String commentStatus(JsonObject o) {
		return State.num(o, "shipping_status") == 2 ? String.valueOf(State.num(o, "comment_status")) : "";
	}

	private static BigDecimal totalFee(JsonObject o) {
		return money(State.str(o, "goods_amount")).add(money(State.str(o, "shipping_fee")));
	}

	/** URL_order_list (+ &type=): the user's orders of the type, newest first, paged. */
	private JsonObject list(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> mine = s.filter("orders", "user_id", State.num(user, "user_id"));
		Collections.sort(mine, (a, b) -> Long.compare(State.num(b, "add_time"), State.num(a, "add_time")));
		for (JsonObject o : mine) {
			if (!ofType(o, r.get("type")))
				continue;
			JsonObject row = new JsonObject();
			row.addProperty("order_id", State.str(o, "order_id"));
			row.addProperty("order_sn", State.str(o, "order_sn"));
			row.addProperty("order_time", time(State.num(o, "add_time")));
			row.addProperty("order_status", statusText(o));
			row.addProperty("total_fee", text(totalFee(o)));
			row.addProperty("pay_log_id", State.str(o, "pay_log_id"));
			row.addProperty("pay_button", canPay(o) ? 1 : 0);
			row.addProperty("can_cancel", canCancel(o) ? 1 : 0);
			row.addProperty("shipping_status_num", shippingNum(o));
			row.addProperty("comment_status", commentStatus(o));
			row.add("goods_list", goodsRows(o));
			rows.add(row);
		}
		return Reply.ok("", Reply.page(r, rows));
	}

	/** URL_order_detail: data.order (OrderDetailInfo) and data.goods_list. */
	private JsonObject detail(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject o = ownOrder(r, s, State.num(user, "user_id"));
		if (o == null)
			return Reply.fail("订单不存在");
		JsonObject d = new JsonObject();
		for (String k : new String[] { "order_id", "order_sn", "pay_log_id", "pay_name", "consignee", "mobile", "address", "surplus", "card_money", "shipping_name" })
			d.addProperty(k, State.str(o, k));
		d.addProperty("order_status", statusText(o));
		d.addProperty("formated_bonus", State.str(o, "bonus"));
		d.addProperty("formated_shipping_fee", State.str(o, "shipping_fee"));
		d.addProperty("formated_goods_amount", State.str(o, "goods_amount"));
		d.addProperty("formated_order_amount", State.str(o, "order_amount"));
		d.addProperty("formated_add_time", time(State.num(o, "add_time")));
		d.addProperty("pay_fee", 0);
		d.addProperty("can_cancel", canCancel(o) ? 1 : 0);
		d.addProperty("pay_button", canPay(o) ? 1 : 0);
		d.addProperty("shipping_status_num", shippingNum(o));
		d.addProperty("comment_status", commentStatus(o));
		d.add("genzhong", o.get("genzhong").deepCopy());
		JsonObject data = new JsonObject();
		data.add("order", d);
		data.add("goods_list", goodsRows(o));
		return Reply.ok("", data);
	}

	/** URL_order_cancel: only an unpaid order not yet shipped; balance, cards and voucher go back. */
	private JsonObject cancel(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject o = ownOrder(r, s, State.num(user, "user_id"));
		if (o == null)
			return Reply.fail("订单不存在");
		if (!canCancel(o))
			return Reply.fail("该订单不能取消");
		o.addProperty("order_status", CANCELLED);
		user.addProperty("surplus", text(money(State.str(user, "surplus")).add(money(State.str(o, "surplus")))));
		for (JsonObject u : objects(o, "cards")) {
			JsonObject card = s.find("gift_cards", "card_id", State.str(u, "card_id"));
			if (card != null)
				card.addProperty("left_money", text(money(State.str(card, "left_money")).add(money(State.str(u, "money")))));
		}
		JsonObject bonus = s.find("user_bonus", "bonus_id", State.str(o, "bonus_id"));
		if (bonus != null)
			bonus.addProperty("used", 0);
		walletLogs(s, o, 1, "取消退回");
		track(o, "订单已取消");
		return Reply.ok("订单已取消", null);
	}

	/** URL_order_received: a shipped order becomes received and can be reviewed. */
	private JsonObject confirmReceipt(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject o = ownOrder(r, s, State.num(user, "user_id"));
		if (o == null)
			return Reply.fail("订单不存在");
		if (cancelled(o) || State.num(o, "shipping_status") != 1)
			return Reply.fail("该订单还不能确认收货");
		o.addProperty("shipping_status", 2);
		o.addProperty("comment_status", 0);
		track(o, "已确认收货");
		return Reply.ok("已确认收货", null);
	}

	/** URL_order_buyAgain (&rec_id=): the goods of that order line go into the cart again. */
	private JsonObject buyAgain(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		int uid = State.num(user, "user_id");
		for (JsonObject o : s.filter("orders", "user_id", uid))
			for (JsonObject g : objects(o, "goods"))
				if (State.is(g, "rec_id", r.get("rec_id"))) {
					String spec = State.str(g, "spec");
					if (s.addToCart(uid, State.num(g, "goods_id"), State.num(g, "goods_number"), spec.isEmpty() ? null : spec) == null)
						return Reply.fail("商品库存不足或已下架");
					return Reply.ok("已加入购物车", null);
				}
		return Reply.fail("商品不存在");
	}

	/**
	 * URL_order_evaluate: for each rec_id[i] of a received order, content_<rec>, rank_<rec> (1..5)
	 * and up to three photos img_<rec>_<n>; they become reviews of the goods.
	 */
	private JsonObject evaluate(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject o = ownOrder(r, s, State.num(user, "user_id"));
		if (o == null)
			return Reply.fail("订单不存在");
		if (State.num(o, "shipping_status") != 2 || State.num(o, "comment_status") != 0)
			return Reply.fail("该订单不能评价");
		List<JsonObject> reviews = new ArrayList<JsonObject>();
		for (String rec : r.array("rec_id")) {
			JsonObject line = null;
			for (JsonObject g : objects(o, "goods"))
				if (State.is(g, "rec_id", rec))
					line = g;
			if (line == null)
				return Reply.fail("商品不存在");
			double rank;
			try {
				rank = Double.parseDouble(r.get("rank_" + rec));
			} catch (NumberFormatException e) {
				rank = 0;
			}
			if (rank < 1 || rank > 5)
				return Reply.fail("请为" + State.str(line, "goods_name") + "打分");
			JsonObject c = new JsonObject();
			c.addProperty("goods_id", State.num(line, "goods_id"));
			c.addProperty("user_name", State.str(user, "nickname"));
			c.addProperty("avatar", State.str(user, "avatar"));
			c.addProperty("content", r.get("content_" + rec).isEmpty() ? "好评" : r.get("content_" + rec));
			c.addProperty("add_time", time(System.currentTimeMillis() / 1000));
			c.addProperty("score", (int) Math.round(rank));
			JsonArray imgs = new JsonArray();
			for (int n = 1; n <= 3; n++) {
				Request.Upload up = r.file("img_" + rec + "_" + n);
				if (up != null) {
					String name = "review_" + State.str(o, "order_id") + "_" + rec + "_" + n + ".jpg";
					s.keepUpload(name, up.bytes);
					imgs.add(name);
				}
			}
			c.add("img_src", imgs);
			c.addProperty("img_src_path", imgs.size() == 0 ? "" : s.host + "/upload/");
			reviews.add(c);
		}
		if (reviews.isEmpty())
			return Reply.fail("请评价商品");
		for (JsonObject c : reviews) {
			c.addProperty("comment_id", String.valueOf(s.nextId("goods_comments", "comment_id")));
			s.list("goods_comments").add(c);
		}
		o.addProperty("comment_status", 1);
		track(o, "已评价");
		return Reply.ok("评价成功", null);
	}

	private static JsonObject orderOfPayLog(Request r, State s, int uid) {
		JsonObject o = s.find("orders", "pay_log_id", r.get("pay_log_id"));
		return o != null && State.num(o, "user_id") == uid ? o : null;
	}

	/** URL_order_pay: the amount to pay and the online payment ways. */
	private JsonObject payInfo(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject o = orderOfPayLog(r, s, State.num(user, "user_id"));
		if (o == null)
			return Reply.fail("订单不存在");
		if (!canPay(o))
			return Reply.fail(cancelled(o) ? "订单已取消" : "该订单无需支付");
		JsonObject d = new JsonObject();
		d.addProperty("pay_money", State.str(o, "order_amount"));
		d.add("payment_list", payments(s, "online"));
		return Reply.ok("", d);
	}

	/** URL_payway_dopay: the order is to be paid with pay_id; what the app hands that payment way. */
	private JsonObject doPay(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject o = orderOfPayLog(r, s, State.num(user, "user_id"));
		if (o == null)
			return Reply.fail("订单不存在");
		if (!canPay(o))
			return Reply.fail(cancelled(o) ? "订单已取消" : "该订单无需支付");
		JsonObject pay = s.find("payments", "pay_id", r.get("pay_id"));
		if (pay == null || State.num(pay, "online") != 1)
			return Reply.fail("请选择支付方式");
		o.addProperty("pay_id", State.str(pay, "pay_id"));
		o.addProperty("pay_code", State.str(pay, "pay_code"));
		o.addProperty("pay_name", State.str(pay, "pay_name"));
		return Reply.ok("", payload(s, o));
	}

	// ---- addresses

	private static JsonObject defaultAddress(State s, int uid) {
		List<JsonObject> mine = s.filter("addresses", "user_id", uid);
		for (JsonObject a : mine)
			if (State.is(a, "default_id", "1"))
				return a;
		return mine.isEmpty() ? null : mine.get(0);
	}

	private static JsonObject addressRow(JsonObject a) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "address_id", "username", "mobile", "province", "city", "district", "street", "region", "address", "default_id" })
			o.addProperty(k, State.str(a, k));
		o.addProperty("consignee", State.str(a, "username"));
		return o;
	}

	/** The shipping ways for the goods the last checkout chose. */
	private static JsonObject regionList(State s, int uid, String addressId) {
		JsonObject d = new JsonObject();
		d.addProperty("address_id", addressId);
		d.add("region_list", shippingList(s, goodsAmount(chosenLines(s, uid))));
		return d;
	}

	/** URL_address_list: the user's addresses, paged. */
	private JsonObject addressList(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : s.filter("addresses", "user_id", State.num(user, "user_id")))
			rows.add(addressRow(a));
		return Reply.ok("", Reply.page(r, rows));
	}

	/** The region names of the ids, joined (province, city, district, street). */
	private static String regionName(State s, String... ids) {
		StringBuilder b = new StringBuilder();
		for (String id : ids) {
			JsonObject reg = id.isEmpty() ? null : s.find("regions", "region_id", id);
			if (reg != null)
				b.append(State.str(reg, "region_name"));
		}
		return b.toString();
	}

	/** URL_address_add: a new address, or the user's address_id changed; from an order, its shipping ways. */
	private JsonObject addressSave(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		int uid = State.num(user, "user_id");
		if (r.get("consignee").trim().isEmpty())
			return failMessage("请输入收货人姓名");
		if (!r.get("mobile").trim().matches("1\\d{10}"))
			return failMessage("请输入正确的手机号码");
		if (r.get("province").isEmpty() || s.find("regions", "region_id", r.get("province")) == null)
			return failMessage("请选择所在地区");
		if (r.get("address").trim().isEmpty())
			return failMessage("请填写详细地址");
		JsonObject a;
		if (r.get("address_id").length() > 0) {
			a = s.find("addresses", "address_id", r.get("address_id"));
			if (a == null || State.num(a, "user_id") != uid)
				return failMessage("地址不存在");
		} else {
			a = new JsonObject();
			a.addProperty("address_id", String.valueOf(s.nextId("addresses", "address_id")));
			a.addProperty("user_id", uid);
			a.addProperty("default_id", s.filter("addresses", "user_id", uid).isEmpty() ? "1" : "0");
			s.list("addresses").add(a);
		}
		a.addProperty("username", r.get("consignee").trim());
		a.addProperty("mobile", r.get("mobile").trim());
		for (String k : new String[] { "province", "city", "district", "street" })
			a.addProperty(k, r.get(k));
		a.addProperty("region", regionName(s, r.get("province"), r.get("city"), r.get("district"), r.get("street")));
		a.addProperty("address", r.get("address").trim());
		choose(r, s, uid);
		return Reply.ok("保存成功", regionList(s, uid, State.str(a, "address_id")));
	}

	/** URL_address_delete: when the default goes, the user's first address becomes the default. */
	private JsonObject addressDelete(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		int uid = State.num(user, "user_id");
		JsonObject a = s.find("addresses", "address_id", r.get("address_id"));
		if (a == null || State.num(a, "user_id") != uid)
			return Reply.fail("地址不存在");
		s.list("addresses").remove(a);
		List<JsonObject> rest = s.filter("addresses", "user_id", uid);
		if (State.is(a, "default_id", "1") && !rest.isEmpty())
			rest.get(0).addProperty("default_id", "1");
		return Reply.ok("删除成功", null);
	}

	/** URL_address_default: the address becomes the user's default; from an order, its shipping ways. */
	private JsonObject addressDefault(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		int uid = State.num(user, "user_id");
		JsonObject a = s.find("addresses", "address_id", r.get("address_id"));
		if (a == null || State.num(a, "user_id") != uid)
			return failMessage("地址不存在");
		for (JsonObject other : s.filter("addresses", "user_id", uid))
			other.addProperty("default_id", other == a ? "1" : "0");
		choose(r, s, uid);
		return Reply.ok("设置成功", regionList(s, uid, State.str(a, "address_id")));
	}

	// ---- shopping cards

	/** URL_goodCard_check: the card of card_sn when card_pass is its password, with what is left on it. */
	private JsonObject cardCheck(Request r, State s) {
		if (s.user(r) == null)
			return Reply.needLogin();
		JsonObject card = s.find("gift_cards", "card_sn", r.get("card_sn").trim());
		if (card == null || !State.is(card, "card_pass", r.get("card_pass")))
			return Reply.fail("卡号或密码错误");
		if (State.str(card, "useful_time").compareTo(today()) < 0)
			return Reply.fail("该购物卡已过期");
		if (money(State.str(card, "left_money")).signum() <= 0)
			return Reply.fail("该购物卡余额为0");
		JsonObject d = new JsonObject();
		for (String k : new String[] { "card_id", "card_sn", "useful_time", "left_money" })
			d.addProperty(k, State.str(card, k));
		return Reply.ok("", d);
	}
}
