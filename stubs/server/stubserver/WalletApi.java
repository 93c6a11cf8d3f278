/*
 * Stand-in for the shop's PHP back end (api.php), test code only: points mall and rebate tickets,
 * points, balance and its recharge, vouchers and shopping cards (but
 * giftcard.check, which OrderApi answers). Points and balance are the user's "integral" and
 * "surplus" (seed/account.json). Collections (seed/wallet.json): score_goods (types 1 gift,
 * 2 rebate ticket), score_orders, points_log (pay_points > 0 earned, < 0 used), balance_log
 * (types 1 recharge, 2 use), recharges (online recharges; never paid here: Alipay and WeChat pay
 * are paid at the provider), bonus_types (the voucher centre; limit = times one user may claim),
 * card_types, card_orders, card_logs; it shares OrderApi's user_bonus (a voucher is used, expired
 * after use_end_date, else unused), gift_cards (user_id = who bound it) and payments. The card
 * calls answer in the legacy shape and send no token: the session cookie names the
 * user.
 */
package stubserver;

import com.google.gson.JsonArray;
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

public final class WalletApi implements StubServer.Api {

	static final int GIFT = 1, REBATE = 2;

	@Override
	public void register(Map<String, StubServer.Handler> routes) {
		routes.put("points_mall.list", (r, s) -> Reply.ok("", Reply.page(r, goods(s, GIFT, null))));
		routes.put("bonus.rebate_list", (r, s) -> Reply.ok("", Reply.page(r, goods(s, REBATE, null))));
		routes.put("points_mall.search", (r, s) -> Reply.ok("", Reply.page(r, goods(s, 0, r.get("keyword").trim()))));
		routes.put("points_mall.detail", this::goodsDetail);
		routes.put("points_mall.confirm", this::confirm);
		routes.put("points_mall.settle", this::settle);
		routes.put("points.log", this::pointsLog);
		routes.put("points.my", this::pointsMy);
		routes.put("balance.log", this::balanceLog);
		routes.put("balance.recharge_methods", this::rechargeMethods);
		routes.put("balance.recharge_online", this::rechargeOnline);
		routes.put("balance.recharge_card_check", this::rechargeCardCheck);
		routes.put("balance.recharge_card", this::rechargeCard);
		routes.put("bonus.my", this::myVouchers);
		routes.put("bonus.center", this::voucherCenter);
		routes.put("bonus.receive", this::receive);
		routes.put("bonus.add", this::addByCode);
		routes.put("giftcard.types", this::cardTypes);
		routes.put("giftcard.buy", this::buyCards);
		routes.put("giftcard.my", this::myCards);
		routes.put("giftcard.balance", this::cardBalance);
		routes.put("giftcard.bind", this::bindCard);
		routes.put("giftcard.detail", this::cardDetail);
		routes.put("giftcard.order_list", this::cardOrders);
		routes.put("giftcard.order_delete", this::deleteCardOrder);
		routes.put("giftcard.order_detail", this::cardOrderDetail);
		// The shop's order payment calls also pay card orders (by their pay_sn); other pay logs go
		// on to the handler already there (the order area's).
		final StubServer.Handler payInfo = routes.get("order.pay_info"), doPay = routes.get("pay.do_pay");
		routes.put("order.pay_info", (r, s) -> {
			JsonObject o = unpaidCardOrder(r, s);
			return o == null ? payInfo.handle(r, s) : cardPayInfo(s, o);
		});
		routes.put("pay.do_pay", (r, s) -> {
			JsonObject o = unpaidCardOrder(r, s);
			return o == null ? doPay.handle(r, s) : cardDoPay(r, s, o);
		});
	}

