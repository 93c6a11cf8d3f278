/*
 * Stand-in for the shop's PHP back end (api.php), test code only: the reply envelopes the app
 * reads. A: {"status":1|0,"info":..,"token":..,"data":..}; B (legacy):
 * {"status":"0"=ok,"content":..,"message":..}; hybrid: A's status and data plus B's content.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.List;

public final class Reply {

	public static final String NEED_LOGIN = "请登录后操作";
	private static final Gson GSON = new Gson();

	private Reply() {
	}

	/** Any value as JSON: a JsonElement stays, null becomes JSON null, the rest goes through Gson. */
	public static JsonElement json(Object o) {
		if (o == null)
			return JsonNull.INSTANCE;
		if (o instanceof JsonElement)
			return (JsonElement) o;
		return GSON.toJsonTree(o);
	}

	/** Envelope A, success. */
	public static JsonObject ok(String info, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("info", info);
		o.add("data", json(data));
		return o;
	}

	public static JsonObject ok(Object data) {
		return ok("操作成功", data);
	}

	/** Envelope A, failure. */
	public static JsonObject fail(String info) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("info", info);
		return o;
	}

	/** The answer to a token-protected call with a missing or stale token. */
	public static JsonObject needLogin() {
		return fail(NEED_LOGIN);
	}

	/** Adds the top-level token (login, register, getCaptCha and info replies carry one always). */
	public static JsonObject withToken(JsonObject reply, String token) {
		reply.addProperty("token", token == null ? "" : token);
		return reply;
	}

	/** Envelope B (legacy), success: status "0". */
	public static JsonObject legacy(Object content) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "0");
		o.add("content", json(content));
		o.addProperty("message", "操作成功");
		return o;
	}

	/** Envelope B (legacy), failure. */
	public static JsonObject legacyFail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", "1");
		o.addProperty("message", message);
		return o;
	}

	/** Hybrid: A's status 1 and a non-null data, plus the legacy content the screen reads. */
	public static JsonObject hybrid(Object data, Object content) {
		JsonObject o = ok("操作成功", data);
		o.add("content", json(content));
		return o;
	}

	public static JsonArray array(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items)
			a.add(e);
		return a;
	}

	/** Size of one page: `page_size` or `length`, else 10. */
	public static int pageSize(Request r) {
		int n = r.getInt("page_size", r.getInt("length", 10));
		return n > 0 ? n : 10;
	}

	/** The requested page: `page` or `curpage`, counted from 1. */
	public static int pageNo(Request r) {
		int p = r.getInt("page", r.getInt("curpage", 1));
		return p > 0 ? p : 1;
	}

	public static int pageCount(int total, int size) {
		return Math.max(1, (total + size - 1) / size);
	}

	/** One page of items as data {"list":[..], "page_count":N, "total":n}. */
	public static JsonObject page(Request r, List<JsonObject> items) {
		int size = pageSize(r);
		int from = Math.min(items.size(), (pageNo(r) - 1) * size);
		int to = Math.min(items.size(), from + size);
		JsonObject d = new JsonObject();
		d.add("list", array(items.subList(from, to)));
		d.addProperty("page_count", pageCount(items.size(), size));
		d.addProperty("total", items.size());
		return d;
	}
}
