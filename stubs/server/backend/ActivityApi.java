// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The app server's "activity" module (com.ys.util.CUrl activity/*, list_zone_phone and the team
 * menu) and the activity pages the detail tabs load. Tables:
 * <ul>
 * <li>activities {id, class_id, team_id, area_id (else the creator's), title, mainPhoto, photos [accessory ids],
 * activityTime, deadline, content, details, notes, review, status (报名中 / 进行中 / 已结束 / 已取消),
 * review_status, limit_member (0 = no limit), support, hits, createUser_id, activity_type, isTop, sign_address,
 * sign_lat, sign_lng (BD-09, as AddressSelectActivity returns them), sign_range (metres, 500)}</li>
 * <li>activityUsers {id, user_id, activity_id, status: 1 pending, 2 refused, 10 signed up, 20 to rate, 30 done}</li>
 * <li>activityAttentions, activitySupports {user_id, activity_id}; activitySigns {user_id, activity_id, lng, lat,
 * sign_address}; activityEvaluations {user_id, activity_id, score, content}</li>
 * <li>activityClasses {id, name, sequence, info}, imGroups (the teams), areas, accessories (phone/addPhoto)</li>
 * </ul>
 */
public final class ActivityApi implements Router.Api {

	static final String REVIEWED = "已审核";
	static final String OPEN = "报名中";
	static final int PENDING = 1;
	static final int REFUSED = 2;
	static final int MEMBER = 10;
	static final int TO_RATE = 20;
	static final int DONE = 30;
	static final int EVALUATE_INTEGRAL = 5;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	@Override
	public void register(Router r) {
		r.app("activity/getHotActivityList.htm", this::getHotActivityList);
		r.app("activity/getAttentionActivityList.htm", this::getAttentionActivityList);
		r.app("activity/getActivityList.htm", this::getActivityList);
		r.app("activity/getFilterActivityClassList.htm", this::getFilterActivityClassList);
		r.app("ImGroup/getActivityMenuImgroupList.htm", this::getActivityMenuImgroupList);
		r.app("phone/list_zone_phone.htm", this::listZone);
		r.app("activity/getUserActivityList.htm", this::getUserActivityList);
		r.app("activity/getActivitiyDetail.htm", this::getActivitiyDetail);
		r.app("activity/getActivityUserList.htm", this::getActivityUserList);
		r.app("activity/saveApplyActivity.htm", this::saveApplyActivity);
		r.app("activity/saveCancleApplyActivity.htm", this::saveCancleApplyActivity);
		r.app("activity/saveApplyQuitActivity.htm", this::saveApplyQuitActivity);
		r.app("activity/saveAttentionActivity.htm", this::saveAttentionActivity);
		r.app("activity/saveSignActivity.htm", this::saveSignActivity);
		r.app("activity/getUserEditActivity.htm", this::getUserEditActivity);
		r.app("activity/saveActivity.htm", this::saveActivity);
		r.app("activity/detail.htm", this::detailPage);
		r.app("activity/review.htm", this::reviewPage);
		r.app("activity/evaluate.htm", this::evaluatePage);
		r.app("activity/saveEvaluateActivity.htm", this::saveEvaluateActivity);
	}

	// ---- lists of EXPActivity

	/** currentPage, pageSize (10): reviewed activities, top ones first, then by hits. */
	Reply getHotActivityList(Request req) {
		List<JSONObject> rows = req.store.where("activities", a -> REVIEWED.equals(a.getString("review_status")));
		rows.sort(Comparator.<JSONObject>comparingInt(a -> a.getBooleanValue("isTop") ? 0 : 1)
				.thenComparing(Comparator.<JSONObject>comparingInt(a -> a.getIntValue("hits")).reversed())
				.thenComparingLong(Store::idNumber));
		// nothing at all: -3 (HotFragment); past the end: 3 (HotActivityListActivity's "no more")
		return Reply.page(views(req, rows), req, 10, "暂无活动", Reply.NO_MORE);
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

	/** currentPage, class_id, area_id, team_id ("" = all), keyWord (in the title): reviewed activities, newest first. */
	Reply getActivityList(Request req) {
		String classId = req.param("class_id", "");
		String areaId = req.param("area_id", "");
		String teamId = req.param("team_id", "");
		String keyWord = req.param("keyWord", "");
		List<JSONObject> rows = req.store.where("activities", a -> REVIEWED.equals(a.getString("review_status"))
				&& (classId.isEmpty() || classId.equals(a.getString("class_id")))
				&& (areaId.isEmpty() || areaId.equals(area(req.store, a)))
				&& (teamId.isEmpty() || teamId.equals(a.getString("team_id")))
				&& String.valueOf(a.getString("title")).contains(keyWord));
		rows.sort(Store.newestFirst());
		return Reply.page(views(req, rows), req, 10, "暂无活动", Reply.EMPTY);
	}

	/** currentPage, status (1, 10, 20, 30, 2): the signed-in user's sign-ups in that state, newest first. */
	Reply getUserActivityList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		int status = req.intParam("status", PENDING);
		List<JSONObject> mine = req.store.where("activityUsers", u -> me.equals(u.getString("user_id")) && u.getIntValue("status") == status);
		mine.sort(Store.newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : mine) {
			JSONObject a = req.store.get("activities", u.getString("activity_id"));
			if (a != null) {
				out.add(view(req.store, a, me));
			}
		}
		return Reply.page(out, req, 10, "暂无活动", Reply.EMPTY);
	}

	// ---- filter menus

	/** List of EXPActivityClass {id, name, sequence, info}. */
	Reply getFilterActivityClassList(Request req) {
		List<JSONObject> rows = req.store.where("activityClasses", c -> true);
		rows.sort(Store.bySequence());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : rows) {
			out.add(Store.pick(c, "id", "name", "sequence", "info"));
		}
		return out.isEmpty() ? Reply.empty("暂无分类") : Reply.ok(out);
	}

	/** List of EXPImGroupMenu {id, name}: the teams. */
	Reply getActivityMenuImgroupList(Request req) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : req.store.table("imGroups")) {
			out.add(Store.pick(g, "id", "name"));
		}
		return out.isEmpty() ? Reply.empty("暂无组织") : Reply.ok(out);
	}

	/** cityName (the located city, e.g. "无锡市"): its districts as ExportArea {id, areaName, parentId, level}. */
	Reply listZone(Request req) {
		String city = req.param("cityName", "");
		JSONObject c = city.isEmpty() ? null : req.store.first("areas", a -> city.equals(a.getString("areaName")));
		List<JSONObject> out = new ArrayList<>();
		if (c != null) {
			for (JSONObject a : req.store.where("areas", a -> c.getString("id").equals(a.getString("parentId")))) {
				out.add(Store.pick(a, "id", "areaName", "parentId", "level"));
			}
		}
		return out.isEmpty() ? Reply.empty("暂无区域") : Reply.ok(out);
	}

	// ---- detail

	/** id: EXPActivityDetail, with the urls of the detail tabs and the user's state. */
	Reply getActivitiyDetail(Request req) {
		JSONObject a = req.store.get("activities", req.param("id", ""));
		if (a == null) {
			return Reply.refuse("活动不存在");
		}
		String me = req.signedIn() ? req.userId() : null;
		String id = a.getString("id");
		JSONObject o = view(req.store, a, me);
		o.put("details", a.getString("details"));
		o.put("detailUrl", Backend.urls().app() + "activity/detail.htm?id=" + id);
		o.put("reviewInfoUrl", Backend.urls().app() + "activity/review.htm?id=" + id);
		o.put("evaluationInfoUrl", Backend.urls().app() + "activity/evaluate.htm?id=" + id);
		JSONObject rated = me == null ? null : req.store.first("activityEvaluations", mine(id, me));
		o.put("evaluated", rated != null);
		o.put("evaludate_tips", rated == null ? "" : "您已评价：" + rated.getString("content"));
		o.put("evaludate_integral", rated == null ? 0 : rated.getIntValue("integral"));
		o.put("is_sign", me != null && req.store.first("activitySigns", mine(id, me)) != null);
		if (a.getString("sign_lat") != null) {
			o.put("signAddress", Store.pick(a, "sign_address", "sign_lng", "sign_lat"));
		}
		return Reply.ok(o);
	}

	/** activityId, currentPage, pageSize (20): the members as EXPActivityUser, with whether each signed in. */
	Reply getActivityUserList(Request req) {
		String id = req.param("activityId", "");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : req.store.where("activityUsers", m -> id.equals(m.getString("activity_id")) && m.getIntValue("status") >= MEMBER)) {
			JSONObject user = req.store.user(u.getString("user_id"));
			if (user != null) {
				JSONObject o = Store.pick(user, "id", "nickName", "imUserid");
				o.put("avatar", user.getString("photo"));
				o.put("mobile", user.getString("phone"));
				o.put("userType", user.getString("identity"));
				o.put("activity_sign", req.store.first("activitySigns", mine(id, user.getString("id"))) != null);
				out.add(o);
			}
		}
		return Reply.page(out, req, 20, "暂无报名成员", Reply.EMPTY);
	}

	// ---- the user's actions

	/** activityId: a sign-up waiting for review. */
	Reply saveApplyActivity(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject a = req.store.get("activities", req.param("activityId", ""));
		if (a == null) {
			return Reply.refuse("活动不存在");
		}
		JSONObject mine = req.store.first("activityUsers", mine(a.getString("id"), req.userId()));
		if (mine != null && mine.getIntValue("status") != REFUSED) {
			return Reply.refuse("您已报名该活动");
		}
		String closed = closed(req.store, a);
		if (closed != null) {
			return Reply.refuse(closed);
		}
		if (mine == null) {
			mine = new JSONObject(true);
			mine.put("user_id", req.userId());
			mine.put("activity_id", a.getString("id"));
			req.store.insert("activityUsers", mine);
		}
		mine.put("status", PENDING);
		mine.put("addTime", Store.now());
		return Reply.message("报名成功，请等待审核");
	}

	/** activityId: withdraws a sign-up still waiting for review. */
	Reply saveCancleApplyActivity(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String id = req.param("activityId", "");
		int n = req.store.delete("activityUsers", u -> mine(id, req.userId()).test(u) && u.getIntValue("status") == PENDING);
		return n == 0 ? Reply.refuse("没有待审核的报名") : Reply.message("已取消报名");
	}

	/** activityId: a member leaves the activity. */
	Reply saveApplyQuitActivity(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String id = req.param("activityId", "");
		int n = req.store.delete("activityUsers", u -> mine(id, req.userId()).test(u) && u.getIntValue("status") >= MEMBER);
		return n == 0 ? Reply.refuse("您不是该活动的成员") : Reply.message("已退出活动");
	}

	/** activityId, type (0 follow, 1 unfollow): data is the new state. */
	Reply saveAttentionActivity(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject a = req.store.get("activities", req.param("activityId", ""));
		if (a == null) {
			return Reply.refuse("活动不存在");
		}
		Predicate<JSONObject> mine = mine(a.getString("id"), req.userId());
		req.store.delete("activityAttentions", mine);
		if ("1".equals(req.param("type", "0"))) {
			return Reply.ok("false", "已取消关注");
		}
		JSONObject f = new JSONObject(true);
		f.put("user_id", req.userId());
		f.put("activity_id", a.getString("id"));
		req.store.insert("activityAttentions", f);
		return Reply.ok("true", "关注成功");
	}

	/**
	 * activityId, lng, lat (GCJ-02, the phone's fix), sign_address: a member signs in once, within
	 * sign_range metres of the activity's sign-in point (kept in BD-09) when it has one.
	 */
	Reply saveSignActivity(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject a = req.store.get("activities", req.param("activityId", ""));
		if (a == null) {
			return Reply.refuse("活动不存在");
		}
		String id = a.getString("id");
		Predicate<JSONObject> mine = mine(id, req.userId());
		if (req.store.first("activityUsers", u -> mine.test(u) && u.getIntValue("status") >= MEMBER) == null) {
			return Reply.refuse("您不是该活动的成员");
		}
		if (req.store.first("activitySigns", mine) != null) {
			return Reply.refuse("您已签到");
		}
		if (a.getString("sign_lat") != null) {
			double lat = number(req.param("lat"));
			double lng = number(req.param("lng"));
			if (Double.isNaN(lat) || Double.isNaN(lng)) {
				return Reply.refuse("未获取到您的位置，请开启定位后重试");
			}
			double[] point = bd09ToGcj02(number(a.getString("sign_lat")), number(a.getString("sign_lng")));
			long metres = Math.round(distance(point[0], point[1], lat, lng));
			int range = a.getIntValue("sign_range") > 0 ? a.getIntValue("sign_range") : 500;
			if (metres > range) {
				return Reply.refuse("您不在签到范围内，距签到地点约" + metres + "米");
			}
		}
		JSONObject s = new JSONObject(true);
		s.put("user_id", req.userId());
		s.put("activity_id", id);
		s.put("lng", req.param("lng"));
		s.put("lat", req.param("lat"));
		s.put("sign_address", req.param("sign_address"));
		req.store.insert("activitySigns", s);
		return Reply.message("签到成功");
	}

	// ---- publish and edit

	/** id: EXPEditActivity of an activity the user created ("" or "null": a new one, nothing to load). */
	Reply getUserEditActivity(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String id = req.param("id", "null");
		if ("null".equals(id)) {
			return Reply.empty("新活动");
		}
		JSONObject a = req.store.get("activities", id);
		if (a == null || !mayEdit(req, a)) {
			return Reply.refuse("不能编辑该活动");
		}
		JSONObject o = Store.pick(a, "id", "addTime", "class_id", "team_id", "limit_member", "title", "deadline",
				"activityTime", "content", "notes");
		JSONObject cls = req.store.get("activityClasses", a.getString("class_id"));
		o.put("className", cls == null ? "" : cls.getString("name"));
		JSONObject team = req.store.get("imGroups", a.getString("team_id"));
		o.put("teamName", team == null ? "" : team.getString("name"));
		JSONArray photos = new JSONArray();
		for (String p : photoIds(a)) {
			JSONObject acc = req.store.get("accessories", p);
			if (acc != null) {
				JSONObject ph = Store.pick(acc, "id", "originalFilename");
				ph.put("url", acc.getString("path"));
				photos.add(ph);
			}
		}
		o.put("photos", photos);
		if (a.getString("sign_lat") != null) {
			o.put("signAddress", Store.pick(a, "sign_address", "sign_lng", "sign_lat"));
		}
		return Reply.ok(o);
	}

	/**
	 * id ("" / "null" for a new one), title, limit_member, class_id, start_time, deadline, details,
	 * photos ("id1,id2", from phone/addPhoto), sign_lng, sign_lat, sign_address. A new activity
	 * waits for review.
	 */
	Reply saveActivity(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String id = req.param("id", "null");
		JSONObject a = "null".equals(id) ? null : req.store.get("activities", id);
		if (!"null".equals(id) && (a == null || !mayEdit(req, a))) {
			return Reply.refuse("不能编辑该活动");
		}
		String title = req.param("title", "");
		String start = req.param("start_time", "");
		String deadline = req.param("deadline", "");
		String classId = req.param("class_id", "null");
		if (title.isEmpty()) {
			return Reply.refuse("请填写活动标题");
		}
		if (Store.time(start) == null) {
			return Reply.refuse("请选择活动时间");
		}
		if (Store.time(deadline) == null) {
			return Reply.refuse("请选择报名截止时间");
		}
		if (req.store.get("activityClasses", classId) == null) {
			return Reply.refuse("请选择活动类型");
		}
		if (a == null) {
			a = new JSONObject(true);
			a.put("createUser_id", req.userId());
			JSONObject team = req.store.first("imGroups", g -> g.getJSONArray("members") != null
					&& g.getJSONArray("members").contains(req.userId()));
			a.put("team_id", team == null ? "" : team.getString("id"));
			a.put("status", OPEN);
			a.put("review_status", "待审核");
			a.put("activity_type", "普通活动");
			a.put("support", 0);
			a.put("hits", 0);
			req.store.insert("activities", a);
		}
		a.put("title", title);
		a.put("class_id", classId);
		a.put("activityTime", start);
		a.put("deadline", deadline);
		a.put("content", req.param("details", ""));
		a.put("limit_member", req.intParam("limit_member", 0));
		JSONArray photos = new JSONArray();
		for (String p : req.param("photos", "").split(",")) {
			if (!p.trim().isEmpty() && req.store.get("accessories", p.trim()) != null) {
				photos.add(p.trim());
			}
		}
		a.put("photos", photos);
		if (!photos.isEmpty()) {
			a.put("mainPhoto", req.store.get("accessories", photos.getString(0)).getString("path"));
		}
		String lat = req.param("sign_lat", "");
		if (!Double.isNaN(number(lat))) {
			a.put("sign_lat", lat);
			a.put("sign_lng", req.param("sign_lng", ""));
			a.put("sign_address", req.param("sign_address", ""));
		}
		return Reply.message("提交成功，请等待审核");
	}

	// ---- the pages of the detail tabs

	/** id: the activity's introduction. */
	Reply detailPage(Request req) {
		JSONObject a = req.store.get("activities", req.param("id", ""));
		if (a == null) {
			return Reply.html(Pages.html("活动详情", "<p>活动不存在</p>"));
		}
		return Reply.html(Pages.html(a.getString("title"), "<p>活动时间：" + Pages.escape(a.getString("activityTime")) + "</p>"
				+ "<p>签到地点：" + Pages.escape(a.getString("sign_address")) + "</p>"
				+ "<p>" + Pages.escape(a.getString("content")) + "</p><p>" + Pages.escape(a.getString("notes")) + "</p>"));
	}

	/** id: what the organisers wrote after the activity. */
	Reply reviewPage(Request req) {
		JSONObject a = req.store.get("activities", req.param("id", ""));
		String review = a == null ? null : a.getString("review");
		return Reply.html(Pages.html("活动回顾", review == null || review.isEmpty() ? "<p>暂无活动回顾</p>" : "<p>" + Pages.escape(review) + "</p>"));
	}

	/** id: the evaluation form, for a member whose activity waits for a rating (status 20). */
	Reply evaluatePage(Request req) {
		JSONObject a = req.store.get("activities", req.param("id", ""));
		if (a == null || !req.signedIn()) {
			return Reply.html(Pages.html("活动评价", "<p>请先登录后再评价。</p>"));
		}
		String id = a.getString("id");
		JSONObject rated = req.store.first("activityEvaluations", mine(id, req.userId()));
		if (rated != null) {
			return Reply.html(Pages.html("活动评价", "<p>您已评价：" + Pages.escape(rated.getString("content")) + "</p>"));
		}
		if (req.store.first("activityUsers", u -> mine(id, req.userId()).test(u) && u.getIntValue("status") == TO_RATE) == null) {
			return Reply.html(Pages.html("活动评价", "<p>活动结束后，参加活动的志愿者可以评价。</p>"));
		}
		return Reply.html(Pages.html("活动评价", "<form method=\"post\" action=\"saveEvaluateActivity.htm\">"
				+ "<input type=\"hidden\" name=\"activityId\" value=\"" + Pages.escape(id) + "\">"
				+ "<p>评分：<select name=\"score\"><option>5</option><option>4</option><option>3</option><option>2</option><option>1</option></select></p>"
				+ "<p><textarea name=\"content\" rows=\"4\" placeholder=\"说说您的感受\"></textarea></p>"
				+ "<p><button type=\"submit\">提交评价</button></p></form>"));
	}

	/** activityId, score, content (the form above): the rating, points for it, and the sign-up is done. */
	Reply saveEvaluateActivity(Request req) {
		String id = req.param("activityId", "");
		JSONObject mine = !req.signedIn() ? null : req.store.first("activityUsers",
				u -> mine(id, req.userId()).test(u) && u.getIntValue("status") == TO_RATE);
		if (mine == null) {
			return Reply.html(Pages.html("活动评价", "<p>不能评价该活动。</p>"));
		}
		JSONObject e = new JSONObject(true);
		e.put("user_id", req.userId());
		e.put("activity_id", id);
		e.put("score", req.intParam("score", 5));
		e.put("content", req.param("content", "好评"));
		e.put("integral", EVALUATE_INTEGRAL);
		req.store.insert("activityEvaluations", e);
		mine.put("status", DONE);
		JSONObject user = req.user();
		user.put("integral", user.getIntValue("integral") + EVALUATE_INTEGRAL);
		return Reply.html(Pages.html("活动评价", "<p>评价成功，获得" + EVALUATE_INTEGRAL + "积分。</p>"));
	}

	// ---- helpers

	private static List<JSONObject> views(Request req, List<JSONObject> rows) {
		String me = req.signedIn() ? req.userId() : null;
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : rows) {
			out.add(view(req.store, a, me));
		}
		return out;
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
		o.put("attentioned", userId != null && store.first("activityAttentions", mine(id, userId)) != null);
		o.put("supported", userId != null && store.first("activitySupports", mine(id, userId)) != null);
		o.put("joinMember", store.count("activityUsers", u -> id.equals(u.getString("activity_id")) && u.getIntValue("status") >= MEMBER));
		JSONObject mine = userId == null ? null : store.first("activityUsers", mine(id, userId));
		int status = mine == null ? 0 : mine.getIntValue("status");
		// the bottom bar: a member may quit; a pending sign-up may be withdrawn; otherwise sign up while it is open
		o.put("isActivityUser", status >= MEMBER);
		o.put("is_apply", status == PENDING);
		o.put("can_apply", userId != null && (status == PENDING || closed(store, a) == null));
		return o;
	}

	/** Why the activity takes no sign-up now, or null when it does. */
	static String closed(Store store, JSONObject a) {
		if (!OPEN.equals(a.getString("status")) || !REVIEWED.equals(a.getString("review_status"))) {
			return "活动不在报名中";
		}
		LocalDateTime deadline = Store.time(a.getString("deadline"));
		if (deadline != null && LocalDateTime.now().isAfter(deadline)) {
			return "报名已截止";
		}
		String id = a.getString("id");
		int limit = a.getIntValue("limit_member");
		if (limit > 0 && store.count("activityUsers", u -> id.equals(u.getString("activity_id")) && u.getIntValue("status") >= MEMBER) >= limit) {
			return "报名人数已满";
		}
		return null;
	}

	private static Predicate<JSONObject> mine(String activityId, String userId) {
		return r -> activityId.equals(r.getString("activity_id")) && userId.equals(r.getString("user_id"));
	}

	/** The activity's area: its own, else its creator's. */
	private static String area(Store store, JSONObject a) {
		if (a.getString("area_id") != null) {
			return a.getString("area_id");
		}
		JSONObject creator = store.user(a.getString("createUser_id"));
		return creator == null ? null : creator.getString("area_id");
	}

	private static boolean mayEdit(Request req, JSONObject a) {
		return req.userId().equals(a.getString("createUser_id")) || "管理员".equals(req.user().getString("identity"));
	}

	private static List<String> photoIds(JSONObject a) {
		JSONArray photos = a.getJSONArray("photos");
		return photos == null ? new ArrayList<>() : photos.toJavaList(String.class);
	}

	private static double number(String s) {
		try {
			return s == null || s.trim().isEmpty() ? Double.NaN : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** {lat, lng} of a BD-09 point in GCJ-02. */
	static double[] bd09ToGcj02(double lat, double lng) {
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] {z * Math.sin(theta), z * Math.cos(theta)};
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a1 = Math.toRadians(lat1);
		double a2 = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((a1 - a2) / 2), 2)
				+ Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(Math.toRadians(lng1 - lng2) / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}
}