	// ---- helpers

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	static String text(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date());
	}

	static String today() {
		return format("yyyy-MM-dd");
	}

	static String now() {
		return format("yyyy-MM-dd HH:mm");
	}

	private static int uid(JsonObject user) {
		return State.num(user, "user_id");
	}

	/** Newest first by the numeric key. */
	private static List<JsonObject> newestFirst(List<JsonObject> items, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>(items);
		Collections.sort(out, (a, b) -> State.num(b, key) - State.num(a, key));
		return out;
	}

	private static void addPoints(State s, JsonObject user, int points, String desc) {
		user.addProperty("integral", String.valueOf(State.num(user, "integral") + points));
		JsonObject l = new JsonObject();
		l.addProperty("log_id", String.valueOf(s.nextId("points_log", "log_id")));
		l.addProperty("user_id", String.valueOf(uid(user)));
		l.addProperty("pay_points", String.valueOf(points));
		l.addProperty("change_time", now());
		l.addProperty("change_desc", desc);
		s.list("points_log").add(l);
	}

	private static void addBalance(State s, JsonObject user, BigDecimal change, int types, String desc, String payName) {
		user.addProperty("surplus", text(money(State.str(user, "surplus")).add(change)));
		JsonObject l = new JsonObject();
		l.addProperty("log_id", String.valueOf(s.nextId("balance_log", "log_id")));
		l.addProperty("user_id", String.valueOf(uid(user)));
		l.addProperty("types", types);
		l.addProperty("change_desc", desc);
		l.addProperty("change_time", now());
		l.addProperty("user_money_s", (change.signum() > 0 ? "+" : "") + text(change));
		l.addProperty("pay_name", payName);
		s.list("balance_log").add(l);
	}

	// ---- points mall and rebate tickets

	/** The goods on sale of a kind (0 = any) whose name holds the keyword (null = any). */
	private static List<JsonObject> goods(State s, int types, String keyword) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject g : s.list("score_goods"))
			if (State.num(g, "status") == 1 && (types == 0 || State.num(g, "types") == types)
					&& (keyword == null || State.str(g, "name").contains(keyword)))
				out.add(g);
		return out;
	}

	private static JsonObject goodsById(State s, String id) {
		JsonObject g = s.find("score_goods", "id", id);
		return g != null && State.num(g, "status") == 1 ? g : null;
	}

	private JsonObject goodsDetail(Request r, State s) {
		JsonObject g = goodsById(s, r.get("id"));
		return g == null ? Reply.fail("该礼品已下架") : Reply.ok("", g);
	}

	/** URL_SCORE_GOODS_SUBMIT_ORDER: the exchange to confirm, with the user's default address. */
	private JsonObject confirm(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject g = goodsById(s, r.get("id"));
		int num = r.getInt("num", 0);
		if (g == null)
			return Reply.fail("该礼品已下架");
		if (num < 1 || num > State.num(g, "goods_num"))
			return Reply.fail("库存不足");
		JsonObject order = g.deepCopy();
		order.addProperty("goods_sum", num);
		order.addProperty("allscore", State.num(g, "integral") * num);
		JsonObject d = new JsonObject();
		d.add("order", order);
		JsonObject address = null;
		for (JsonObject a : s.filter("addresses", "user_id", uid(user)))
			if (address == null || State.is(a, "default_id", "1"))
				address = a;
		if (address != null) {
			JsonObject a = new JsonObject();
			a.addProperty("address_id", State.str(address, "address_id"));
			a.addProperty("username", State.str(address, "username"));
			a.addProperty("mobile", State.str(address, "mobile"));
			a.addProperty("address", State.str(address, "region") + State.str(address, "address"));
			a.addProperty("zipcode", State.str(address, "zipcode"));
			d.add("address", a);
		}
		return Reply.ok("", d);
	}

	/** URL_SCORE_GOODS_SETTLEMENT_ORDER: takes the points, or refuses when they don't suffice. */
	private JsonObject settle(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject g = goodsById(s, r.get("score_goods_id"));
		int num = r.getInt("num", 0);
		JsonObject address = s.find("addresses", "address_id", r.get("address_id"));
		if (g == null)
			return Reply.fail("该礼品已下架");
		if (address == null || State.num(address, "user_id") != uid(user))
			return Reply.fail("请选择地址");
		if (num < 1 || num > State.num(g, "goods_num"))
			return Reply.fail("库存不足");
		int limit = State.num(g, "limit_user_num");
		int had = 0;
		for (JsonObject o : s.filter("score_orders", "user_id", uid(user)))
			if (State.is(o, "score_goods_id", State.str(g, "id")))
				had += State.num(o, "num");
		if (limit > 0 && had + num > limit)
			return Reply.fail("每人限兑" + limit + "件");
		int sum = State.num(g, "integral") * num;
		if (State.num(user, "integral") < sum)
			return Reply.fail("积分不足");
		addPoints(s, user, -sum, "兑换" + State.str(g, "name"));
		g.addProperty("goods_num", State.num(g, "goods_num") - num);
		g.addProperty("sales_num", State.num(g, "sales_num") + num);
		int id = s.nextId("score_orders", "id");
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("order_sn", format("yyyyMMdd") + String.format("%05d", id));
		o.addProperty("user_id", uid(user));
		o.addProperty("score_goods_id", State.str(g, "id"));
		o.addProperty("num", num);
		o.addProperty("sum_integral", sum);
		o.addProperty("address_id", r.get("address_id"));
		o.addProperty("remark", r.get("remark"));
		o.addProperty("add_time", now());
		s.list("score_orders").add(o);
		JsonObject d = new JsonObject();
		d.addProperty("order_sn", State.str(o, "order_sn"));
		d.addProperty("sum_integral", sum);
		return Reply.ok("兑换成功", d);
	}

	// ---- points

	/** URL_points_detail: list_type 1 the points earned, 2 the points used; newest first. */
	private JsonObject pointsLog(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		boolean used = "2".equals(r.get("list_type"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject l : newestFirst(s.filter("points_log", "user_id", uid(user)), "log_id"))
			if (State.num(l, "pay_points") < 0 == used)
				rows.add(l);
		return Reply.ok("", Reply.page(r, rows));
	}

	/** URL_MY_POINTS: every points record and the points the user has (total_points). */
	private JsonObject pointsMy(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject d = Reply.page(r, newestFirst(s.filter("points_log", "user_id", uid(user)), "log_id"));
		d.addProperty("total_points", State.num(user, "integral"));
		return Reply.ok("", d);
	}

	// ---- balance

	/** URL_banlance_detail: all records, or list_type 1 recharges, 2 uses; newest first. */
	private JsonObject balanceLog(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		String type = r.get("list_type");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject l : newestFirst(s.filter("balance_log", "user_id", uid(user)), "log_id"))
			if (type.isEmpty() || State.is(l, "types", type))
				rows.add(l);
		return Reply.ok("", Reply.page(r, rows));
	}

	/** URL_payway_get: the online payment ways a recharge can use. */
	private JsonObject rechargeMethods(Request r, State s) {
		if (s.user(r) == null)
			return Reply.needLogin();
		JsonArray ways = new JsonArray();
		for (JsonObject p : s.filter("payments", "online", 1)) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "pay_id", "pay_code", "pay_name" })
				o.addProperty(k, State.str(p, k));
			ways.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("payment_list", ways);
		return Reply.ok("", d);
	}

	/**
	 * URL_payway_online: a recharge waiting for its payment and what the app hands Alipay or
	 * WeChat pay. The balance changes only once the provider reports it paid, which no run does.
	 */
	private JsonObject rechargeOnline(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		BigDecimal m = money(r.get("money"));
		if (m.signum() <= 0)
			return Reply.fail("请输入正确的充值金额");
		JsonObject pay = s.find("payments", "pay_id", r.get("pay_id"));
		if (pay == null || State.num(pay, "online") != 1)
			return Reply.fail("请选择支付方式");
		int id = s.nextId("recharges", "id");
		JsonObject rc = new JsonObject();
		rc.addProperty("id", id);
		rc.addProperty("user_id", uid(user));
		rc.addProperty("order_sn", "RC" + format("yyyyMMdd") + String.format("%05d", id));
		rc.addProperty("money", text(m));
		rc.addProperty("pay_id", State.str(pay, "pay_id"));
		rc.addProperty("pay_code", State.str(pay, "pay_code"));
		rc.addProperty("paid", 0);
		s.list("recharges").add(rc);
		return Reply.ok("", OrderApi.gateway(s, State.str(pay, "pay_code"), String.valueOf(id), State.str(rc, "order_sn"),
				"余额充值", State.str(rc, "order_sn"), text(m)));
	}

	/** A shopping card that may still be used: right password, in date, money left; else why not. */
	private static String cardProblem(JsonObject card, String pass) {
		if (card == null || !State.is(card, "card_pass", pass))
			return "卡号或密码错误";
		if (State.str(card, "useful_time").compareTo(today()) < 0)
			return "该购物卡已过期";
		if (money(State.str(card, "left_money")).signum() <= 0)
			return "该购物卡余额为0";
		return null;
	}

	/** URL_recharge_by_gwk: checks card number and password; the card and the money it holds. */
	private JsonObject rechargeCardCheck(Request r, State s) {
		if (s.user(r) == null)
			return Reply.needLogin();
		JsonObject card = s.find("gift_cards", "card_sn", r.get("card_sn").trim());
		String problem = cardProblem(card, r.get("card_pass"));
		if (problem != null)
			return Reply.fail(problem);
		JsonObject d = new JsonObject();
		d.addProperty("card_id", State.str(card, "card_id"));
		d.addProperty("card_sn", State.str(card, "card_sn"));
		d.addProperty("card_pass", State.str(card, "card_pass"));
		d.addProperty("card_money", State.str(card, "left_money"));
		return Reply.ok("", d);
	}

	/** URL_recharge_by_gwk2: the money left on the card moves to the balance. */
	private JsonObject rechargeCard(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject card = s.find("gift_cards", "card_id", r.get("card_id"));
		if (card != null && !State.is(card, "card_sn", r.get("card_sn")))
			card = null;
		String problem = cardProblem(card, r.get("card_pass"));
		if (problem != null)
			return Reply.fail(problem);
		BigDecimal m = money(State.str(card, "left_money"));
		card.addProperty("left_money", text(BigDecimal.ZERO));
		cardLog(s, card, m.negate(), "充值到账户余额");
		addBalance(s, user, m, 1, "购物卡充值", "购物卡");
		JsonObject d = new JsonObject();
		d.addProperty("card_money", text(m));
		d.addProperty("user_money", State.str(user, "surplus"));
		return Reply.ok("充值成功", d);
	}

	// ---- vouchers

	/** 0 unused, 1 expired (unused after its last day), 2 used: what the list_type asks for. */
	static int voucherState(JsonObject bonus) {
		if (State.num(bonus, "used") != 0)
			return 2;
		return State.str(bonus, "use_end_date").compareTo(today()) < 0 ? 1 : 0;
	}

	private static JsonObject voucherRow(JsonObject b) {
		JsonObject o = b.deepCopy();
		o.addProperty("use_startdate", State.str(b, "use_start_date"));
		o.addProperty("use_enddate", State.str(b, "use_end_date"));
		o.addProperty("can_use", voucherState(b) == 0 ? "1" : "0");
		return o;
	}

	/** URL_voucher_my: the user's vouchers of one state and the count of each state. */
	private JsonObject myVouchers(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		int want = r.getInt("list_type", 0);
		int[] count = new int[3];
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : newestFirst(s.filter("user_bonus", "user_id", uid(user)), "bonus_id")) {
			int state = voucherState(b);
			count[state]++;
			if (state == want)
				rows.add(voucherRow(b));
		}
		JsonObject d = Reply.page(r, rows);
		JsonObject c = new JsonObject();
		c.addProperty("waitingused", String.valueOf(count[0]));
		c.addProperty("overused", String.valueOf(count[1]));
		c.addProperty("alreadyused", String.valueOf(count[2]));
		d.add("bonus_count", c);
		return Reply.ok("", d);
	}

	/** How many vouchers of the type the user holds (used or not). */
	private static int claimed(State s, int userId, String typeId) {
		int n = 0;
		for (JsonObject b : s.filter("user_bonus", "user_id", userId))
			if (State.is(b, "type_id", typeId))
				n++;
		return n;
	}

	/** URL_voucher_center: the vouchers on offer; max_single_user_use = claims the user has left. */
	private JsonObject voucherCenter(Request r, State s) {
		JsonObject user = s.user(r);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject t : s.list("bonus_types")) {
			if (State.str(t, "use_end_date").compareTo(today()) < 0)
				continue;
			int had = user == null ? 0 : claimed(s, uid(user), State.str(t, "type_id"));
			JsonObject o = voucherRow(t);
			o.addProperty("alreadbonus", had > 0 ? 1 : 0);
			o.addProperty("max_single_user_use", Math.max(0, State.num(t, "limit") - had));
			rows.add(o);
		}
		return Reply.ok("", Reply.page(r, rows));
	}

	private static void giveVoucher(State s, JsonObject user, JsonObject type, JsonObject bonus) {
		for (String k : new String[] { "type_id", "type_name", "type_money", "min_goods_amount", "use_start_date", "use_end_date", "bonus_icon" })
			bonus.add(k, type.get(k));
		bonus.addProperty("bonus_money_formated", "¥" + State.str(type, "type_money"));
		bonus.addProperty("user_id", uid(user));
		bonus.addProperty("used", 0);
	}

	/** URL_voucher_get: one more voucher of the type, while the user has claims left. */
	private JsonObject receive(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		JsonObject t = s.find("bonus_types", "type_id", r.get("type_id"));
		if (t == null || State.str(t, "use_end_date").compareTo(today()) < 0)
			return Reply.fail("该券已失效");
		if (claimed(s, uid(user), State.str(t, "type_id")) >= State.num(t, "limit"))
			return Reply.fail("该券已领取到最大次数");
		JsonObject b = new JsonObject();
		b.addProperty("bonus_id", String.valueOf(s.nextId("user_bonus", "bonus_id")));
		giveVoucher(s, user, t, b);
		s.list("user_bonus").add(b);
		return Reply.ok("领取成功", null);
	}

	/** URL_STORE_HOME (add a voucher by code): the voucher printed with that code becomes the user's. */
	private JsonObject addByCode(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		String code = r.get("bonus_sn").trim();
		if (code.isEmpty())
			return Reply.fail("请输入抵用券编码");
		JsonObject b = s.find("bonus_codes", "bonus_sn", code);
		if (b == null || State.num(b, "user_id") != 0)
			return Reply.fail("抵用券编码无效");
		JsonObject t = s.find("bonus_types", "type_id", State.str(b, "type_id"));
		b.addProperty("user_id", uid(user));
		JsonObject bonus = new JsonObject();
		bonus.addProperty("bonus_id", String.valueOf(s.nextId("user_bonus", "bonus_id")));
		bonus.addProperty("bonus_sn", code);
		giveVoucher(s, user, t, bonus);
		s.list("user_bonus").add(bonus);
		return Reply.ok("添加成功", null);
	}

	// ---- shopping cards (legacy replies)

	private static JsonObject legacyNeedLogin() {
		return Reply.legacyFail(Reply.NEED_LOGIN);
	}

	private static void cardLog(State s, JsonObject card, BigDecimal change, String memo) {
		JsonObject l = new JsonObject();
		l.addProperty("log_id", s.nextId("card_logs", "log_id"));
		l.addProperty("card_id", State.str(card, "card_id"));
		l.addProperty("card_amount", text(change));
		l.addProperty("memo", memo);
		l.addProperty("add_time", now());
		s.list("card_logs").add(l);
	}

	/** URL_goodcard_list: the cards on sale (one of each to start with). */
	private JsonObject cardTypes(Request r, State s) {
		JsonArray list = new JsonArray();
		for (JsonObject t : s.list("card_types")) {
			JsonObject o = t.deepCopy();
			o.addProperty("num", 1);
			list.add(o);
		}
		JsonObject c = new JsonObject();
		c.add("card_list", list);
		return Reply.legacy(c);
	}

	/** URL_goodCard_buy: an unpaid card order of count cards of the type. */
	private JsonObject buyCards(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return legacyNeedLogin();
		JsonObject t = s.find("card_types", "id", r.get("cate_id"));
		int count = r.getInt("count", 0);
		if (t == null)
			return Reply.legacyFail("该购物卡已停售");
		if (count < 1)
			return Reply.legacyFail("请选择购买数量");
		int id = s.nextId("card_orders", "card_id");
		JsonObject o = new JsonObject();
		o.addProperty("card_id", String.valueOf(id));
		o.addProperty("user_id", uid(user));
		o.addProperty("cate_id", State.str(t, "id"));
		o.addProperty("count", count);
		o.addProperty("card_name", State.str(t, "cate_name") + " ×" + count);
		o.addProperty("card_amount", text(money(State.str(t, "amount")).multiply(new BigDecimal(count))));
		o.addProperty("card_payment_state", "0");
		o.addProperty("pay_sn", "GC" + format("yyyyMMdd") + String.format("%05d", id));
		o.addProperty("card_add_time", String.valueOf(System.currentTimeMillis() / 1000));
		o.addProperty("card_icon", State.str(t, "card_icon"));
		o.addProperty("background_color", State.str(t, "background_color"));
		s.list("card_orders").add(o);
		JsonObject c = new JsonObject();
		c.addProperty("info", "下单成功，请到购物卡订单中支付");
		return Reply.legacy(c);
	}

	/** URL_goodCard_userList: the cards the user bound. */
	private JsonObject myCards(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return legacyNeedLogin();
		JsonArray list = new JsonArray();
		for (JsonObject card : s.filter("gift_cards", "user_id", uid(user))) {
			JsonObject o = new JsonObject();
			o.addProperty("rec_id", State.str(card, "card_id"));
			o.addProperty("card_id", State.str(card, "card_id"));
			o.addProperty("card_sn", State.str(card, "card_sn"));
			o.addProperty("card_password", State.str(card, "card_pass"));
			o.addProperty("card_name", State.str(card, "card_name"));
			o.addProperty("card_amount", State.str(card, "card_amount"));
			list.add(o);
		}
		return Reply.legacy(list);
	}

	/** URL_goodCard_blance: the money left on a card, for its number and password. */
	private JsonObject cardBalance(Request r, State s) {
		JsonObject card = s.find("gift_cards", "card_sn", r.get("card_sn").trim());
		if (card == null || !State.is(card, "card_pass", r.get("card_pass")))
			return Reply.legacyFail("卡号或密码错误");
		JsonObject c = new JsonObject();
		for (String k : new String[] { "card_sn", "left_money", "useful_time" })
			c.addProperty(k, State.str(card, k));
		return Reply.legacy(c);
	}

	/** URL_goodCard_bind: a card nobody bound becomes the user's. */
	private JsonObject bindCard(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return legacyNeedLogin();
		JsonObject card = s.find("gift_cards", "card_sn", r.get("card_sn").trim());
		if (card == null || !State.is(card, "card_pass", r.get("card_pass")))
			return Reply.legacyFail("卡号或密码错误");
		if (State.num(card, "user_id") != 0)
			return Reply.legacyFail("该购物卡已被绑定");
		card.addProperty("user_id", uid(user));
		cardLog(s, card, BigDecimal.ZERO, "绑定购物卡");
		return Reply.legacy(null);
	}

	/** URL_goodCard_detail: one card of the user (rec_id) with its log. */
	private JsonObject cardDetail(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return legacyNeedLogin();
		JsonObject card = s.find("gift_cards", "card_id", r.get("rec_id"));
		if (card == null || State.num(card, "user_id") != uid(user))
			return Reply.legacyFail("购物卡不存在");
		JsonObject item = new JsonObject();
		item.addProperty("card_id", State.str(card, "card_sn"));
		item.addProperty("card_amount", State.str(card, "left_money"));
		item.addProperty("memo", State.str(card, "card_name") + "，有效期至" + State.str(card, "useful_time"));
		JsonArray logs = new JsonArray();
		for (JsonObject l : newestFirst(s.filter("card_logs", "card_id", State.str(card, "card_id")), "log_id"))
			logs.add(l.deepCopy());
		JsonObject c = new JsonObject();
		c.add("item", item);
		c.add("logs", logs);
		return Reply.legacy(c);
	}

	/** URL_order_good_list: the user's card orders, newest first, paged by curpage. */
	private JsonObject cardOrders(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return Reply.needLogin();
		List<JsonObject> mine = newestFirst(s.filter("card_orders", "user_id", uid(user)), "card_id");
		JsonObject page = Reply.page(r, mine);
		JsonObject c = new JsonObject();
		c.addProperty("totalPages", State.str(page, "page_count"));
		c.add("items", page.get("list"));
		return Reply.hybrid(page, c);
	}

	private static JsonObject ownCardOrder(State s, JsonObject user, String id) {
		JsonObject o = s.find("card_orders", "card_id", id);
		return o != null && State.num(o, "user_id") == uid(user) ? o : null;
	}

	/** URL_order_good_delete: the user's card order is gone. */
	private JsonObject deleteCardOrder(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return legacyNeedLogin();
		JsonObject o = ownCardOrder(s, user, r.get("card_id"));
		if (o == null)
			return Reply.legacyFail("订单不存在");
		s.list("card_orders").remove(o);
		return Reply.legacy(null);
	}

	/** URL_order_goodCard_detail: the card order as order_info, the cards it bought as card_list. */
	private JsonObject cardOrderDetail(Request r, State s) {
		JsonObject user = s.user(r);
		if (user == null)
			return legacyNeedLogin();
		JsonObject o = ownCardOrder(s, user, r.get("id"));
		if (o == null)
			return Reply.legacyFail("订单不存在");
		JsonArray cards = new JsonArray();
		for (JsonObject card : s.filter("gift_cards", "order_id", State.str(o, "card_id"))) {
			JsonObject c = new JsonObject();
			for (String k : new String[] { "card_sn", "card_name", "card_amount" })
				c.addProperty(k, State.str(card, k));
			c.addProperty("card_password", State.str(card, "card_pass"));
			cards.add(c);
		}
		JsonObject c = new JsonObject();
		c.add("order_info", State.copy(o));
		c.add("card_list", cards);
		return Reply.legacy(c);
	}

	/** The user's unpaid card order whose pay_sn the pay_log_id param names, or null. */
	private static JsonObject unpaidCardOrder(Request r, State s) {
		JsonObject user = s.user(r);
		JsonObject o = user == null ? null : s.find("card_orders", "pay_sn", r.get("pay_log_id"));
		return o != null && State.num(o, "user_id") == uid(user) && State.is(o, "card_payment_state", "0") ? o : null;
	}

	/** URL_order_pay for the unpaid card order o: its amount and the online payment ways. */
	private static JsonObject cardPayInfo(State s, JsonObject o) {
		JsonObject d = new JsonObject();
		d.addProperty("pay_money", State.str(o, "card_amount"));
		d.add("payment_list", OrderApi.payments(s, "online"));
		return Reply.ok("", d);
	}

	/** URL_payway_dopay for the unpaid card order o: what the app hands the chosen payment way, which is paid at the provider. */
	private static JsonObject cardDoPay(Request r, State s, JsonObject o) {
		JsonObject pay = s.find("payments", "pay_id", r.get("pay_id"));
		if (pay == null || State.num(pay, "online") != 1)
			return Reply.fail("请选择支付方式");
		JsonObject order = new JsonObject();
		order.addProperty("order_id", State.str(o, "card_id"));
		order.addProperty("order_sn", State.str(o, "pay_sn"));
		order.addProperty("pay_log_id", State.str(o, "pay_sn"));
		order.addProperty("order_amount", State.str(o, "card_amount"));
		order.addProperty("pay_code", State.str(pay, "pay_code"));
		return Reply.ok("", OrderApi.payload(s, order));
	}
}
