// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The app server's "activity" module (com.ys.util.CUrl activity/*): hot activities and the
 * activities a user follows. Tables: activities, activityAttentions {user_id, activity_id},
 * activitySupports {user_id, activity_id}, activityUsers {user_id, activity_id, status: 1 pending,
 * 2 refused, 10 signed up, 20 to rate, 30 done}, activityClasses, imGroups (the teams).
 */
public final class ActivityApi implements Router.Api {

	static final String REVIEWED = "已审核";

	@Override
	public void register(Router r) {
		r.app("activity/getHotActivityList.htm", this::getHotActivityList);
		r.app("activity/getAttentionActivityList.htm", this::getAttentionActivityList);
	}

	/** currentPage, pageSize (10): reviewed activities, top ones first, then by hits. */
	Reply getHotActivityList(Request req) {
		List<JSONObject> rows = req.store.where("activities", a -> REVIEWED.equals(a.getString("review_status")));
		rows.sort(Comparator.<JSONObject>comparingInt(a -> a.getBooleanValue("isTop") ? 0 : 1)
				.thenComparing(Comparator.<JSONObject>comparingInt(a -> a.getIntValue("hits")).reversed())
				.thenComparingLong(Store::idNumber));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : rows) {
			out.add(view(req.store, a, req.userId()));
		}
		// nothing at all: -3 (HotFragment); past the end: 3 (HotActivityListActivity's "no more")
		return Reply.page(out, req, 10, "暂无活动", Reply.NO_MORE);
	}

	/** currentPage, pageSize (10): the signed-in user's followed activities, last followed first. */
	Reply getAttentionActivityList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		List<JSONObject> follows = req.store.where("activityAttentions", f -> me.equals(f.getString("user_id")));
		follows.sort(Store.newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject f : follows) {
			JSONObject a = req.store.get("activities", f.getString("activity_id"));
			if (a != null) {
				out.add(view(req.store, a, me));
			}
		}
		return Reply.page(out, req, 10, "暂无关注", Reply.EMPTY);
	}

	/** The fields of com.ys.activity.entity.EXPActivity, for the user (null when signed out). */
	static JSONObject view(Store store, JSONObject a, String userId) {
		String id = a.getString("id");
		JSONObject o = Store.pick(a, "id", "addTime", "class_id", "team_id", "limit_member", "title", "mainPhoto",
				"activityTime", "deadline", "content", "status", "review_status", "support", "hits", "createUser_id",
				"notes", "shareUrl", "share_title", "share_content", "activity_type", "isTop");
		JSONObject cls = store.get("activityClasses", a.getString("class_id"));
		o.put("className", cls == null ? "" : cls.getString("name"));
		JSONObject team = store.get("imGroups", a.getString("team_id"));
		o.put("teamName", team == null ? "" : team.getString("name"));
		JSONObject creator = store.user(a.getString("createUser_id"));
		o.put("createUserName", creator == null ? "" : Pages.name(creator));
		o.put("createUserAvatar", creator == null ? "" : creator.getString("photo"));
		o.put("attention", store.count("activityAttentions", f -> id.equals(f.getString("activity_id"))));
		o.put("attentioned", userId != null && store.first("activityAttentions",
				f -> id.equals(f.getString("activity_id")) && userId.equals(f.getString("user_id"))) != null);
		o.put("supported", userId != null && store.first("activitySupports",
				f -> id.equals(f.getString("activity_id")) && userId.equals(f.getString("user_id"))) != null);
		int joined = store.count("activityUsers", u -> id.equals(u.getString("activity_id")) && u.getIntValue("status") >= 10);
		o.put("joinMember", joined);
		JSONObject mine = userId == null ? null : store.first("activityUsers",
				u -> id.equals(u.getString("activity_id")) && userId.equals(u.getString("user_id")));
		boolean isUser = mine != null && mine.getIntValue("status") != 2;
		o.put("isActivityUser", isUser);
		int limit = a.getIntValue("limit_member");
		o.put("is_apply", userId != null && "报名中".equals(a.getString("status")) && !isUser && (limit == 0 || joined < limit));
		o.put("can_apply", userId != null && userId.equals(a.getString("createUser_id")));
		return o;
	}
}
