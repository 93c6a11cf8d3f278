/*
 * Stand-in for the shop's PHP back end (api.php), test code only: users, log-in, registration,
 * SMS/mail codes, profile, push binding, the user's property record and unread messages
 * (URL_my_property). Collections: users, properties, messages (seed/account.json);
 * it counts the user's orders, cart rows, unused vouchers and unread messages for user.info.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public final class AccountApi implements StubServer.Api {

	@Override
	public void register(Map<String, StubServer.Handler> routes) {
		routes.put("user.login", this::login);
		routes.put("user.register", this::register);
		routes.put("user.third_login", this::thirdLogin);
		routes.put("sms.send_code", this::sendCode);
		routes.put("user.send_email_code", this::sendEmailCode);
		routes.put("user.verify_code", this::verifyCode);
		routes.put("user.reset_password", this::resetPassword);
		routes.put("user.logout", this::logout);
		routes.put("user.info", this::info);
		routes.put("user.set_nickname", this::setNickname);
		routes.put("user.set_sex", this::setSex);
		routes.put("user.set_avatar", this::setAvatar);
		routes.put("user.bind_email", this::bindEmail);
		routes.put("user.bind_phone", this::bindPhone);
		routes.put("user.set_password", this::setPassword);
		routes.put("user.bind_push", this::bindPush);
		routes.put("property.my", this::myProperty);
		routes.put("message.unread_count", this::unreadCount);
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** The user as the app reads it (UserInfo): no password; counts computed from the state. */
	static JsonObject userJson(State s, JsonObject u) {
		JsonObject o = State.copy(u);
		o.remove("password");
		o.remove("mobile_key");
		int id = State.num(u, "user_id");
		o.addProperty("cart_num", s.filter("cart", "user_id", id).size());
		int unread = 0;
		for (JsonObject m : s.filter("messages", "user_id", id))
			if (State.num(m, "is_read") == 0)
				unread++;
		o.addProperty("sys_msg_num", unread);
		int bonus = 0;
		for (JsonObject b : s.filter("user_bonus", "user_id", id))
			if (WalletApi.voucherState(b) == 0)
				bonus++;
		o.addProperty("bonus_count", String.valueOf(bonus));
		o.addProperty("is_login", 1);
		return o;
	}

	/** A log-in reply: the new session token at the top level, the user in data. */
	private JsonObject loggedIn(State s, JsonObject u, String info) {
		String token = s.login(State.num(u, "user_id"));
		return Reply.withToken(Reply.ok(info, userJson(s, u)), token);
	}

	/** Binds a third-party id (threelogin_type 1 QQ openid, 3 WeChat unionid, 2 Weibo uid) to the user. */
	private static void bindThird(Request r, JsonObject u) {
		String openid = r.get("openid");
		if (openid.isEmpty())
			return;
		String type = r.get("threelogin_type");
		if ("1".equals(type))
			u.addProperty("member_qqopenid", openid);
		else if ("3".equals(type))
			u.addProperty("member_wxopenid", openid);
		else if ("2".equals(type))
			u.addProperty("member_sinaopenid", openid);
	}

	private JsonObject login(Request r, State s) {
		JsonObject u = s.userByLogin(r.get("username"));
		if (u == null || !State.is(u, "password", r.get("password")))
			return Reply.withToken(Reply.fail("用户名或密码错误"), r.token());
		bindThird(r, u);
		if (r.has("mobile_key"))
			u.addProperty("mobile_key", r.get("mobile_key"));
		return loggedIn(s, u, "登录成功");
	}

	private JsonObject register(Request r, State s) {
		String phone = r.get("mobile_phone").trim();
		String name = r.get("username").trim();
		String pw = r.get("password");
		String error = null;
		if (!isMobile(phone))
			error = "手机号码格式错误";
		else if (name.length() < 3 || name.length() > 24)
			error = "用户名长度须为3-24位";
		else if (pw.length() < 6 || pw.length() > 24)
			error = "密码长度须为6-24位";
		else if (s.find("users", "mobile_phone", phone) != null)
			error = "该手机号已注册";
		else if (s.userByLogin(name) != null)
			error = "用户名已存在";
		else if (!s.useSms(phone, "reg", r.get("code")))
			error = "验证码错误";
		if (error != null)
			return Reply.withToken(Reply.fail(error), r.token());
		JsonObject u = new JsonObject();
		u.addProperty("user_id", s.nextId("users", "user_id"));
		u.addProperty("user_name", name);
		u.addProperty("password", pw);
		u.addProperty("nickname", name);
		u.addProperty("avatar", "");
		u.addProperty("sex", "0");
		u.addProperty("mobile_phone", phone);
		u.addProperty("email", "");
		u.addProperty("integral", "0");
		u.addProperty("surplus", "0.00");
		u.addProperty("store_id", "0");
		u.addProperty("store_ifcheck", "0");
		u.addProperty("bind_community_id", 0);
		u.addProperty("bind_community_name", "");
		u.addProperty("mobile_key", r.get("mobile_key"));
		bindThird(r, u);
		s.list("users").add(u);
		return loggedIn(s, u, "注册成功");
	}

	/**
	 * Third-party log-in; the kind comes from `type` (qq, wx, weibo) or else from the id sent
	 * (unionid = WeChat, uid = Weibo, openid alone = QQ). An unknown id asks the app to bind.
	 */
	private JsonObject thirdLogin(Request r, State s) {
		String type = r.get("type");
		if (type.isEmpty())
			type = r.has("unionid") ? "wx" : r.has("uid") ? "weibo" : "qq";
		String field = "qq".equals(type) ? "member_qqopenid" : "wx".equals(type) ? "member_wxopenid" : "member_sinaopenid";
		String id = "qq".equals(type) ? r.get("openid") : "wx".equals(type) ? r.get("unionid") : r.get("uid");
		JsonObject u = id.isEmpty() ? null : s.find("users", field, id);
		if (u == null) {
			JsonObject d = new JsonObject();
			d.addProperty("need_bind", "1");
			return Reply.withToken(Reply.ok("请绑定账号", d), r.token());
		}
		JsonObject reply = loggedIn(s, u, "登录成功");
		reply.getAsJsonObject("data").addProperty("need_bind", "0");
		return reply;
	}

	/** The caller's session token, a new session of nobody when it has none. */
	private static String session(Request r, State s) {
		return s.tokens.containsKey(r.token()) ? r.token() : s.guestSession();
	}

	private JsonObject sendCode(Request r, State s) {
		String phone = r.get("mobile_phone").trim();
		String types = r.get("types");
		String error = null;
		if (!isMobile(phone))
			error = "手机号码格式错误";
		else if ("reg".equals(types) && s.find("users", "mobile_phone", phone) != null)
			error = "该手机号已注册";
		else if ("find".equals(types) && s.find("users", "mobile_phone", phone) == null)
			error = "该手机号未注册";
		else if (!"reg".equals(types) && !"find".equals(types))
			error = "参数错误";
		if (error != null)
			return Reply.withToken(Reply.fail(error), session(r, s));
		s.sendSms(phone, types);
		return Reply.withToken(Reply.ok("验证码已发送", null), session(r, s));
	}

	private JsonObject sendEmailCode(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		String email = r.get("email").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return Reply.fail("邮箱格式错误");
		JsonObject other = s.find("users", "email", email);
		if (other != null && other != u)
			return Reply.fail("该邮箱已被绑定");
		s.sendMail(email, State.num(u, "user_id"));
		return Reply.ok("验证码已发送", null);
	}

	private JsonObject verifyCode(Request r, State s) {
		String phone = r.get("mobile_phone").trim();
		JsonObject u = s.find("users", "mobile_phone", phone);
		if (u == null)
			return Reply.fail("该手机号未注册");
		if (!s.useSms(phone, "find", r.get("code")))
			return Reply.fail("验证码错误");
		int id = State.num(u, "user_id");
		s.resetAllowed.add(id);
		JsonObject d = new JsonObject();
		d.addProperty("user_id", String.valueOf(id));
		return Reply.ok("验证成功", d);
	}

	private JsonObject resetPassword(Request r, State s) {
		int id = r.getInt("user_id", 0);
		String pw = r.get("new_password");
		if (!s.resetAllowed.contains(id) || s.user(id) == null)
			return Reply.fail("请先验证手机号");
		if (pw.length() < 6 || pw.length() > 24)
			return Reply.fail("密码长度须为6-24位");
		s.user(id).addProperty("password", pw);
		s.resetAllowed.remove(id);
		s.tokens.values().removeIf(v -> v == id);
		return Reply.ok("密码已重置", null);
	}

	private JsonObject logout(Request r, State s) {
		if (s.user(r) == null)
			return Reply.needLogin();
		s.logout(r.token());
		return Reply.ok("退出成功", null);
	}


	private JsonObject info(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.withToken(Reply.needLogin(), r.token());
		int id = State.num(u, "user_id");
		int pay = 0, ship = 0, shipped = 0, comment = 0;
		for (JsonObject o : s.filter("orders", "user_id", id)) {
			if (OrderApi.ofType(o, "await_pay"))
				pay++;
			else if (OrderApi.ofType(o, "await_ship"))
				ship++;
			else if (OrderApi.ofType(o, "shipped"))
				shipped++;
			else if (OrderApi.ofType(o, "finished"))
				comment++;
		}
		JsonObject d = userJson(s, u);
		d.addProperty("num_await_pay", String.valueOf(pay));
		d.addProperty("num_await_ship", String.valueOf(ship));
		d.addProperty("num_await_shipped", String.valueOf(shipped));
		d.addProperty("num_await_comment", String.valueOf(comment));
		return Reply.withToken(Reply.ok("", d), r.token());
	}

	private JsonObject setNickname(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		String name = r.get("nickname").trim();
		if (name.isEmpty())
			return Reply.fail("昵称不能为空");
		if (name.length() > 20)
			return Reply.fail("昵称不能超过20个字");
		u.addProperty("nickname", name);
		return Reply.ok("修改成功", null);
	}

	private JsonObject setSex(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		String sex = r.get("sex").trim();
		if (!sex.matches("[012]"))
			return Reply.fail("参数错误");
		u.addProperty("sex", sex);
		return Reply.ok("修改成功", null);
	}

	private JsonObject setAvatar(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		Request.Upload f = r.file("avatar");
		if (f == null || f.bytes.length == 0)
			return Reply.fail("请选择头像图片");
		String url = s.keepUpload("avatar_" + State.str(u, "user_id") + "_" + s.uploads.size() + ".jpg", f.bytes);
		u.addProperty("avatar", url);
		JsonArray d = new JsonArray();
		d.add(url);
		return Reply.ok("上传成功", d);
	}

	private JsonObject bindEmail(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		String email = r.get("email").trim();
		if (!s.useMail(email, State.num(u, "user_id"), r.get("code")))
			return Reply.fail("验证码错误");
		u.addProperty("email", email);
		return Reply.ok("绑定成功", null);
	}

	private JsonObject bindPhone(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		String phone = r.get("mobile_phone").trim();
		if (!isMobile(phone))
			return Reply.fail("手机号码格式错误");
		JsonObject other = s.find("users", "mobile_phone", phone);
		if (other != null && other != u)
			return Reply.fail("该手机号已注册");
		if (!s.useSms(phone, "reg", r.get("code")))
			return Reply.fail("验证码错误");
		u.addProperty("mobile_phone", phone);
		return Reply.ok("绑定成功", null);
	}

	/** Change of password (UpdatePWActivity): the old one must match; the new one 6-24 characters. */
	private JsonObject setPassword(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		if (!State.is(u, "password", r.get("old_password")))
			return Reply.fail("原密码错误");
		String pw = r.get("new_password");
		if (pw.length() < 6 || pw.length() > 24)
			return Reply.fail("密码长度须为6-24位");
		u.addProperty("password", pw);
		return Reply.ok("修改成功", null);
	}

	private JsonObject bindPush(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		u.addProperty("mobile_key", r.get("mobile_key"));
		return Reply.ok("", null);
	}

	/** The user's property record (PropertyInfo); data null when the user has bound none. */
	private JsonObject myProperty(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject p = s.find("properties", "user_id", State.num(u, "user_id"));
		return Reply.ok("", p == null ? null : State.copy(p));
	}

	private JsonObject unreadCount(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject d = new JsonObject();
		d.addProperty("num", userJson(s, u).get("sys_msg_num").getAsInt());
		return Reply.ok("", d);
	}
}
