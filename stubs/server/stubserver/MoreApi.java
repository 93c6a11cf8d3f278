/*
 * Stand-in for the shop's PHP back end (api.php), test code only: favourite goods list, followed
 * shops, bargains, fashion news, international brands and after-sales
 * (URL_COLLECTION_GOODS_LIST, URL_COLLECTION_STORE_LIST, URL_COLLECTION_DEL, URL_BARGAIN_LIST,
 * URL_FISHION_LIST, URL_brand, URL_order_refound_list; the evaluation centre's call of
 * URL_order_list). The favourites are ShopApi's collect_goods (which also toggles and deletes them);
 * the bargains are the goods of ShopApi whose promotion runs. Collections (seed/more.json): shops,
 * collect_stores {user_id, store_id}, fashion_articles, brands, refunds; banners of mark C1.
 * Followed shops, their delete and brands answer in the legacy shapes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class MoreApi implements StubServer.Api {

	@Override
	public void register(Map<String, StubServer.Handler> routes) {
		routes.put("collect.goods_list", this::goodsList);
		routes.put("collect.store_list", this::storeList);
		routes.put("collect.delete", this::delete);
		routes.put("goods.bargain_list", this::bargains);
		routes.put("article.fashion_list", this::fashion);
		routes.put("brand.international", this::brands);
		routes.put("order.refund_list", this::refunds);
		final StubServer.Handler orders = routes.get("order.list");
		if (orders != null)
			routes.put("order.list", (r, s) -> r.has("state") ? evaluateList(orders, r, s) : orders.handle(r, s));
	}

	/** URL_COLLECTION_GOODS_LIST: the user's favourite goods, newest first, paged (GoodInfo rows). */
	private JsonObject goodsList(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		List<JsonObject> mine = s.filter("collect_goods", "user_id", State.num(u, "user_id"));
		Collections.sort(mine, (a, b) -> Long.compare(time(b, "add_time"), time(a, "add_time")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject f : mine) {
			JsonObject g = s.find("goods", "goods_id", State.num(f, "goods_id"));
			if (g == null)
				continue;
			JsonObject row = new JsonObject();
			for (String k : new String[] { "goods_id", "goods_name", "goods_thumb", "goods_brief", "market_price", "shop_price" })
				row.addProperty(k, State.str(g, k));
			rows.add(row);
		}
		return Reply.ok("", Reply.page(r, rows));
	}

	/**
	 * URL_COLLECTION_STORE_LIST (curpage, the session's user): the followed shops, newest first;
	 * hybrid reply, the screen reads content{pageTotal (text), store_list}.
	 */
	private JsonObject storeList(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		List<JsonObject> mine = s.filter("collect_stores", "user_id", State.num(u, "user_id"));
		Collections.sort(mine, (a, b) -> Long.compare(time(b, "add_time"), time(a, "add_time")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject f : mine) {
			JsonObject shop = s.find("shops", "store_id", State.str(f, "store_id"));
			if (shop != null)
				rows.add(State.copy(shop));
		}
		JsonObject page = Reply.page(r, rows);
		JsonObject content = new JsonObject();
		content.addProperty("pageTotal", String.valueOf(page.get("page_count").getAsInt()));
		content.add("store_list", page.get("list"));
		return Reply.hybrid(page, content);
	}

	/** URL_COLLECTION_DEL (fav_id = store_id, type=store): unfollows the shop; legacy reply. */
	private JsonObject delete(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null) {
			// status "0" means success to the legacy readers, so the log-in text goes with a failure.
			JsonObject o = Reply.legacyFail(Reply.NEED_LOGIN);
			o.addProperty("info", Reply.NEED_LOGIN);
			return o;
		}
		if (!"store".equals(r.get("type")))
			return Reply.legacyFail("参数错误");
		int userId = State.num(u, "user_id");
		String storeId = r.get("fav_id");
		if (!s.list("collect_stores").removeIf(f -> State.num(f, "user_id") == userId && State.is(f, "store_id", storeId)))
			return Reply.legacyFail("您未关注该店铺");
		return Reply.legacy(null);
	}

	/**
	 * URL_BARGAIN_LIST: goods on sale whose promotion still runs, the soonest ending first, paged
	 * (Bargain rows; end_promote_date as yyyy-MM-dd).
	 */
	private JsonObject bargains(Request r, State s) {
		long now = System.currentTimeMillis() / 1000;
		List<JsonObject> running = new ArrayList<JsonObject>();
		for (JsonObject g : ShopApi.onSale(s, r.getInt("community_id", 0)))
			if (State.num(g, "is_promote") == 1 && time(g, "promote_end") > now)
				running.add(g);
		Collections.sort(running, (a, b) -> Long.compare(time(a, "promote_end"), time(b, "promote_end")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject g : running) {
			JsonObject row = new JsonObject();
			row.addProperty("goods_id", State.num(g, "goods_id"));
			for (String k : new String[] { "goods_name", "goods_subhead", "goods_thumb", "market_price", "shop_price", "promote_price" })
				row.addProperty(k, State.str(g, k));
			row.addProperty("end_promote_date", date(time(g, "promote_end")));
			rows.add(row);
		}
		return Reply.ok("", Reply.page(r, rows));
	}

	/** URL_FISHION_LIST: the articles shown (article_show 1) by article_sort, paged. */
	private JsonObject fashion(Request r, State s) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : s.filter("fashion_articles", "article_show", "1"))
			rows.add(State.copy(a));
		Collections.sort(rows, (a, b) -> Integer.compare(State.num(a, "article_sort"), State.num(b, "article_sort")));
		return Reply.ok("", Reply.page(r, rows));
	}

	/**
	 * URL_brand: legacy content{brand_py: brands whose name starts with a Chinese character (the app
	 * takes its pinyin initial), brand_npy: the others}, each by brand_sort.
	 */
	private JsonObject brands(Request r, State s) {
		List<JsonObject> all = new ArrayList<JsonObject>(s.list("brands"));
		Collections.sort(all, (a, b) -> Integer.compare(State.num(a, "brand_sort"), State.num(b, "brand_sort")));
		JsonArray py = new JsonArray();
		JsonArray npy = new JsonArray();
		for (JsonObject b : all) {
			String name = State.str(b, "brand_name");
			(name.length() > 0 && name.charAt(0) >= 0x80 ? py : npy).add(State.copy(b));
		}
		JsonObject content = new JsonObject();
		content.add("brand_py", py);
		content.add("brand_npy", npy);
		return Reply.legacy(content);
	}

	/**
	 * URL_order_refound_list: the user's after-sales requests, newest first, paged (OrderInfo2
	 * rows: store_info with the refund's state and time and the order's sn, items = the order's
	 * goods).
	 */
	private JsonObject refunds(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		List<JsonObject> mine = s.filter("refunds", "user_id", State.num(u, "user_id"));
		Collections.sort(mine, (a, b) -> Long.compare(time(b, "add_time"), time(a, "add_time")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject f : mine) {
			JsonObject info = new JsonObject();
			for (String k : new String[] { "store_id", "store_name", "store_goods_total", "seller_state", "refund_state", "return_type", "refund_amount", "add_time" })
				info.addProperty(k, State.str(f, k));
			JsonObject order = s.find("orders", "order_id", State.num(f, "order_id"));
			info.addProperty("order_sn", State.str(order, "order_sn"));
			JsonObject row = new JsonObject();
			row.add("store_info", info);
			row.add("items", order != null && order.has("goods") ? order.get("goods").deepCopy() : new JsonArray());
			rows.add(row);
		}
		return Reply.ok("", Reply.page(r, rows));
	}

	/**
	 * URL_order_list from the evaluation centre (length, curpage, state = the order list's type,
	 * e.g. "finished" for those awaiting a review): the order list, plus the hybrid's legacy
	 * content [{order_list: [OrderInfo]}] that screen reads.
	 */
	private JsonObject evaluateList(StubServer.Handler orders, Request r, State s) {
		if (!r.has("type"))
			r.params.put("type", Collections.singletonList(r.get("state")));
		JsonObject reply = orders.handle(r, s);
		if (State.num(reply, "status") != 1)
			return reply;
		JsonObject group = new JsonObject();
		group.add("order_list", reply.getAsJsonObject("data").get("list").deepCopy());
		JsonArray content = new JsonArray();
		content.add(group);
		reply.add("content", content);
		return reply;
	}

	private static long time(JsonObject o, String key) {
		try {
			return Long.parseLong(State.str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String date(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(new Date(seconds * 1000));
	}
}
