// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The talk server (com.elretec.talk.CUrl, base /alf/): same sessions and users as the app server.
 * Tables: friendApplies {user_id, to_user_id, title, reviewStatus 0 pending / 1 agreed / 2
 * refused}, groupInvitations {user_id, to_user_id, imgroup_id, reviewStatus}, groupApplies
 * {user_id, imgroup_id, title, reviewStatus}, imGroups {owner_id, managers[], members[] ...},
 * userMessages {user_id, title, read}.
 */
public final class TalkApi implements Router.Api {

	@Override
	public void register(Router r) {
		r.talk("ImUser/getImMessageIndex.htm", this::getImMessageIndex);
		r.talk("ImUser/getUnhandleCount.htm", this::getUnhandleCount);
	}

	/** UserMessageIndexJson of the signed-in user: unread counts with the latest item as hint. */
	Reply getImMessageIndex(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		Counts c = counts(req.store, req.userId());
		JSONObject o = new JSONObject(true);
		o.put("generalUnread", c.messages.size());
		o.put("generalHint", c.messages.isEmpty() ? "" : c.messages.get(0).getString("title"));
		o.put("invitationGroupUnread", c.invitations.size());
		o.put("invitationGroupHint", c.invitations.isEmpty() ? "" : invitationHint(req.store, c.invitations.get(0)));
		o.put("appyFriendUnread", c.friendApplies.size());
		o.put("appyFriendHint", c.friendApplies.isEmpty() ? "" : friendHint(req.store, c.friendApplies.get(0)));
		o.put("userAplyJnGrpCnt", c.groupApplies.size());
		return Reply.ok(o);
	}

	/** List of UnreadMenuItem {resId, title, message (count), hint}, one per kind of pending item. */
	Reply getUnhandleCount(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		Store store = req.store;
		Counts c = counts(store, req.userId());
		List<JSONObject> out = new ArrayList<>();
		out.add(item("新的好友", c.friendApplies.size(), c.friendApplies.isEmpty() ? "" : friendHint(store, c.friendApplies.get(0))));
		out.add(item("服务队邀请", c.invitations.size(), c.invitations.isEmpty() ? "" : invitationHint(store, c.invitations.get(0))));
		out.add(item("入队申请", c.groupApplies.size(), c.groupApplies.isEmpty() ? "" : applyHint(store, c.groupApplies.get(0))));
		out.add(item("消息通知", c.messages.size(), c.messages.isEmpty() ? "" : c.messages.get(0).getString("title")));
		return Reply.ok(out);
	}

	private static JSONObject item(String title, int count, String hint) {
		JSONObject o = new JSONObject(true);
		o.put("resId", 0);
		o.put("title", title);
		o.put("message", count);
		o.put("hint", hint);
		return o;
	}

	/** The user's pending items, newest first. */
	private record Counts(List<JSONObject> friendApplies, List<JSONObject> invitations, List<JSONObject> groupApplies,
			List<JSONObject> messages) {
	}

	private static Counts counts(Store store, String me) {
		List<JSONObject> friendApplies = store.where("friendApplies",
				a -> me.equals(a.getString("to_user_id")) && a.getIntValue("reviewStatus") == 0);
		List<JSONObject> invitations = store.where("groupInvitations",
				a -> me.equals(a.getString("to_user_id")) && a.getIntValue("reviewStatus") == 0);
		List<JSONObject> groupApplies = store.where("groupApplies", a -> {
			JSONObject g = store.get("imGroups", a.getString("imgroup_id"));
			return a.getIntValue("reviewStatus") == 0 && g != null && manages(g, me);
		});
		List<JSONObject> messages = store.where("userMessages",
				m -> me.equals(m.getString("user_id")) && !m.getBooleanValue("read"));
		friendApplies.sort(Store.newestFirst());
		invitations.sort(Store.newestFirst());
		groupApplies.sort(Store.newestFirst());
		messages.sort(Store.newestFirst());
		return new Counts(friendApplies, invitations, groupApplies, messages);
	}

	static boolean manages(JSONObject group, String userId) {
		return userId.equals(group.getString("owner_id"))
				|| (group.getJSONArray("managers") != null && group.getJSONArray("managers").contains(userId));
	}

	private static String friendHint(Store store, JSONObject apply) {
		JSONObject from = store.user(apply.getString("user_id"));
		return (from == null ? "有人" : Pages.name(from)) + "申请加你为好友";
	}

	private static String invitationHint(Store store, JSONObject invitation) {
		JSONObject g = store.get("imGroups", invitation.getString("imgroup_id"));
		return (g == null ? "服务队" : g.getString("name")) + "邀请你加入";
	}

	private static String applyHint(Store store, JSONObject apply) {
		JSONObject from = store.user(apply.getString("user_id"));
		JSONObject g = store.get("imGroups", apply.getString("imgroup_id"));
		return (from == null ? "有人" : Pages.name(from)) + "申请加入" + (g == null ? "服务队" : g.getString("name"));
	}
}
