/*
 * Stand-in for the shop's PHP back end (api.php), test code only: the user's messages (list and
 * detail, which marks a message read) and the campaign pages a banner of type 4 opens.
 * Collections: messages (seed/account.json), activities and the banner that opens one
 * (seed/info.json).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class InfoApi implements StubServer.Api {

	@Override
	public void register(Map<String, StubServer.Handler> routes) {
		routes.put("message.list", this::messages);
		routes.put("message.detail", this::message);
		routes.put("activity.detail", this::activity);
	}

	/** The logged-in user's messages, newest first, paged. */
	private JsonObject messages(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		List<JsonObject> mine = s.filter("messages", "user_id", State.num(u, "user_id"));
		Collections.sort(mine, (a, b) -> Long.compare(Long.parseLong(State.str(b, "create_time")),
				Long.parseLong(State.str(a, "create_time"))));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : mine)
			out.add(State.copy(m));
		return Reply.ok("", Reply.page(r, out));
	}

	/** One message of the user, titled after the post it is about; reading it marks it read. */
	private JsonObject message(Request r, State s) {
		JsonObject u = s.user(r);
		if (u == null)
			return Reply.needLogin();
		JsonObject m = s.find("messages", "id", r.get("id"));
		if (m == null || State.num(m, "user_id") != State.num(u, "user_id"))
			return Reply.fail("消息不存在");
		m.addProperty("is_read", 1);
		JsonObject d = State.copy(m);
		if (!d.has("title"))
			d.addProperty("title", State.str(m, "source_user_name") + ("2".equals(State.str(m, "types")) ? " 赞了《" : " 评论了《")
					+ State.str(m, "source_title") + "》");
		return Reply.ok("", d);
	}

	/** A campaign page: its name, banner (with size) and items. */
	private JsonObject activity(Request r, State s) {
		JsonObject a = s.find("activities", "id", r.get("id"));
		return a == null ? Reply.fail("活动不存在") : Reply.ok("", State.copy(a));
	}
}
