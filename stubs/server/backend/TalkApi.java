// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The talk server (com.elretec.talk.CUrl, base /alf/): same sessions and users as the app server.
 * Tables: friendships {user_id, friend_id} (one row each way), friendApplies {user_id, to_user_id,
 * title, reviewStatus 0 pending / 1 agreed / 2 refused}, groupInvitations {user_id, to_user_id,
 * imgroup_id, reviewStatus}, groupApplies {user_id, imgroup_id, title, reviewStatus}, imGroups
 * {owner_id, managers[], members[] ...}, userMessages {user_id, title, read}.
 */
public final class TalkApi implements Router.Api {

	@Override
	public void register(Router r) {
		r.talk("ImUser/getImMessageIndex.htm", this::getImMessageIndex);
		r.talk("ImUser/getUnhandleCount.htm", this::getUnhandleCount);
		r.talk("ImUser/getAllFriends.htm", this::getAllFriends);
		r.talk("ImUser/getAllUserList.htm", this::getAllUserList);
		r.talk("ImUser/getUserDetail.htm", this::getUserDetail);
		r.talk("ImUser/saveApplyUserFriend.htm", this::saveApplyUserFriend);
		r.talk("ImUser/deleteUserFriend.htm", this::deleteUserFriend);
		r.talk("ImUser/getReviewApplyUserFriendList.htm", this::getReviewApplyUserFriendList);
		r.talk("ImUser/saveReviewApplyUserFriend.htm", this::saveReviewApplyUserFriend);
		r.talk("ImAction/getUserInfo.htm", this::getImUserInfo);
		r.talk("ImAction/getListUserInfo.htm", this::getListImUserInfo);
	}

	/** A user row as the chat's EaseUser: IM id, nickname, avatar. */
	private static JSONObject easeUser(JSONObject user) {
		JSONObject o = new JSONObject(true);
		o.put("username", user.getString("imUserid"));
		o.put("nickname", Pages.name(user));
		o.put("avatar", user.getString("photo"));
		return o;
	}

	/** imUserid: that user as EaseUser. */
	Reply getImUserInfo(Request req) {
		String imUserid = req.param("imUserid", "");
		JSONObject user = req.store.first("users", u -> imUserid.equals(u.getString("imUserid")));
		return user == null ? Reply.refuse("用户不存在") : Reply.ok(easeUser(user));
	}

	/** imUserids (comma-joined): the known ones as EaseUser, in the asked order. */
	Reply getListImUserInfo(Request req) {
		List<JSONObject> out = new ArrayList<>();
		for (String imUserid : req.param("imUserids", "").split(",")) {
			JSONObject user = req.store.first("users", u -> imUserid.equals(u.getString("imUserid")));
			if (user != null) {
				out.add(easeUser(user));
			}
		}
		return Reply.ok(out);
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

	/** The number of the user's pending items (the talk tab's badge). */
	Reply getUnhandleCount(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		Counts c = counts(req.store, req.userId());
		return Reply.ok(c.friendApplies.size() + c.invitations.size() + c.groupApplies.size() + c.messages.size());
	}

	// ---- friends (table friendships {user_id, friend_id}, one row each way)

	static boolean friends(Store store, String me, String other) {
		return store.first("friendships", f -> me.equals(f.getString("user_id")) && other.equals(f.getString("friend_id"))) != null;
	}

	/** ExportUserBase of a user row. */
	static JSONObject userBase(JSONObject user) {
		JSONObject o = new JSONObject(true);
		o.put("id", user.getString("id"));
		o.put("nickName", Pages.name(user));
		o.put("avatar", user.getString("photo"));
		o.put("imUserid", user.getString("imUserid"));
		return o;
	}

	private static boolean matches(JSONObject user, String keyWord) {
		return keyWord == null || Pages.name(user).contains(keyWord)
				|| String.valueOf(user.getString("nickName")).contains(keyWord) || String.valueOf(user.getString("phone")).contains(keyWord);
	}

	/** currentPage, pageSize, keyWord: the user's friends as ExportUserBase; none is an empty list. */
	Reply getAllFriends(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String keyWord = req.param("keyWord", null);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject f : req.store.where("friendships", f -> req.userId().equals(f.getString("user_id")))) {
			JSONObject user = req.store.user(f.getString("friend_id"));
			if (user != null && matches(user, keyWord)) {
				out.add(userBase(user));
			}
		}
		return out.isEmpty() ? Reply.ok(out) : Reply.page(out, req, 20, "暂无好友", Reply.EMPTY);
	}

