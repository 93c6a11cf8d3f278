/*
 * Stand-in for the shop's PHP back end (api.php), test code only: what the start and the home
 * pages ask for. Category tree, banners, notices, supermarket home data, launch ad, update check,
 * hotlines, communities with their buildings and rooms, and the region tree. Collections:
 * categories, banners, notices, goods, hotlines, communities, buildings, rooms, regions
 * (seed/home.json); objects launch_ad, app_version and region_key of that seed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class HomeApi implements StubServer.Api {

	@Override
	public void register(Map<String, StubServer.Handler> routes) {
		routes.put("category.tree", (r, s) -> Reply.ok("", State.copyAll(s.list("categories"))));
		routes.put("ad.banner", this::banners);
		routes.put("notice.list", this::notices);
		routes.put("home.index", this::homeIndex);
		routes.put("app.launch_ad", (r, s) -> Reply.ok("", s.seed("home").get("launch_ad").deepCopy()));
		routes.put("app.check_update", this::checkUpdate);
		routes.put("hotline.list", this::hotlines);
		routes.put("community.list", (r, s) -> Reply.ok("", State.copyAll(s.list("communities"))));
		routes.put("community.search", this::searchCommunities);
		routes.put("community.houses", this::houses);
		routes.put("region.all", this::regions);
	}

	/** Items for a community: those of that community plus those of all (community_id 0). */
	private static List<JsonObject> ofCommunity(State s, String list, int communityId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : s.list(list)) {
			int c = State.num(o, "community_id");
			if (c == 0 || c == communityId)
				out.add(o);
		}
		return out;
	}

	/** Banners of the `mark` (A1 home top, A2 community activity, B1..B3, C1, E1), for the community. */
	private JsonObject banners(Request r, State s) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject b : ofCommunity(s, "banners", r.getInt("community_id", 0)))
			if (State.is(b, "mark", r.get("mark")))
				out.add(b);
		return Reply.ok("", State.copyAll(out));
	}

	/** Notices of the community and the platform-wide ones, newest first, paged. */
	private JsonObject notices(Request r, State s) {
		List<JsonObject> out = ofCommunity(s, "notices", r.getInt("community_id", 0));
		Collections.sort(out, (a, b) -> Long.compare(time(b), time(a)));
		return Reply.ok("", Reply.page(r, copies(out)));
	}

	private static long time(JsonObject o) {
		try {
			return Long.parseLong(State.str(o, "create_time"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JsonObject> copies(List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : items)
			out.add(State.copy(o));
		return out;
	}

	/**
	 * Supermarket home (HomeContent): the top categories as cat_id/cat_name/sign_img, and the goods
	 * on sale in the community (community_id 0 = head store, whose goods every community sells)
	 * flagged is_new, is_best and is_hot.
	 */
	private JsonObject homeIndex(Request r, State s) {
		JsonArray cats = new JsonArray();
		for (JsonObject c : s.list("categories")) {
			JsonObject o = new JsonObject();
			o.addProperty("cat_id", State.str(c, "cate_id"));
			o.addProperty("cat_name", State.str(c, "cate_name"));
			o.addProperty("sign_img", State.str(c, "sign_img"));
			cats.add(o);
		}
		List<JsonObject> goods = ofCommunity(s, "goods", r.getInt("community_id", 0));
		JsonObject d = new JsonObject();
		d.add("category", cats);
		d.add("goods_new", flagged(goods, "is_new"));
		d.add("goods_recommend", flagged(goods, "is_best"));
		d.add("goods_hot", flagged(goods, "is_hot"));
		return Reply.ok("", d);
	}

	private static JsonArray flagged(List<JsonObject> goods, String flag) {
		JsonArray a = new JsonArray();
		for (JsonObject g : goods)
			if (State.num(g, flag) == 1 && State.num(g, "is_on_sale") == 1)
				a.add(State.copy(g));
		return a;
	}

	/** The latest version, its fields at the top level of the reply (not in data). */
	private JsonObject checkUpdate(Request r, State s) {
		JsonObject o = Reply.ok("", null);
		o.remove("data");
		for (Map.Entry<String, JsonElement> e : s.seed("home").getAsJsonObject("app_version").entrySet())
			o.add(e.getKey(), e.getValue().deepCopy());
		return o;
	}

	private JsonObject hotlines(Request r, State s) {
		return Reply.ok("", Reply.page(r, copies(ofCommunity(s, "hotlines", r.getInt("community_id", 0)))));
	}

	/** Communities whose name or address holds the keyword (all for an empty keyword). */
	private JsonObject searchCommunities(Request r, State s) {
		String k = r.get("keyword").trim();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : s.list("communities"))
			if (State.str(c, "title").contains(k) || State.str(c, "address").contains(k))
				out.add(c);
		return Reply.ok("", State.copyAll(out));
	}

	/** The buildings of community_id, or the rooms of building_id when one is sent (House rows). */
	private JsonObject houses(Request r, State s) {
		JsonArray out = new JsonArray();
		int building = r.getInt("building_id", 0);
		if (building > 0) {
			for (JsonObject room : s.filter("rooms", "building_id", building)) {
				JsonObject h = new JsonObject();
				h.addProperty("id", State.num(room, "id"));
				h.addProperty("building", State.str(room, "unit"));
				h.addProperty("room", State.str(room, "room"));
				out.add(h);
			}
		} else {
			for (JsonObject b : s.filter("buildings", "community_id", r.getInt("community_id", 0))) {
				JsonObject h = new JsonObject();
				h.addProperty("id", State.num(b, "id"));
				h.addProperty("building", State.str(b, "building"));
				h.addProperty("room", "");
				out.add(h);
			}
		}
		return Reply.ok("", out);
	}

	/** The whole region tree (4 levels) with its version key; no list when the app has that key. */
	private JsonObject regions(Request r, State s) {
		String key = State.str(s.seed("home"), "region_key");
		JsonObject d = new JsonObject();
		d.addProperty("key", key);
		if (!key.equals(r.get("key")))
			d.add("region_list", State.copyAll(s.list("regions")));
		return Reply.ok("", d);
	}
}
