/*
 * Stand-in for the shop's PHP back end (api.php), test code only: the property area. Identities
 * and binding a home (the record goes into AccountApi's "properties", the user's bind_community_*
 * follow), property bills computed per bound room (area x community price + public share, one bill
 * per month of pfee_months), ignoring and restoring them, fee orders (paid at once when points
 * cover them, else unpaid until the gateway's notice, which only tests give through notifyPaid),
 * their detail and cancelling, service requests, nearby shops (yellow pages) and life services.
 * Seed: seed/property.json; buildings and rooms are HomeApi's (seed/home.json). Collections it
 * adds: pfee_bills, pfee_orders, prop_service_requests.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PropertyApi implements StubServer.Api {

	@Override
	public void register(Map<String, StubServer.Handler> routes) {
		routes.put("property.identities", this::identities);
		routes.put("property.bind", (r, s) -> bind(r, s, false));
		routes.put("property.bind_update", (r, s) -> bind(r, s, true));
		routes.put("pfee.payable", (r, s) -> bills(r, s, false));
		routes.put("pfee.ignored", (r, s) -> bills(r, s, true));
		routes.put("pfee.set_ignore", this::setIgnore);
		routes.put("pfee.confirm", this::confirm);
		routes.put("pfee.pay", this::pay);
		routes.put("pfee.orders", this::orders);
		routes.put("pfee.history", this::history);
		routes.put("pfee.order_detail", this::orderDetail);
		routes.put("pfee.order_cancel", this::cancel);
		routes.put("property.service_form", this::serviceForm);
		routes.put("property.service_submit", this::serviceSubmit);
		routes.put("yellowpage.categories", (r, s) -> Reply.ok("", page(r, copies(s.list("yp_categories")))));
		routes.put("yellowpage.list", (r, s) -> shops(r, s, r.getInt("community_id", 0), ""));
		routes.put("yellowpage.search", (r, s) -> shops(r, s, r.getInt("community", 0), r.get("keyword").trim()));
		routes.put("yellowpage.detail", this::shopDetail);
		routes.put("life.service_home", this::lifeHome);
		routes.put("life.service_list", this::lifeList);
		routes.put("life.service_detail", this::lifeDetail);
		routes.put("life.payment_types", (r, s) -> Reply.ok("", page(r, copies(s.list("life_payments")))));
		routes.put("life.payment_detail", this::lifePaymentDetail);
		// The shop's order payment calls also pay fee orders (by their pay_log_id); other pay
		// logs go on to the handler already there (the order area's), when there is one.
		final StubServer.Handler payInfo = routes.get("order.pay_info");
		routes.put("order.pay_info", (r, s) -> feeOrderByPayLog(r, s) != null ? payInfo(r, s) : orElse(payInfo, r, s));
		final StubServer.Handler doPay = routes.get("pay.do_pay");
		routes.put("pay.do_pay", (r, s) -> feeOrderByPayLog(r, s) != null ? doPay(r, s) : orElse(doPay, r, s));
	}

	private static JsonObject orElse(StubServer.Handler h, Request r, State s) {
		return h == null ? Reply.fail("支付信息不存在") : h.handle(r, s);
	}

	// ---- binding

	private JsonObject identities(Request r, State s) {
		return Reply.ok("", State.copyAll(s.filter("prop_identities", "types", r.get("types", "4"))));
	}

	/**
	 * Binds the user to a room of a community (or changes the binding): the room must lie in that
	 * community, the identity exist, the mobile have 11 or 14 characters.
	 */
	private JsonObject bind(Request r, State s, boolean update) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		int communityId = r.getInt("community_id", 0);
		JsonObject community = s.find("communities", "id", communityId);
		JsonObject room = s.find("rooms", "id", r.getInt("community_room_id", 0));
		JsonObject building = room == null ? null : s.find("buildings", "id", State.num(room, "building_id"));
		if (community == null || building == null || State.num(building, "community_id") != communityId)
			return Reply.fail("房屋信息有误");
		JsonObject identity = s.find("prop_identities", "id", r.get("types_id"));
		if (identity == null)
			return Reply.fail("请选择您的身份");
		String mobile = r.get("mobile").trim();
		if (mobile.length() != 11 && mobile.length() != 14)
			return Reply.fail("请输入正确的手机号码格式");
		int userId = State.num(u, "user_id");
		JsonObject p = s.find("properties", "user_id", userId);
		if (p != null && !update)
			return Reply.fail("您已绑定物业信息");
		if (p != null && r.has("id") && !State.is(p, "id", r.get("id")))
			return Reply.fail("绑定信息不存在");
		if (p == null) {
			p = new JsonObject();
			p.addProperty("id", String.valueOf(s.nextId("properties", "id")));
			p.addProperty("user_id", userId);
			s.list("properties").add(p);
		}
		JsonObject estate = s.find("prop_estates", "community_id", communityId);
		p.addProperty("community", State.str(community, "title"));
		p.addProperty("community_id", communityId);
		p.addProperty("community_logo", State.str(estate, "community_logo"));
		p.addProperty("community_room_id", State.num(room, "id"));
		p.addProperty("room", State.str(building, "building") + State.str(room, "room"));
		p.addProperty("room_name", State.str(u, "member_truename").isEmpty() ? State.str(u, "nickname") : State.str(u, "member_truename"));
		p.addProperty("room_mobile", mobile);
		p.addProperty("mobile_phone", State.str(u, "mobile_phone"));
		p.addProperty("username", State.str(u, "user_name"));
		p.addProperty("estate_name", State.str(estate, "estate_name"));
		p.addProperty("estate_phone", State.str(estate, "estate_phone"));
		p.addProperty("estate_mobile", State.str(estate, "estate_mobile"));
		p.addProperty("types_id", State.str(identity, "id"));
		p.addProperty("types_name", State.str(identity, "title"));
		u.addProperty("bind_community_id", communityId);
		u.addProperty("bind_community_name", State.str(community, "title"));
		return Reply.ok("绑定成功", null);
	}

	// ---- bills

	/** The bound record of the request's user; null when not logged in or not bound. */
	private static JsonObject property(Request r, State s) {
		JsonObject u = s.user(r);
		return u == null ? null : s.find("properties", "user_id", State.num(u, "user_id"));
	}

	private static JsonObject noProperty(Request r, State s) {
		return s.user(r) == null ? Reply.needLogin() : Reply.fail("请先绑定物业信息");
	}

	/**
	 * The bills of a room, made on first use: one per month of pfee_months, estate_money = area x
	 * the community's price per square metre, public_money the community's share.
	 */
	static List<JsonObject> roomBills(State s, int roomId) {
		List<JsonObject> bills = s.filter("pfee_bills", "room_id", roomId);
		if (!bills.isEmpty())
			return bills;
		JsonObject room = s.find("rooms", "id", roomId);
		JsonObject building = room == null ? null : s.find("buildings", "id", State.num(room, "building_id"));
		JsonObject rate = s.find("pfee_rates", "community_id", State.num(building, "community_id"));
		JsonObject area = s.find("pfee_room_areas", "room_id", roomId);
		BigDecimal estate = new BigDecimal(area == null ? "90" : State.str(area, "area"))
				.multiply(new BigDecimal(rate == null ? "0" : State.str(rate, "estate_price"))).setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal pub = new BigDecimal(rate == null ? "0" : State.str(rate, "public_money")).setScale(2, BigDecimal.ROUND_HALF_UP);
		for (JsonObject m : s.list("pfee_months")) {
			JsonObject b = new JsonObject();
			b.addProperty("id", s.nextId("pfee_bills", "id"));
			b.addProperty("room_id", roomId);
			b.addProperty("month", State.str(m, "month"));
			b.addProperty("create_time", State.str(m, "time"));
			b.addProperty("estate_money", estate.toPlainString());
			b.addProperty("public_money", pub.toPlainString());
			b.addProperty("money", estate.add(pub).doubleValue());
			b.addProperty("is_pay", 0);
			b.addProperty("is_ignore", 0);
			b.addProperty("pay_time", 0);
			b.addProperty("order_id", 0);
			s.list("pfee_bills").add(b);
			bills.add(b);
		}
		return bills;
	}

	/** Unpaid bills not held by an unpaid order: the ignored ones or the payable ones. */
	private static List<JsonObject> openBills(State s, JsonObject p, boolean ignored) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject b : roomBills(s, State.num(p, "community_room_id")))
			if (State.num(b, "is_pay") == 0 && State.num(b, "order_id") == 0 && State.num(b, "is_ignore") == (ignored ? 1 : 0))
				out.add(b);
		return out;
	}

	/** One page of the bills with count_month and count_money of all of them. */
	private JsonObject bills(Request r, State s, boolean ignored) {
		JsonObject p = property(r, s);
		if (p == null)
			return noProperty(r, s);
		List<JsonObject> bills = openBills(s, p, ignored);
		JsonObject d = page(r, copies(bills));
		d.addProperty("count_month", bills.size());
		d.addProperty("count_money", sum(bills).doubleValue());
		return Reply.ok("", d);
	}

	private static BigDecimal sum(List<JsonObject> bills) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject b : bills)
			total = total.add(new BigDecimal(State.str(b, "money")));
		return total.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private JsonObject setIgnore(Request r, State s) {
		JsonObject p = property(r, s);
		if (p == null)
			return noProperty(r, s);
		JsonObject b = own(s, p, r.get("id"));
		if (b == null || State.num(b, "is_pay") == 1 || State.num(b, "order_id") != 0)
			return Reply.fail("账单不存在或已缴纳");
		b.addProperty("is_ignore", "1".equals(r.get("is_ignore")) ? 1 : 0);
		return Reply.ok(null);
	}

	/** The bill of the user's room with that id, null when it is someone else's. */
	private static JsonObject own(State s, JsonObject p, String id) {
		for (JsonObject b : roomBills(s, State.num(p, "community_room_id")))
			if (State.is(b, "id", id))
				return b;
		return null;
	}

	/** The requested bills (id[i]) when every one is the user's and still open; else null. */
	private static List<JsonObject> requested(Request r, State s, JsonObject p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String id : r.array("id")) {
			JsonObject b = own(s, p, id.trim());
			if (b == null || State.num(b, "is_pay") == 1 || State.num(b, "order_id") != 0)
				return null;
			if (!out.contains(b))
				out.add(b);
		}
		return out.isEmpty() ? null : out;
	}

	private static JsonObject yezhu(JsonObject p) {
		JsonObject y = new JsonObject();
		y.addProperty("name", State.str(p, "room_name"));
		y.addProperty("mobile", State.str(p, "room_mobile"));
		y.addProperty("community", State.str(p, "community"));
		y.addProperty("room", State.str(p, "room"));
		y.addProperty("estate_name", State.str(p, "estate_name"));
		return y;
	}

	private static int scale(State s) {
		return State.num(s.seed("property"), "pfee_integral_scale");
	}

	/** The order page: owner, the bills, payment methods, the user's points and their scale. */
	private JsonObject confirm(Request r, State s) {
		JsonObject p = property(r, s);
		if (p == null)
			return noProperty(r, s);
		List<JsonObject> bills = requested(r, s, p);
		if (bills == null)
			return Reply.fail("账单不存在或已缴纳");
		JsonObject d = new JsonObject();
		d.add("yezhu", yezhu(p));
		d.add("list", State.copyAll(bills));
		d.add("payment_list", State.copyAll(s.list("pfee_payments")));
		d.addProperty("integral", State.num(s.user(r), "integral"));
		d.addProperty("integral_scale", scale(s));
		return Reply.ok("", d);
	}

	/**
	 * Pays the bills: points (integral) take integral/scale yuan off. Nothing left to pay: the
	 * order is paid at once (data {order_sn, order_id}). Else pay_id names the gateway; the order
	 * waits unpaid, holding its bills, and data is the gateway's payload.
	 */
	private JsonObject pay(Request r, State s) {
		JsonObject p = property(r, s);
		if (p == null)
			return noProperty(r, s);
		JsonObject u = s.user(r);
		List<JsonObject> bills = requested(r, s, p);
		if (bills == null)
			return Reply.fail("账单不存在或已缴纳");
		long points = r.getInt("integral", 0);
		if (points < 0 || points > State.num(u, "integral"))
			return Reply.fail("积分不足");
		BigDecimal total = sum(bills);
		BigDecimal off = new BigDecimal(points).divide(new BigDecimal(scale(s)), 2, BigDecimal.ROUND_HALF_UP);
		if (off.compareTo(total) > 0)
			return Reply.fail("本单最多可使用" + total.multiply(new BigDecimal(scale(s))).intValue() + "积分");
		BigDecimal due = total.subtract(off);
		JsonObject pay = null;
		if (due.signum() > 0) {
			pay = s.find("pfee_payments", "pay_id", r.get("pay_id"));
			if (pay == null)
				return Reply.fail("请选择支付方式");
		}
		JsonObject o = new JsonObject();
		int id = s.nextId("pfee_orders", "id");
		o.addProperty("id", String.valueOf(id));
		o.addProperty("user_id", State.num(u, "user_id"));
		o.addProperty("order_sn", "PF" + (10000 + id));
		o.addProperty("pay_log_id", "PFL" + (10000 + id));
		o.addProperty("total", total.toPlainString());
		o.addProperty("order_amount", due.toPlainString());
		o.addProperty("integral", String.valueOf(points));
		o.addProperty("integral_money", off.toPlainString());
		o.addProperty("invoice", r.get("invoice", "0"));
		o.addProperty("create_time", now());
		o.addProperty("pay_status", 0);
		o.addProperty("status", "0");
		o.addProperty("pay_id", pay == null ? "" : State.str(pay, "pay_id"));
		o.addProperty("pay_name", pay == null ? "积分抵扣" : State.str(pay, "pay_name"));
		JsonArray ids = new JsonArray();
		for (JsonObject b : bills) {
			b.addProperty("order_id", id);
			ids.add(State.num(b, "id"));
		}
		o.add("bill_ids", ids);
		s.list("pfee_orders").add(o);
		if (pay == null) {
			settle(s, o);
			JsonObject d = new JsonObject();
			d.addProperty("order_sn", State.str(o, "order_sn"));
			d.addProperty("order_id", State.str(o, "id"));
			return Reply.ok("支付成功", d);
		}
		return Reply.ok("", payload(s, o, pay));
	}

	/** The gateway's payload for the order: Alipay's or WeChat pay's fields. */
	private static JsonObject payload(State s, JsonObject o, JsonObject pay) {
		return OrderApi.gateway(s, State.str(pay, "pay_code"), State.str(o, "id"), State.str(o, "order_sn"), "物业费",
				State.str(o, "pay_log_id"), State.str(o, "order_amount"));
	}

	/** Marks the order paid: its bills paid, the points taken from the user. */
	private static void settle(State s, JsonObject o) {
		long time = System.currentTimeMillis() / 1000;
		o.addProperty("pay_status", 1);
		o.addProperty("status", "1");
		o.addProperty("pay_time", String.valueOf(time));
		o.addProperty("money_paid", State.str(o, "order_amount"));
		for (JsonObject b : s.list("pfee_bills"))
			if (State.num(b, "order_id") == State.num(o, "id")) {
				b.addProperty("is_pay", 1);
				b.addProperty("pay_time", time);
			}
		JsonObject u = s.user(State.num(o, "user_id"));
		u.addProperty("integral", String.valueOf(State.num(u, "integral") - State.num(o, "integral")));
	}

	/**
	 * Test code only: the payment gateway's notice that the fee order with this order_sn was paid
	 * (the billing stand-ins never send one).
	 */
	public static void notifyPaid(State s, String orderSn) {
		synchronized (s) {
			JsonObject o = s.find("pfee_orders", "order_sn", orderSn);
			if (o != null && State.num(o, "pay_status") == 0 && State.is(o, "status", "0"))
				settle(s, o);
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	private static List<JsonObject> ownOrders(State s, JsonObject u) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : s.filter("pfee_orders", "user_id", State.num(u, "user_id")))
			if (!State.is(o, "status", "2"))
				out.add(o);
		Collections.reverse(out);
		return out;
	}

	/** The user's fee orders, newest first: all (is_pay 0), paid (1) or unpaid (2); cancelled ones not. */
	private JsonObject orders(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		int isPay = r.getInt("is_pay", 0);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : ownOrders(s, u)) {
			int paid = State.num(o, "pay_status");
			if (isPay == 1 && paid != 1 || isPay == 2 && paid == 1)
				continue;
			JsonObject row = new JsonObject();
			row.addProperty("id", State.num(o, "id"));
			row.addProperty("order_sn", State.str(o, "order_sn"));
			row.addProperty("create_time", State.str(o, "create_time"));
			row.addProperty("money", Double.parseDouble(State.str(o, "order_amount")));
			row.addProperty("pay_status", String.valueOf(paid));
			row.addProperty("is_pay", paid);
			row.addProperty("pay_log_id", State.str(o, "pay_log_id"));
			rows.add(row);
		}
		return Reply.ok("", page(r, rows));
	}

	/** The older history: the paid bills of the bound room, latest payment first. */
	private JsonObject history(Request r, State s) {
		JsonObject p = property(r, s);
		if (p == null)
			return noProperty(r, s);
		List<JsonObject> paid = new ArrayList<JsonObject>();
		for (JsonObject b : roomBills(s, State.num(p, "community_room_id")))
			if (State.num(b, "is_pay") == 1)
				paid.add(State.copy(b));
		Collections.sort(paid, (a, b) -> Long.compare(Long.parseLong(State.str(b, "pay_time")), Long.parseLong(State.str(a, "pay_time"))));
		return Reply.ok("", page(r, paid));
	}

	private static JsonObject ownOrder(State s, JsonObject u, String id) {
		JsonObject o = s.find("pfee_orders", "id", id);
		return o == null || State.num(o, "user_id") != State.num(u, "user_id") ? null : o;
	}

	private JsonObject orderDetail(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject o = ownOrder(s, u, r.get("id"));
		if (o == null)
			return Reply.fail("订单不存在");
		JsonObject info = State.copy(o);
		info.remove("bill_ids");
		JsonObject d = new JsonObject();
		d.add("order_info", info);
		JsonObject p = s.find("properties", "user_id", State.num(u, "user_id"));
		d.add("yezhu", p == null ? new JsonObject() : yezhu(p));
		d.add("list", State.copyAll(s.filter("pfee_bills", "order_id", State.num(o, "id"))));
		return Reply.ok("", d);
	}

	/** Cancels an unpaid order; its bills are payable again. */
	private JsonObject cancel(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject o = ownOrder(s, u, r.get("id"));
		if (o == null || !State.is(o, "status", "0"))
			return Reply.fail("订单不能取消");
		o.addProperty("status", "2");
		for (JsonObject b : s.filter("pfee_bills", "order_id", State.num(o, "id")))
			b.addProperty("order_id", 0);
		JsonObject d = new JsonObject();
		d.addProperty("id", State.str(o, "id"));
		return Reply.ok("订单已取消", d);
	}

	/** The unpaid fee order of the pay_log_id param, null when it names none. */
	private static JsonObject feeOrderByPayLog(Request r, State s) {
		JsonObject o = s.find("pfee_orders", "pay_log_id", r.get("pay_log_id"));
		return o == null || !State.is(o, "status", "0") ? null : o;
	}

	private JsonObject payInfo(Request r, State s) {
		if (s.user(r) == null)
			return Reply.needLogin();
		JsonObject d = new JsonObject();
		d.addProperty("pay_money", State.str(feeOrderByPayLog(r, s), "order_amount"));
		d.add("payment_list", State.copyAll(s.list("pfee_payments")));
		return Reply.ok("", d);
	}

	private JsonObject doPay(Request r, State s) {
		if (s.user(r) == null)
			return Reply.needLogin();
		JsonObject o = feeOrderByPayLog(r, s);
		JsonObject pay = s.find("pfee_payments", "pay_id", r.get("pay_id"));
		if (pay == null)
			return Reply.fail("请选择支付方式");
		o.addProperty("pay_id", State.str(pay, "pay_id"));
		o.addProperty("pay_name", State.str(pay, "pay_name"));
		return Reply.ok("", payload(s, o, pay));
	}

	// ---- services

	private JsonObject serviceForm(Request r, State s) {
		JsonObject p = property(r, s);
		if (p == null)
			return noProperty(r, s);
		JsonObject u = s.user(r);
		JsonObject user = new JsonObject();
		user.addProperty("user_name", State.str(p, "room_name"));
		user.addProperty("mobile_phone", State.str(u, "mobile_phone"));
		user.addProperty("address", State.str(p, "community") + State.str(p, "room"));
		JsonObject estate = new JsonObject();
		estate.addProperty("phone", State.str(p, "estate_phone"));
		estate.addProperty("mobile", State.str(p, "estate_mobile"));
		JsonObject d = new JsonObject();
		d.add("user", user);
		d.add("estate", estate);
		d.add("service_type", State.copyAll(s.list("prop_service_types")));
		return Reply.ok("", d);
	}

	private JsonObject serviceSubmit(Request r, State s) {
		JsonObject p = property(r, s);
		if (p == null)
			return noProperty(r, s);
		JsonObject type = s.find("prop_service_types", "id", r.get("service_id"));
		if (type == null)
			return Reply.fail("请选择服务类型");
		if (r.get("content").trim().isEmpty())
			return Reply.fail("请填写服务内容");
		JsonObject q = new JsonObject();
		q.addProperty("id", s.nextId("prop_service_requests", "id"));
		q.addProperty("user_id", State.num(p, "user_id"));
		q.addProperty("community_id", State.num(p, "community_id"));
		q.addProperty("service_id", State.num(type, "id"));
		q.addProperty("content", r.get("content").trim());
		q.addProperty("phone", r.get("phone"));
		q.addProperty("username", r.get("username"));
		q.addProperty("create_time", now());
		s.list("prop_service_requests").add(q);
		return Reply.ok("提交成功，物业将尽快与您联系", null);
	}

	// ---- nearby shops

	/**
	 * The community's shops; cid keeps those of that category or of its sub-categories; a keyword
	 * keeps those whose name, products or address hold it.
	 */
	private JsonObject shops(Request r, State s, int communityId, String keyword) {
		String cid = r.get("cid").trim();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject shop : s.filter("yp_shops", "community_id", communityId)) {
			if (!cid.isEmpty() && !State.is(shop, "cid", cid) && !cid.equals(parentCategory(s, State.str(shop, "cid"))))
				continue;
			if (!keyword.isEmpty() && !(State.str(shop, "title") + "," + State.str(shop, "products") + "," + State.str(shop, "address")).contains(keyword))
				continue;
			out.add(State.copy(shop));
		}
		return Reply.ok("", page(r, out));
	}

	private static String parentCategory(State s, String cid) {
		for (JsonObject c : s.list("yp_categories"))
			for (com.google.gson.JsonElement child : c.getAsJsonArray("child"))
				if (State.is(child.getAsJsonObject(), "id", cid))
					return State.str(c, "id");
		return "";
	}

	private JsonObject shopDetail(Request r, State s) {
		JsonObject shop = s.find("yp_shops", "id", r.get("id"));
		return shop == null ? Reply.fail("商家不存在") : Reply.ok("", State.copy(shop));
	}

	// ---- life services

	/** The recommended service of the community and the categories ("catagory", as the app reads it). */
	private JsonObject lifeHome(Request r, State s) {
		JsonObject d = new JsonObject();
		for (JsonObject l : lifeOf(s, r.getInt("community_id", 0)))
			if (State.num(l, "recommend") == 1 && !d.has("recommend"))
				d.add("recommend", State.copy(l));
		d.add("catagory", State.copyAll(s.list("life_categories")));
		return Reply.ok("", d);
	}

	private static List<JsonObject> lifeOf(State s, int communityId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject l : s.list("life_services")) {
			int c = State.num(l, "community_id");
			if (c == 0 || c == communityId)
				out.add(l);
		}
		return out;
	}

	private JsonObject lifeList(Request r, State s) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject l : lifeOf(s, r.getInt("community_id", 0)))
			if (State.is(l, "cid", r.get("cid")))
				out.add(State.copy(l));
		return Reply.ok("", page(r, out));
	}

	private JsonObject lifeDetail(Request r, State s) {
		JsonObject l = s.find("life_services", "id", r.get("id"));
		return l == null ? Reply.fail("服务不存在") : Reply.ok("", State.copy(l));
	}

	private JsonObject lifePaymentDetail(Request r, State s) {
		JsonObject l = s.find("life_payments", "id", r.get("id"));
		if (l == null)
			return Reply.fail("缴费项目不存在");
		JsonObject d = new JsonObject();
		d.addProperty("title", State.str(l, "title"));
		d.addProperty("content", State.str(l, "content"));
		return Reply.ok("", d);
	}

	// ---- helpers

	private static JsonObject page(Request r, List<JsonObject> items) {
		return Reply.page(r, items);
	}

	private static List<JsonObject> copies(List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : items)
			out.add(State.copy(o));
		return out;
	}
}
