/*
 * Stand-in for the shop's PHP back end (api.php), test code only: shopping (goods,
 * search, favourites; cart). Goods lists filtered, sorted and paged from the request; goods
 * detail with specs, the price of a chosen spec, reviews, hot keywords, search over goods, posts
 * (forum's posts) and yellow-page shops (property's yp_shops), the favourite toggle and the cart
 * kept per user. Collections: goods (seed/home.json and seed/shop.json), goods_comments,
 * price_grade, collect_goods {user_id, goods_id}, cart (the lines State.cartLines gives);
 * hot_keywords of seed/shop.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShopApi implements StubServer.Api {

	@Override
	public void register(Map<String, StubServer.Handler> routes) {
		routes.put("goods.list", this::goodsList);
		routes.put("goods.detail", this::goodsDetail);
		routes.put("goods.spec_price", this::specPrice);
		routes.put("goods.comments", this::comments);
		routes.put("search.hot_keywords", (r, s) -> Reply.ok("", s.seed("shop").get("hot_keywords").deepCopy()));
		routes.put("search.all", this::search);
		routes.put("collect.goods_toggle", this::collect);
		routes.put("cart.add", this::cartAdd);
		routes.put("cart.count", this::cartCount);
		routes.put("cart.list", this::cartList);
		routes.put("cart.set_number", this::cartSetNumber);
		routes.put("cart.clear", this::cartClear);
	}

	// ---- goods

	/** Goods on sale in the community: its own and the head store's (community_id 0). */
	static List<JsonObject> onSale(State s, int communityId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject g : s.list("goods")) {
			int c = State.num(g, "community_id");
			if (State.num(g, "is_on_sale") == 1 && (c == 0 || c == communityId))
				out.add(g);
		}
		return out;
	}

	/** The category and all categories below it. */
	private static Set<String> categoryAndBelow(State s, String cid) {
		Set<String> out = new HashSet<String>();
		collect(s.list("categories"), cid, false, out);
		out.add(cid);
		return out;
	}

	private static void collect(Iterable<JsonObject> cats, String cid, boolean inside, Set<String> out) {
		for (JsonObject c : cats) {
			boolean in = inside || State.is(c, "cate_id", cid);
			if (in)
				out.add(State.str(c, "cate_id"));
			List<JsonObject> children = new ArrayList<JsonObject>();
			if (c.has("children") && c.get("children").isJsonArray())
				for (JsonElement e : c.getAsJsonArray("children"))
					children.add(e.getAsJsonObject());
			collect(children, cid, in, out);
		}
	}

	private static Set<String> ids(String joined) {
		Set<String> out = new HashSet<String>();
		for (String id : joined.split("_"))
			if (!id.trim().isEmpty())
				out.add(id.trim());
		return out;
	}

	private static Set<String> values(JsonObject o, String key) {
		Set<String> out = new HashSet<String>();
		if (o.has(key) && o.get(key).isJsonArray())
			for (JsonElement e : o.getAsJsonArray(key))
				out.add(e.getAsString());
		return out;
	}

	/**
	 * URL_GOODS_LIST: cid (with its sub-categories), keyword, brand_id (any of "3_7"), attr_id (all
	 * of), min and max on the shop price, sort salenum | shop_price | "" (newest) with order 1
	 * ascending / 0 descending; paged, plus the price grades of the filter drawer.
	 */
	private JsonObject goodsList(Request r, State s) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		Set<String> cats = r.get("cid").isEmpty() ? null : categoryAndBelow(s, r.get("cid"));
		String keyword = r.get("keyword").trim();
		Set<String> brands = ids(r.get("brand_id"));
		Set<String> attrs = ids(r.get("attr_id"));
		boolean priced = r.has("min") && r.has("max");
		BigDecimal min = priced ? money(r.get("min")) : null;
		BigDecimal max = priced ? money(r.get("max")) : null;
		for (JsonObject g : onSale(s, r.getInt("community_id", 0))) {
			if (cats != null && !cats.contains(State.str(g, "cat_id")))
				continue;
			if (!keyword.isEmpty() && !matches(g, keyword))
				continue;
			if (!brands.isEmpty() && !brands.contains(State.str(g, "brand_id")))
				continue;
			if (!values(g, "attr_ids").containsAll(attrs))
				continue;
			BigDecimal price = money(State.str(g, "shop_price"));
			if (priced && (price.compareTo(min) < 0 || price.compareTo(max) > 0))
				continue;
			out.add(g);
		}
		String sort = r.get("sort");
		if (r.has("sort")) {
			Comparator<JsonObject> by;
			if ("salenum".equals(sort))
				by = Comparator.comparingInt(g -> State.num(g, "sales"));
			else if ("shop_price".equals(sort))
				by = Comparator.comparing(g -> money(State.str(g, "shop_price")));
			else
				by = Comparator.comparingLong(g -> Long.parseLong(State.str(g, "add_time").isEmpty() ? "0" : State.str(g, "add_time")));
			Collections.sort(out, r.getInt("order", 0) == 1 ? by : by.reversed());
		}
		JsonObject d = Reply.page(r, copies(out));
		JsonArray grades = new JsonArray();
		for (JsonObject p : s.list("price_grade")) {
			JsonObject o = State.copy(p);
			o.addProperty("selected", priced && State.is(p, "start", r.get("min")) && State.is(p, "end", r.get("max")) ? 1 : 0);
			grades.add(o);
		}
		d.add("price_grade", grades);
		return Reply.ok("", d);
	}

	private static boolean matches(JsonObject g, String keyword) {
		return State.str(g, "goods_name").contains(keyword) || State.str(g, "goods_brief").contains(keyword)
				|| State.str(g, "goods_subhead").contains(keyword);
	}

	private static List<JsonObject> copies(List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : items)
			out.add(State.copy(o));
		return out;
	}

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	/** Remaining promotion seconds (promote_end is a Unix time), 0 when there is none. */
	private static long promoteSeconds(JsonObject g) {
		if (State.num(g, "is_promote") != 1 || State.str(g, "promote_end").isEmpty())
			return 0;
		return Math.max(0, Long.parseLong(State.str(g, "promote_end")) - System.currentTimeMillis() / 1000);
	}

	/** The spec values of the goods chosen by the comma-joined ids; null when one is not the goods'. */
	private static List<JsonObject> specValues(JsonObject g, String specStr) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (specStr == null || specStr.trim().isEmpty())
			return out;
		for (String id : specStr.split(",")) {
			JsonObject found = null;
			for (JsonObject set : array(g, "spe"))
				for (JsonObject v : array(set, "values"))
					if (State.is(v, "id", id.trim()))
						found = v;
			if (found == null)
				return null;
			out.add(found);
		}
		return out;
	}

	/** The first value of each spec set: what the detail page starts with. */
	private static String defaultSpec(JsonObject g) {
		StringBuilder b = new StringBuilder();
		for (JsonObject set : array(g, "spe")) {
			List<JsonObject> values = array(set, "values");
			if (!values.isEmpty())
				b.append(b.length() == 0 ? "" : ",").append(State.str(values.get(0), "id"));
		}
		return b.toString();
	}

	private static List<JsonObject> array(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (o != null && o.has(key) && o.get(key).isJsonArray())
			for (JsonElement e : o.getAsJsonArray(key))
				out.add(e.getAsJsonObject());
		return out;
	}

	/** The base price plus the spec values' price differences. */
	private static BigDecimal withSpecs(String base, List<JsonObject> specs) {
		BigDecimal p = money(base);
		for (JsonObject v : specs)
			p = p.add(money(State.str(v, "price")));
		return p;
	}

	/** What one piece costs with these specs: the promotion price while the promotion runs. */
	static BigDecimal unitPrice(JsonObject g, List<JsonObject> specs) {
		return withSpecs(promoteSeconds(g) > 0 ? State.str(g, "promote_price") : State.str(g, "shop_price"), specs);
	}

	private JsonObject goodsDetail(Request r, State s) {
		JsonObject g = s.find("goods", "goods_id", r.getInt("goods_id", 0));
		if (g == null)
			return Reply.fail("商品不存在");
		List<JsonObject> specs = specValues(g, defaultSpec(g));
		List<JsonObject> comments = s.filter("goods_comments", "goods_id", State.str(g, "goods_id"));
		float score = 0;
		for (JsonObject c : comments)
			score += Float.parseFloat(State.str(c, "score"));
		JsonObject d = State.copy(g);
		d.addProperty("goods_price", withSpecs(State.str(g, "shop_price"), specs).toPlainString());
		d.addProperty("promote_price", unitPrice(g, specs).toPlainString());
		d.addProperty("is_promote", promoteSeconds(g) > 0 ? 1 : 0);
		d.addProperty("promote_end_date", String.valueOf(promoteSeconds(g)));
		d.addProperty("comment_total", String.valueOf(comments.size()));
		d.addProperty("score", comments.isEmpty() ? 0 : score / comments.size());
		d.addProperty("share_url", s.host + "/goods.php?id=" + State.str(g, "goods_id"));
		d.addProperty("goods_detail_url", s.host + "/goods_desc.php?id=" + State.str(g, "goods_id"));
		JsonObject u = s.user(r);
		d.addProperty("is_collection", u != null && favourite(s, State.num(u, "user_id"), State.num(g, "goods_id")) != null ? 1 : 0);
		return Reply.ok("", d);
	}

	/** URL_GOODS_PRICE_UNDER_SPECS: the prices with the chosen spec values (spec_str "12,35"). */
	private JsonObject specPrice(Request r, State s) {
		JsonObject g = s.find("goods", "goods_id", r.getInt("goods_id", 0));
		if (g == null)
			return Reply.fail("商品不存在");
		List<JsonObject> specs = specValues(g, r.get("spec_str"));
		if (specs == null)
			return Reply.fail("规格不存在");
		JsonObject d = new JsonObject();
		d.addProperty("goods_price", withSpecs(State.str(g, "shop_price"), specs).toPlainString());
		d.addProperty("market_price", State.str(g, "market_price"));
		d.addProperty("promote_price", unitPrice(g, specs).toPlainString());
		return Reply.ok("", d);
	}

	/** Reviews of goods `id`, newest first, paged. */
	private JsonObject comments(Request r, State s) {
		List<JsonObject> out = copies(s.filter("goods_comments", "goods_id", r.get("id")));
		Collections.sort(out, (a, b) -> State.str(b, "add_time").compareTo(State.str(a, "add_time")));
		return Reply.ok("", Reply.page(r, out));
	}

	/**
	 * URL_SEARCH_RESULT: keywords in the community's goods on sale (types 0: name, brief, subhead),
	 * approved posts (1: title, content) or yellow-page shops (2: name, products, address); paged.
	 * An empty keyword finds nothing.
	 */
	private JsonObject search(Request r, State s) {
		String k = r.get("keywords").trim();
		int community = r.getInt("community_id", 0);
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (!k.isEmpty()) {
			int types = r.getInt("types", 0);
			if (types == 0) {
				for (JsonObject g : onSale(s, community))
					if (matches(g, k))
						out.add(g);
			} else if (types == 1) {
				for (JsonObject p : s.filter("posts", "community_id", community))
					if (State.is(p, "ifcheck", "1") && (State.str(p, "title") + State.str(p, "content")).contains(k))
						out.add(p);
			} else {
				for (JsonObject shop : s.filter("yp_shops", "community_id", community))
					if ((State.str(shop, "title") + "," + State.str(shop, "products") + "," + State.str(shop, "address")).contains(k))
						out.add(shop);
			}
		}
		return Reply.ok("", Reply.page(r, copies(out)));
	}

	// ---- favourites

	static JsonObject favourite(State s, int userId, int goodsId) {
		for (JsonObject f : s.list("collect_goods"))
			if (State.num(f, "user_id") == userId && State.num(f, "goods_id") == goodsId)
				return f;
		return null;
	}

	/**
	 * URL_COLLECTION_GOODS: without `type` it toggles goods_id (detail page); type 0 removes
	 * goods_id, type 1 removes all (favourites page).
	 */
	private JsonObject collect(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		int userId = State.num(u, "user_id");
		int goodsId = r.getInt("goods_id", 0);
		if ("1".equals(r.get("type"))) {
			s.list("collect_goods").removeIf(f -> State.num(f, "user_id") == userId);
			return Reply.ok("删除收藏成功", null);
		}
		JsonObject f = favourite(s, userId, goodsId);
		if (f != null) {
			s.list("collect_goods").remove(f);
			return Reply.ok("0".equals(r.get("type")) ? "删除收藏成功" : "取消收藏成功", null);
		}
		if (r.has("type"))
			return Reply.fail("该商品不在收藏中");
		if (s.find("goods", "goods_id", goodsId) == null)
			return Reply.fail("商品不存在");
		f = new JsonObject();
		f.addProperty("user_id", userId);
		f.addProperty("goods_id", goodsId);
		f.addProperty("add_time", System.currentTimeMillis() / 1000);
		s.list("collect_goods").add(f);
		return Reply.ok("收藏成功", null);
	}

	// ---- cart

	/** Pieces in the user's cart. */
	private static int pieces(State s, int userId) {
		int n = 0;
		for (JsonObject l : s.cartLines(userId))
			n += State.num(l, "goods_number");
		return n;
	}

	/** Money of all the user's lines, "12.50". */
	private static String amount(State s, int userId) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (JsonObject l : s.cartLines(userId))
			sum = sum.add(new BigDecimal(State.cartSubtotal(l)));
		return sum.toPlainString();
	}

	/** The fault of putting `number` pieces of the goods in a line, null when there is none. */
	private static String refuse(JsonObject g, int number) {
		if (g == null)
			return "商品不存在";
		if (State.num(g, "is_on_sale") != 1)
			return "商品已下架";
		if (number < 1)
			return "购买数量有误";
		if (number > State.num(g, "goods_number"))
			return "库存不足";
		return null;
	}

	/** See State.addToCart; the fault text instead of the line when refused. */
	static Object addLine(State s, int userId, int goodsId, int number, String spec) {
		JsonObject g = s.find("goods", "goods_id", goodsId);
		List<JsonObject> specs = g == null ? null : specValues(g, spec == null || spec.trim().isEmpty() ? defaultSpec(g) : spec);
		if (g != null && specs == null)
			return "规格不存在";
		StringBuilder ids = new StringBuilder();
		StringBuilder labels = new StringBuilder();
		if (specs != null) {
			List<JsonObject> sorted = new ArrayList<JsonObject>(specs);
			sorted.sort(Comparator.comparing(v -> State.str(v, "id")));
			for (JsonObject v : sorted)
				ids.append(ids.length() == 0 ? "" : ",").append(State.str(v, "id"));
			for (JsonObject v : specs)
				labels.append(labels.length() == 0 ? "" : ",").append(State.str(v, "label"));
		}
		JsonObject line = null;
		for (JsonObject l : s.cartLines(userId))
			if (State.is(l, "goods_id", goodsId) && State.is(l, "spec", ids))
				line = l;
		int total = number + (line == null ? 0 : State.num(line, "goods_number"));
		String fault = number < 1 ? "购买数量有误" : refuse(g, total);
		if (fault != null)
			return fault;
		if (line == null) {
			line = new JsonObject();
			line.addProperty("rec_id", s.nextId("cart", "rec_id"));
			line.addProperty("user_id", userId);
			line.addProperty("goods_id", goodsId);
			line.addProperty("goods_name", State.str(g, "goods_name"));
			line.addProperty("goods_thumb", State.str(g, "goods_thumb"));
			line.addProperty("goods_price", unitPrice(g, specs).toPlainString());
			line.addProperty("market_price", State.str(g, "market_price"));
			line.addProperty("spec", ids.toString());
			line.addProperty("goods_attr", labels.toString());
			line.addProperty("community_id", State.num(g, "community_id"));
			s.list("cart").add(line);
		}
		line.addProperty("goods_number", total);
		return line;
	}

	/** URL_Cart_add: goods_id, number, spec; data.goods_amount = pieces now in the cart. */
	private JsonObject cartAdd(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		int userId = State.num(u, "user_id");
		Object done = addLine(s, userId, r.getInt("goods_id", 0), r.getInt("number", 0), r.get("spec"));
		if (done instanceof String)
			return Reply.fail((String) done);
		JsonObject d = new JsonObject();
		d.addProperty("goods_amount", pieces(s, userId));
		return Reply.ok("加入购物车成功", d);
	}

	private JsonObject cartCount(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject d = new JsonObject();
		d.addProperty("num", pieces(s, State.num(u, "user_id")));
		return Reply.ok("", d);
	}

	/** URL_Cart_list: the lines (CartInfo), goods of another community than community_id flagged. */
	private JsonObject cartList(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		int userId = State.num(u, "user_id");
		int community = r.getInt("community_id", 0);
		JsonArray list = new JsonArray();
		for (JsonObject l : s.cartLines(userId)) {
			JsonObject o = State.copy(l);
			int c = State.num(l, "community_id");
			o.addProperty("goods_number", State.str(l, "goods_number"));
			o.addProperty("subtotal", State.cartSubtotal(l));
			o.addProperty("diff_comunity", c == 0 || c == community ? 0 : 1);
			list.add(o);
		}
		JsonObject d = new JsonObject();
		d.addProperty("goods_amount", amount(s, userId));
		d.add("goods_list", list);
		return Reply.ok("", d);
	}

	/** URL_Cart_setNumber: number of rec_id (0 takes the line out); data.goods_amount = money. */
	private JsonObject cartSetNumber(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		int userId = State.num(u, "user_id");
		JsonObject line = null;
		for (JsonObject l : s.cartLines(userId))
			if (State.is(l, "rec_id", r.get("rec_id")))
				line = l;
		if (line == null)
			return Reply.fail("购物车中没有该商品");
		int number = r.getInt("number", -1);
		if (number == 0) {
			s.removeCartLines(userId, Collections.singleton(State.str(line, "rec_id")));
		} else {
			String fault = refuse(s.find("goods", "goods_id", State.num(line, "goods_id")), number);
			if (fault != null)
				return Reply.fail(fault);
			line.addProperty("goods_number", number);
		}
		JsonObject d = new JsonObject();
		d.addProperty("goods_amount", amount(s, userId));
		return Reply.ok("", d);
	}

	private JsonObject cartClear(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		int userId = State.num(u, "user_id");
		List<String> all = new ArrayList<String>();
		for (JsonObject l : s.cartLines(userId))
			all.add(State.str(l, "rec_id"));
		s.removeCartLines(userId, all);
		return Reply.ok("购物车已清空", null);
	}
}
