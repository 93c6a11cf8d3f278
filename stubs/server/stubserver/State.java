/*
 * Stand-in for the shop's PHP back end (api.php), test code only: its database, in memory.
 * reset() re-reads every seed file stubs/server/seed/<area>.json (relative to the working
 * directory, the project root); "{host}" in a seed file becomes the stand-in's own address.
 * Each top-level array of a seed file becomes a named collection (list(name)); every seed file
 * stays readable (and changeable) as a JsonObject through seed(area).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class State {

	public static final String SEED_DIR = "stubs/server/seed";

	/** http://127.0.0.1:port, for image and upload URLs. */
	public final String host;
	/** Every seed file, parsed, by area (file name without .json). */
	public final Map<String, JsonObject> seeds = new LinkedHashMap<String, JsonObject>();
	/** Named collections: the seed arrays plus the ones handlers create. */
	private final Map<String, List<JsonObject>> lists = new HashMap<String, List<JsonObject>>();
	/** Session tokens: token -> user id (0 = a session of nobody logged in). */
	public final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** SMS the gateway sent: {mobile_phone, code, types, used}. */
	public final List<JsonObject> sms = new ArrayList<JsonObject>();
	/** Mails sent: {email, code, user_id, used}. */
	public final List<JsonObject> mails = new ArrayList<JsonObject>();
	/** Uploaded files kept by the server, served back at host + "/upload/" + name. */
	public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	/** Every call received: {method, params{name: first value}, files[names]}. */
	public final List<JsonObject> calls = new ArrayList<JsonObject>();
	/** User ids whose phone passed user.verify_code, allowed one password reset. */
	public final Set<Integer> resetAllowed = new HashSet<Integer>();
	/** Free room for handler classes that keep more than lists. */
	public final Map<String, Object> extra = new HashMap<String, Object>();

	private final SecureRandom random = new SecureRandom();

	State(String host) throws IOException {
		this.host = host;
		File[] files = new File(SEED_DIR).listFiles();
		if (files == null)
			throw new IOException("no seed directory " + new File(SEED_DIR).getAbsolutePath());
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName();
			if (!name.endsWith(".json"))
				continue;
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{host}", host);
			JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
			seeds.put(name.substring(0, name.length() - 5), seed);
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				if (!e.getValue().isJsonArray())
					continue;
				List<JsonObject> l = list(e.getKey());
				for (JsonElement item : e.getValue().getAsJsonArray())
					if (item.isJsonObject())
						l.add(item.getAsJsonObject());
			}
		}
	}

	/** The parsed seed file of an area (empty object when there is none). */
	public synchronized JsonObject seed(String area) {
		JsonObject o = seeds.get(area);
		return o == null ? new JsonObject() : o;
	}

	/** The named collection, created empty when absent. */
	public synchronized List<JsonObject> list(String name) {
		List<JsonObject> l = lists.get(name);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			lists.put(name, l);
		}
		return l;
	}

	/** The first item of the collection whose key equals value (compared as text). */
	public synchronized JsonObject find(String list, String key, Object value) {
		for (JsonObject o : list(list))
			if (is(o, key, value))
				return o;
		return null;
	}

	/** All items of the collection whose key equals value (compared as text). */
	public synchronized List<JsonObject> filter(String list, String key, Object value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : list(list))
			if (is(o, key, value))
				out.add(o);
		return out;
	}

	/** One more than the largest numeric key in the collection. */
	public synchronized int nextId(String list, String key) {
		int max = 0;
		for (JsonObject o : list(list))
			max = Math.max(max, num(o, key));
		return max + 1;
	}

	/** The field as text, "" when absent or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull())
			return "";
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The field as an int, 0 when absent or not a number. */
	public static int num(JsonObject o, String key) {
		try {
			return (int) Double.parseDouble(str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean is(JsonObject o, String key, Object value) {
		return str(o, key).equals(String.valueOf(value));
	}

	/** A deep copy, so a reply can be changed without touching the state. */
	public static JsonObject copy(JsonObject o) {
		return o.deepCopy();
	}

	public static JsonArray copyAll(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items)
			a.add(o.deepCopy());
		return a;
	}

	// ---- users and sessions

	public synchronized JsonObject user(int userId) {
		return find("users", "user_id", userId);
	}

	/** The user whose user_name, mobile_phone or email is the given login name. */
	public synchronized JsonObject userByLogin(String name) {
		if (name == null || name.isEmpty())
			return null;
		for (JsonObject u : list("users"))
			if (is(u, "user_name", name) || is(u, "mobile_phone", name) || is(u, "email", name))
				return u;
		return null;
	}

	/** The logged-in user of the request's token, null when the token is missing or stale. */
	public synchronized JsonObject user(Request r) {
		Integer id = tokens.get(r.token());
		return id == null || id == 0 ? null : user(id);
	}

	/** Starts a new session of the user: a new token; the user's older tokens go stale. */
	public synchronized String login(int userId) {
		tokens.values().removeIf(v -> v == userId);
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, userId);
		return t;
	}

	/** A session of nobody logged in (what getCaptCha hands out before login). */
	public synchronized String guestSession() {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, 0);
		return t;
	}

	/** The current token of the user, logging the user in when there is none. */
	public synchronized String tokenFor(int userId) {
		for (Map.Entry<String, Integer> e : tokens.entrySet())
			if (e.getValue() == userId)
				return e.getKey();
		return login(userId);
	}

	public synchronized void logout(String token) {
		tokens.remove(token);
	}

	// ---- SMS and mail codes

	/** Sends a 6-digit code to the phone, as the SMS gateway would; returns it. */
	public synchronized String sendSms(String phone, String types) {
		return send(sms, "mobile_phone", phone, "types", types);
	}

	/** The last code sent to the phone, null when none. */
	public synchronized String smsCode(String phone) {
		return lastCode(sms, "mobile_phone", phone);
	}

	/** True (and the code is used up) when code is the last unused one sent to the phone for types. */
	public synchronized boolean useSms(String phone, String types, String code) {
		return use(sms, "mobile_phone", phone, "types", types, code);
	}

	/** Mails a 6-digit code to the address for the user; returns it. */
	public synchronized String sendMail(String email, int userId) {
		return send(mails, "email", email, "user_id", userId);
	}

	/** The last code mailed to the address, null when none. */
	public synchronized String mailCode(String email) {
		return lastCode(mails, "email", email);
	}

	public synchronized boolean useMail(String email, int userId, String code) {
		return use(mails, "email", email, "user_id", userId, code);
	}

	private String send(List<JsonObject> sent, String to, String address, String scopeKey, Object scope) {
		String code = String.format("%06d", random.nextInt(1000000));
		JsonObject m = new JsonObject();
		m.addProperty(to, address);
		m.addProperty("code", code);
		m.add(scopeKey, new Gson().toJsonTree(scope));
		m.addProperty("used", false);
		sent.add(m);
		return code;
	}

	private static String lastCode(List<JsonObject> sent, String to, String address) {
		for (int i = sent.size() - 1; i >= 0; i--)
			if (is(sent.get(i), to, address))
				return str(sent.get(i), "code");
		return null;
	}

	/** True (and the code is used up) when code is the last unused one sent to the address for that scope. */
	private static boolean use(List<JsonObject> sent, String to, String address, String scopeKey, Object scope,
			String code) {
		for (int i = sent.size() - 1; i >= 0; i--) {
			JsonObject m = sent.get(i);
			if (!is(m, to, address) || !is(m, scopeKey, scope))
				continue;
			if (m.get("used").getAsBoolean() || !is(m, "code", code == null ? "" : code.trim()))
				return false;
			m.addProperty("used", true);
			return true;
		}
		return false;
	}

	/** Keeps an uploaded file; returns the URL it is served at. */
	public synchronized String keepUpload(String name, byte[] bytes) {
		uploads.put(name, bytes);
		return host + "/upload/" + name;
	}

	/** The calls received with the given method, oldest first. */
	public synchronized List<JsonObject> calls(String method) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : calls)
			if (is(c, "method", method))
				out.add(c);
		return out;
	}

	// ---- cart (kept by ShopApi; the orders handler reads and empties it)

	/**
	 * The user's cart lines, oldest first (the objects themselves): {rec_id, user_id, goods_id,
	 * goods_name, goods_thumb, goods_price (one piece, specs included), market_price, goods_number,
	 * spec (comma-joined spec value ids), goods_attr (their labels), community_id}.
	 */
	public synchronized List<JsonObject> cartLines(int userId) {
		return filter("cart", "user_id", userId);
	}

	/** goods_price x goods_number of a cart line, "12.50". */
	public static String cartSubtotal(JsonObject line) {
		return ShopApi.money(str(line, "goods_price")).multiply(new java.math.BigDecimal(num(line, "goods_number")))
				.toPlainString();
	}

	/**
	 * Puts goods into the user's cart as cart.add does (onto the line of the same goods and spec;
	 * spec null or "" = the first value of each spec set); the line, or null when refused (goods
	 * unknown or off sale, spec not the goods', stock short, number below 1).
	 */
	public synchronized JsonObject addToCart(int userId, int goodsId, int number, String spec) {
		Object line = ShopApi.addLine(this, userId, goodsId, number, spec);
		return line instanceof JsonObject ? (JsonObject) line : null;
	}

	/** Takes the user's lines with these rec_ids out of the cart (an order was made of them). */
	public synchronized void removeCartLines(int userId, java.util.Collection<String> recIds) {
		list("cart").removeIf(l -> num(l, "user_id") == userId && recIds.contains(str(l, "rec_id")));
	}
}
