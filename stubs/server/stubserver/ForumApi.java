/*
 * Stand-in for the shop's PHP back end (api.php), test code only: the forum, messages to the
 * estate, feedback and merchant applications (and the post detail,
 * comment, favourite and posting calls of the post screens). Collections (seed/forum.json):
 * posts (Posts rows plus community_id), post_comments, post_likes / comment_likes /
 * post_collects {user_id, bbs_id | comment_id}, estate_msgs (LiuyanInfo rows plus user_id,
 * msg_type), feedback (LeaveInfo rows), stores (store_info rows plus user_id); objects
 * estate_msg_types and feedback_types. A like or comment on a post tells its author through
 * the account area's messages; the merchant categories are the yellow-page ones (yp_categories).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class ForumApi implements StubServer.Api {

	@Override
	public void register(Map<String, StubServer.Handler> routes) {
		routes.put("bbs.list", this::list);
		routes.put("bbs.detail", this::detail);
		routes.put("bbs.comments", this::comments);
		routes.put("bbs.comment", this::comment);
		routes.put("bbs.like", this::like);
		routes.put("bbs.comment_like", this::commentLike);
		routes.put("bbs.collect", this::collect);
		routes.put("bbs.send", this::send);
		routes.put("bbs.my_posts", this::myPosts);
		routes.put("bbs.my_favorites", this::myFavorites);
		routes.put("bbs.my_comments", this::myComments);
		routes.put("feedback.msg_form", this::msgForm);
		routes.put("feedback.msg_add", this::msgAdd);
		routes.put("feedback.msg_list", this::msgList);
		routes.put("feedback.add", this::feedbackAdd);
		routes.put("feedback.list", this::feedbackList);
		routes.put("merchant.apply_info", this::applyInfo);
		routes.put("merchant.apply", this::apply);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static int userId(JsonObject u) {
		return State.num(u, "user_id");
	}

	private static boolean has(State s, String list, int userId, String key, int id) {
		for (JsonObject o : s.list(list))
			if (State.num(o, "user_id") == userId && State.num(o, key) == id)
				return true;
		return false;
	}

	private static JsonObject mark(int userId, String key, int id) {
		JsonObject o = new JsonObject();
		o.addProperty("user_id", userId);
		o.addProperty(key, id);
		return o;
	}

	/** Uploaded files img_1, img_2, .. kept by the server; their URLs in that order. */
	private static JsonArray images(Request r, State s, String prefix) {
		JsonArray urls = new JsonArray();
		for (int i = 1; i <= 9; i++) {
			Request.Upload f = r.file("img_" + i);
			if (f != null && f.bytes.length > 0)
				urls.add(s.keepUpload(prefix + "_" + s.uploads.size() + "_" + i + ".jpg", f.bytes));
		}
		return urls;
	}

	// ---- posts

	/** A post as the user sees it: is_praise and is_collection for that user. */
	private static JsonObject view(State s, JsonObject post, int userId) {
		JsonObject o = State.copy(post);
		int id = State.num(post, "id");
		o.addProperty("is_praise", has(s, "post_likes", userId, "bbs_id", id) ? 1 : 0);
		o.addProperty("is_collection", has(s, "post_collects", userId, "bbs_id", id) ? 1 : 0);
		return o;
	}

	private static List<JsonObject> views(State s, List<JsonObject> posts, int userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : posts)
			out.add(view(s, p, userId));
		Collections.sort(out, (a, b) -> State.num(b, "id") - State.num(a, "id"));
		return out;
	}

	private static boolean approved(JsonObject post) {
		return State.is(post, "ifcheck", "1");
	}

	/** Approved posts of a board (types 1 life-around, 2 flea market) in a community, newest first. */
	private JsonObject list(Request r, State s) {
		JsonObject u = s.user(r);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : s.list("posts"))
			if (approved(p) && State.is(p, "types", r.get("types")) && State.is(p, "community_id", r.getInt("community_id", 0)))
				out.add(p);
		return Reply.ok("", Reply.page(r, views(s, out, userId(u))));
	}

	/** A post is shown when approved, or to its author while under review or rejected. */
	private static JsonObject visiblePost(State s, int id, int userId) {
		JsonObject p = s.find("posts", "id", id);
		return p != null && (approved(p) || State.num(p, "user_id") == userId) ? p : null;
	}

	private JsonObject detail(Request r, State s) {
		int uid = userId(s.user(r));
		JsonObject p = visiblePost(s, r.getInt("id", 0), uid);
		return p == null ? Reply.fail("帖子不存在") : Reply.ok("", view(s, p, uid));
	}

	/** Comments of a post, oldest first, with is_praise for the user. */
	private JsonObject comments(Request r, State s) {
		int uid = userId(s.user(r));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : s.filter("post_comments", "pid", r.getInt("bbs_id", 0))) {
			JsonObject o = State.copy(c);
			o.addProperty("is_praise", has(s, "comment_likes", uid, "comment_id", State.num(c, "id")) ? 1 : 0);
			out.add(o);
		}
		return Reply.ok("", Reply.page(r, out));
	}

	/** Tells the post's author (a message of types 1 comment, 2 like), unless the author did it. */
	private static void tellAuthor(State s, JsonObject post, JsonObject from, String types, String content) {
		int author = State.num(post, "user_id");
		if (author == userId(from))
			return;
		JsonObject m = new JsonObject();
		m.addProperty("id", s.nextId("messages", "id"));
		m.addProperty("user_id", author);
		m.addProperty("types", types);
		m.addProperty("source_id", State.str(post, "id"));
		m.addProperty("source_title", State.str(post, "title"));
		m.addProperty("source_user_name", State.str(from, "nickname"));
		m.addProperty("source_avatar", State.str(from, "avatar"));
		m.addProperty("content", content);
		m.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		m.addProperty("is_read", 0);
		s.list("messages").add(m);
	}

	private JsonObject comment(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject p = visiblePost(s, r.getInt("bbs_id", 0), userId(u));
		String content = r.get("content").trim();
		if (p == null)
			return Reply.fail("帖子不存在");
		if (content.isEmpty())
			return Reply.fail("请输入评论内容");
		JsonObject c = new JsonObject();
		c.addProperty("id", s.nextId("post_comments", "id"));
		c.addProperty("pid", State.num(p, "id"));
		c.addProperty("user_id", userId(u));
		c.addProperty("to_user_id", State.num(p, "user_id"));
		c.addProperty("content", content);
		c.addProperty("create_time", now());
		c.addProperty("nickname", State.str(u, "nickname"));
		c.addProperty("avatar", State.str(u, "avatar"));
		c.addProperty("good_num", 0);
		c.addProperty("comment_num", 0);
		s.list("post_comments").add(c);
		p.addProperty("comment_num", String.valueOf(State.num(p, "comment_num") + 1));
		tellAuthor(s, p, u, "1", content);
		return Reply.ok("评论成功", State.copy(c));
	}

	/** A user likes a post once; data.good_num is the new count. */
	private JsonObject like(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject p = visiblePost(s, r.getInt("bbs_id", 0), userId(u));
		if (p == null)
			return Reply.fail("帖子不存在");
		int id = State.num(p, "id");
		if (has(s, "post_likes", userId(u), "bbs_id", id))
			return Reply.fail("您已经点过赞了");
		s.list("post_likes").add(mark(userId(u), "bbs_id", id));
		p.addProperty("good_num", State.num(p, "good_num") + 1);
		tellAuthor(s, p, u, "2", "赞了你的帖子");
		JsonObject d = new JsonObject();
		d.addProperty("good_num", State.num(p, "good_num"));
		return Reply.ok("点赞成功", d);
	}

	/** A user likes a comment once. */
	private JsonObject commentLike(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject c = s.find("post_comments", "id", r.getInt("comment_id", 0));
		if (c == null)
			return Reply.fail("评论不存在");
		int id = State.num(c, "id");
		if (has(s, "comment_likes", userId(u), "comment_id", id))
			return Reply.fail("您已经点过赞了");
		s.list("comment_likes").add(mark(userId(u), "comment_id", id));
		c.addProperty("good_num", State.num(c, "good_num") + 1);
		return Reply.ok("点赞成功", null);
	}

	/** Collects a post, or drops it from the collection when collected; data.is_collection. */
	private JsonObject collect(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject p = visiblePost(s, r.getInt("bbs_id", 0), userId(u));
		if (p == null)
			return Reply.fail("帖子不存在");
		int id = State.num(p, "id");
		boolean collected = has(s, "post_collects", userId(u), "bbs_id", id);
		if (collected)
			s.list("post_collects").removeIf(o -> State.num(o, "user_id") == userId(u) && State.num(o, "bbs_id") == id);
		else
			s.list("post_collects").add(mark(userId(u), "bbs_id", id));
		JsonObject d = new JsonObject();
		d.addProperty("is_collection", collected ? 0 : 1);
		return Reply.ok(collected ? "已取消收藏" : "收藏成功", d);
	}

	/**
	 * A new post, held for review (ifcheck 0): only in the user's bound community; the
	 * life-around board (types 1) takes posts of approved merchants (store_ifcheck 3) only.
	 */
	private JsonObject send(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		String types = r.get("types");
		String title = r.get("title").trim();
		String content = r.get("content").trim();
		int community = r.getInt("community_id", 0);
		if (!types.equals("1") && !types.equals("2"))
			return Reply.fail("版块不存在");
		if (types.equals("1") && !State.is(u, "store_ifcheck", "3"))
			return Reply.fail("抱歉，您还不是商家，目前不能发帖");
		if (community == 0 || community != State.num(u, "bind_community_id"))
			return Reply.fail("只能在您绑定的小区发帖");
		if (title.isEmpty())
			return Reply.fail("请填写标题");
		if (content.isEmpty())
			return Reply.fail("请填写内容");
		JsonObject p = new JsonObject();
		p.addProperty("id", s.nextId("posts", "id"));
		p.addProperty("user_id", userId(u));
		p.addProperty("types", types);
		p.addProperty("community_id", community);
		p.addProperty("ifcheck", "0");
		p.addProperty("title", title);
		p.addProperty("content", content);
		p.addProperty("nickname", State.str(u, "nickname"));
		p.addProperty("avatar", State.str(u, "avatar"));
		p.addProperty("create_time", now());
		p.addProperty("comment_num", "0");
		p.addProperty("good_num", 0);
		p.addProperty("share_url", "");
		p.add("img_src", images(r, s, "post"));
		s.list("posts").add(p);
		return Reply.ok("发布成功，请等待审核", view(s, p, userId(u)));
	}

	private JsonObject myPosts(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		return Reply.ok("", Reply.page(r, views(s, s.filter("posts", "user_id", userId(u)), userId(u))));
	}

	private JsonObject myFavorites(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject p : s.list("posts"))
			if (approved(p) && has(s, "post_collects", userId(u), "bbs_id", State.num(p, "id")))
				out.add(p);
		return Reply.ok("", Reply.page(r, views(s, out, userId(u))));
	}

	/** The user's comments, newest first, each with the post it belongs to. */
	private JsonObject myComments(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : s.filter("post_comments", "user_id", userId(u))) {
			JsonObject p = s.find("posts", "id", State.num(c, "pid"));
			if (p == null)
				continue;
			JsonObject posting = new JsonObject();
			for (String k : new String[] { "id", "user_id", "title", "content", "img_src" })
				posting.add(k, p.get(k).deepCopy());
			JsonObject comments = new JsonObject();
			for (String k : new String[] { "id", "user_id", "content", "avatar", "nickname", "create_time" })
				comments.add(k, c.get(k).deepCopy());
			comments.addProperty("bbs_id", State.str(p, "id"));
			JsonObject o = new JsonObject();
			o.add("posting", posting);
			o.add("comments", comments);
			out.add(0, o);
		}
		return Reply.ok("", Reply.page(r, out));
	}

	// ---- messages to the estate

	private static JsonObject msgTypes(State s) {
		return s.seed("forum").getAsJsonObject("estate_msg_types");
	}

	/** Orders of the user as the message form lists them (OrderInfo: id, number, time, total). */
	private static List<JsonObject> orders(State s, int userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : s.filter("orders", "user_id", userId)) {
			JsonObject i = new JsonObject();
			i.addProperty("order_id", State.str(o, "order_id"));
			i.addProperty("order_sn", State.str(o, "order_sn"));
			i.addProperty("order_time", State.str(o, "add_time"));
			i.addProperty("total_fee", State.str(o, "order_amount"));
			out.add(i);
		}
		return out;
	}

	private JsonObject msgForm(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject d = new JsonObject();
		d.add("order_list", Reply.array(orders(s, userId(u))));
		d.add("msg_type", msgTypes(s).deepCopy());
		return Reply.ok("", d);
	}

	/** A message of types 1..5; types 3 and 5 concern one of the user's orders. */
	private JsonObject msgAdd(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		String type = r.get("msg_type");
		JsonObject order = null;
		for (JsonObject o : orders(s, userId(u)))
			if (State.is(o, "order_id", r.get("order_id")))
				order = o;
		String error = null;
		if (!msgTypes(s).has(type))
			error = "请选择原因类型";
		else if ((type.equals("3") || type.equals("5")) && order == null)
			error = "请选择订单";
		else if (r.get("msg_title").trim().isEmpty())
			error = "请填写原因标题";
		else if (r.get("user_name").trim().isEmpty())
			error = "请填写联系人姓名";
		else if (r.get("user_mobile").trim().isEmpty())
			error = "请填写联系人电话";
		if (error != null)
			return Reply.fail(error);
		JsonObject m = new JsonObject();
		m.addProperty("id", s.nextId("estate_msgs", "id"));
		m.addProperty("user_id", userId(u));
		m.addProperty("msg_type", type);
		m.addProperty("msg_title", r.get("msg_title").trim());
		m.addProperty("msg_content", r.get("msg_content"));
		m.addProperty("msg_time", now());
		m.add("message_img", images(r, s, "msg"));
		m.addProperty("order_id", order == null ? "" : State.str(order, "order_id"));
		m.addProperty("order_sn", order == null ? "" : State.str(order, "order_sn"));
		m.addProperty("goods_amount", order == null ? "" : State.str(order, "total_fee"));
		m.addProperty("user_name", r.get("user_name").trim());
		m.addProperty("user_mobile", r.get("user_mobile").trim());
		m.addProperty("user_address", r.get("user_address"));
		s.list("estate_msgs").add(m);
		return Reply.ok("留言成功", null);
	}

	private JsonObject msgList(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : s.filter("estate_msgs", "user_id", userId(u)))
			if (State.is(m, "msg_type", r.get("msg_type")))
				out.add(0, State.copy(m));
		return Reply.ok("", Reply.page(r, out));
	}

	// ---- feedback (legacy envelope; the user, if any, from the token)

	private JsonObject feedbackAdd(Request r, State s) {
		JsonObject u = s.user(r);
		JsonArray types = s.seed("forum").getAsJsonArray("feedback_types");
		int type = r.getInt("feedback_type", -1);
		String title = r.get("title").trim();
		String content = r.get("content").trim();
		if (type < 0 || type >= types.size())
			return Reply.legacyFail("请选择反馈类型");
		if (title.isEmpty())
			return Reply.legacyFail("请填写标题");
		if (content.isEmpty())
			return Reply.legacyFail("请填写反馈内容");
		if (content.length() > 100)
			return Reply.legacyFail("反馈内容不能超过100字");
		JsonObject f = new JsonObject();
		f.addProperty("ly_id", String.valueOf(s.nextId("feedback", "ly_id")));
		f.addProperty("member_id", u == null ? "0" : State.str(u, "user_id"));
		f.addProperty("ly_title", title);
		f.addProperty("ly_body", content);
		f.addProperty("ly_time", now());
		f.addProperty("ly_update_time", "");
		f.addProperty("ly_state", "0");
		f.addProperty("ly_type", String.valueOf(type));
		f.addProperty("ly_type_label", types.get(type).getAsString());
		f.addProperty("ly_isshow", "0");
		f.addProperty("ly_reply", "");
		f.addProperty("admin_id", "");
		f.addProperty("ly_phone", r.get("phone"));
		s.list("feedback").add(f);
		return Reply.legacy(null);
	}

	/** The user's feedback, newest first: data for the list screen, the page in content. */
	private JsonObject feedbackList(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject f : s.filter("feedback", "member_id", State.str(u, "user_id")))
			mine.add(0, State.copy(f));
		JsonObject page = Reply.page(r, mine);
		JsonObject content = new JsonObject();
		content.addProperty("totalRows", String.valueOf(mine.size()));
		content.add("items", page.get("list"));
		return Reply.hybrid(page, content);
	}

	// ---- merchants

	/** The user's store application, null when none. */
	static JsonObject store(State s, int userId) {
		return s.find("stores", "user_id", userId);
	}

	/**
	 * The admin's check of a user's application: ifcheck 1 under review, 2 rejected (with the
	 * reason), 3 approved; the user's store_ifcheck follows. Creates an approved store when asked
	 * for one the user never applied for (a merchant of the seed).
	 */
	public static JsonObject check(State s, int userId, int ifcheck, String refuseInfo) {
		synchronized (s) {
			JsonObject st = store(s, userId);
			if (st == null) {
				st = new JsonObject();
				st.addProperty("id", s.nextId("stores", "id"));
				st.addProperty("user_id", userId);
				st.addProperty("uid", userId);
				st.addProperty("title", "阳光家常菜馆");
				st.addProperty("phone", "0755-26100001");
				st.addProperty("address", "科技园路1号底商");
				st.addProperty("remark", "");
				st.addProperty("region_id", "");
				st.addProperty("cat_id", 1);
				st.addProperty("yyzz_img", s.host + "/img/yyzz.png");
				JsonArray imgs = new JsonArray();
				imgs.add(s.host + "/img/store1.png");
				st.add("shijing_img", imgs);
				JsonObject communities = new JsonObject();
				communities.addProperty("1", "阳光小区");
				st.add("community_id", communities);
				st.addProperty("status", 1);
				st.addProperty("create_time", now());
				s.list("stores").add(st);
			}
			st.addProperty("ifcheck", ifcheck);
			st.addProperty("refuse_info", refuseInfo == null ? "" : refuseInfo);
			st.addProperty("update_time", now());
			JsonObject u = s.user(userId);
			u.addProperty("store_ifcheck", String.valueOf(ifcheck));
			u.addProperty("store_id", State.str(st, "id"));
			return st;
		}
	}

	/** store_info (a blank one with ifcheck 0 before any application) and the categories. */
	private JsonObject applyInfo(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject st = store(s, userId(u));
		JsonObject info;
		if (st != null) {
			info = State.copy(st);
			info.remove("user_id");
		} else {
			info = new JsonObject();
			info.addProperty("ifcheck", 0);
			info.addProperty("uid", userId(u));
			info.add("shijing_img", new JsonArray());
			info.add("community_id", new JsonObject());
		}
		JsonObject d = new JsonObject();
		d.add("store_info", info);
		d.add("cat_list", State.copyAll(s.list("yp_categories")));
		return Reply.ok("", d);
	}

	private static boolean isCategory(List<JsonObject> cats, int id) {
		for (JsonObject c : cats) {
			if (State.num(c, "id") == id)
				return true;
			JsonElement child = c.get("child");
			if (child != null && child.isJsonArray()) {
				List<JsonObject> kids = new ArrayList<JsonObject>();
				for (JsonElement e : child.getAsJsonArray())
					kids.add(e.getAsJsonObject());
				if (isCategory(kids, id))
					return true;
			}
		}
		return false;
	}

	/**
	 * An application (none yet, or rejected): goes to review (ifcheck 1). An approved store
	 * (ifcheck 3): its phone, description and photos change. Under review: refused.
	 */
	private JsonObject apply(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject st = store(s, userId(u));
		int ifcheck = st == null ? 0 : State.num(st, "ifcheck");
		if (ifcheck == 1)
			return Reply.fail("您的申请正在审核中");
		String phone = r.get("phone").trim();
		if (ifcheck == 3) {
			if (phone.isEmpty())
				return Reply.fail("商户电话不能为空");
			JsonArray imgs = images(r, s, "store");
			if (imgs.size() == 0)
				return Reply.fail("请至少选择一张店内实景图");
			st.addProperty("phone", phone);
			st.addProperty("remark", r.get("remark").trim());
			st.add("shijing_img", imgs);
			st.addProperty("update_time", now());
			return Reply.ok("修改成功", null);
		}
		JsonObject communities = new JsonObject();
		for (String id : r.array("community_id")) {
			JsonObject c = s.find("communities", "id", id);
			if (c != null)
				communities.addProperty(State.str(c, "id"), State.str(c, "title"));
		}
		Request.Upload licence = r.file("img_yyzz");
		String error = null;
		if (r.get("title").trim().isEmpty())
			error = "商户名称不能为空";
		else if (phone.isEmpty())
			error = "商户电话不能为空";
		else if (r.get("region_id").trim().isEmpty())
			error = "请选商户地址所在城市";
		else if (r.get("address").trim().isEmpty())
			error = "详细地址不能为空";
		else if (!isCategory(s.list("yp_categories"), r.getInt("cat_id", 0)))
			error = "请选择商户类型";
		else if (communities.size() == 0)
			error = "请选择您要入驻的小区";
		else if (licence == null || licence.bytes.length == 0)
			error = "请选择营业执照的图片";
		JsonArray imgs = error == null ? images(r, s, "store") : new JsonArray();
		if (error == null && imgs.size() == 0)
			error = "请至少选择一张店内实景图";
		if (error != null)
			return Reply.fail(error);
		if (st == null) {
			st = new JsonObject();
			st.addProperty("id", s.nextId("stores", "id"));
			st.addProperty("user_id", userId(u));
			st.addProperty("uid", userId(u));
			st.addProperty("create_time", now());
			s.list("stores").add(st);
		}
		st.addProperty("title", r.get("title").trim());
		st.addProperty("phone", phone);
		st.addProperty("address", r.get("address").trim());
		st.addProperty("remark", r.get("remark").trim());
		st.addProperty("region_id", r.get("region_id").trim());
		st.addProperty("cat_id", r.getInt("cat_id", 0));
		st.add("community_id", communities);
		st.addProperty("yyzz_img", s.keepUpload("yyzz_" + s.uploads.size() + ".jpg", licence.bytes));
		st.add("shijing_img", imgs);
		st.addProperty("status", 1);
		check(s, userId(u), 1, "");
		return Reply.ok("提交成功，请等待审核", null);
	}
}