	/** currentPage, keyWord (name or phone): the other users as ExportUserBase, ten a page. */
	Reply getAllUserList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String keyWord = req.param("keyWord", null);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject user : req.store.where("users", u -> !req.userId().equals(u.getString("id")) && matches(u, keyWord))) {
			out.add(userBase(user));
		}
		return Reply.page(out, req, 10, "未找到用户", Reply.EMPTY);
	}

	/** userId or the IM user id (the signed-in user when absent): ExportUserFrient. */
	Reply getUserDetail(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String userId = req.param("userId", req.userId());
		JSONObject user = req.store.user(userId);
		if (user == null) {
			// the chat's avatar and details links (ChatFragment) send the IM user id
			user = req.store.first("users", u -> userId.equals(u.getString("imUserid")));
		}
		if (user == null) {
			return Reply.refuse("用户不存在");
		}
		String id = user.getString("id");
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("imUserid", user.getString("imUserid"));
		o.put("nickName", Pages.name(user));
		o.put("photoUrl", user.getString("photo"));
		o.put("profile", user.getString("profile") == null ? "" : user.getString("profile"));
		o.put("mobile", user.getString("phone"));
		o.put("telphone", user.getString("telphone") == null ? "" : user.getString("telphone"));
		o.put("email", user.getString("email") == null ? "" : user.getString("email"));
		o.put("friend", friends(req.store, req.userId(), id));
		o.put("qrcodeUrl", Backend.urls().root() + "img/qrcode_user_" + id + ".png?w=400&h=400");
		return Reply.ok(o);
	}

	/** toUserId, title: a friend request, pending until the other user reviews it. */
	Reply saveApplyUserFriend(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		JSONObject to = req.store.user(req.param("toUserId", null));
		if (to == null) {
			return Reply.refuse("用户不存在");
		}
		String toId = to.getString("id");
		if (me.equals(toId)) {
			return Reply.refuse("不能添加自己为好友");
		}
		if (friends(req.store, me, toId)) {
			return Reply.refuse("你们已经是好友了");
		}
		if (req.store.first("friendApplies", a -> me.equals(a.getString("user_id")) && toId.equals(a.getString("to_user_id"))
				&& a.getIntValue("reviewStatus") == 0) != null) {
			return Reply.refuse("已发送过申请，请等待对方验证");
		}
		JSONObject apply = new JSONObject(true);
		apply.put("user_id", me);
		apply.put("to_user_id", toId);
		apply.put("title", req.param("title", ""));
		apply.put("reviewStatus", 0);
		req.store.insert("friendApplies", apply);
		return Reply.message("好友申请已发送，等待对方验证");
	}

	/** friendId: ends the friendship both ways. */
	Reply deleteUserFriend(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		String other = req.param("friendId", "");
		if (!friends(req.store, me, other)) {
			return Reply.refuse("对方不是你的好友");
		}
		req.store.delete("friendships", f -> (me.equals(f.getString("user_id")) && other.equals(f.getString("friend_id")))
				|| (other.equals(f.getString("user_id")) && me.equals(f.getString("friend_id"))));
		return Reply.message("已删除好友");
	}

	/** currentPage: requests sent to the user, newest first, as ExportApplyUserFriendEntity. */
	Reply getReviewApplyUserFriendList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		List<JSONObject> applies = req.store.where("friendApplies", a -> req.userId().equals(a.getString("to_user_id")));
		applies.sort(Store.newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : applies) {
			JSONObject from = req.store.user(a.getString("user_id"));
			JSONObject o = new JSONObject(true);
			o.put("id", a.getString("id"));
			o.put("userId", a.getString("user_id"));
			o.put("userName", from == null ? "" : Pages.name(from));
			o.put("avatar", from == null ? "" : from.getString("photo"));
			o.put("title", a.getString("title"));
			o.put("reviewStatus", a.getIntValue("reviewStatus"));
			out.add(o);
		}
		return Reply.page(out, req, 10, "暂无好友申请", Reply.EMPTY);
	}

	/** applyUserFriendId, reviewStatus (1 agree, 0 refuse; stored as 1 / 2): agreeing makes both friends. */
	Reply saveReviewApplyUserFriend(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		JSONObject apply = req.store.get("friendApplies", req.param("applyUserFriendId", null));
		if (apply == null || !me.equals(apply.getString("to_user_id"))) {
			return Reply.refuse("申请不存在");
		}
		if (apply.getIntValue("reviewStatus") != 0) {
			return Reply.refuse("该申请已处理");
		}
		boolean agree = req.intParam("reviewStatus", 0) == 1;
		apply.put("reviewStatus", agree ? 1 : 2);
		if (!agree) {
			return Reply.message("已拒绝");
		}
		String other = apply.getString("user_id");
		for (String[] pair : new String[][] {{me, other}, {other, me}}) {
			if (!friends(req.store, pair[0], pair[1])) {
				JSONObject f = new JSONObject(true);
				f.put("user_id", pair[0]);
				f.put("friend_id", pair[1]);
				req.store.table("friendships").add(f);
			}
		}
		return Reply.message("已添加为好友");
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
}
