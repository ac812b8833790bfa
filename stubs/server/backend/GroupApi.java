// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The talk server's group endpoints (com.elretec.talk.CUrl ImGroup/*) and its logo upload
 * (phone/addPhoto). Tables: imGroups {name, hx_group_id, logoUrl, description, notice, owner_id,
 * managers[], members[], followers[], official, approval, emImGroupClass}, groupApplies {user_id,
 * imgroup_id, title, reviewStatus 0 pending / 1 agreed / 2 refused}, groupInvitations {user_id
 * (who invites), to_user_id, imgroup_id, reviewStatus}, groupManagerApplies {user_id, imgroup_id,
 * title}. The app sends reviewStatus 1 to agree and 0 to refuse; a refusal is kept as 2.
 */
public final class GroupApi implements Router.Api {

	@Override
	public void register(Router r) {
		r.talk("phone/addPhoto.htm", this::addPhoto);
		r.talk("ImGroup/getUserImgroupList.htm", this::getUserImgroupList);
		r.talk("ImGroup/getAttentionImgroupList.htm", this::getAttentionImgroupList);
		r.talk("ImGroup/getRecommendImgroupList.htm", this::getRecommendImgroupList);
		r.talk("ImGroup/getRankImgroupList.htm", this::getRankImgroupList);
		r.talk("ImGroup/getImGroupDetail.htm", this::getImGroupDetail);
		r.talk("ImGroup/getMemberListByGroupid.htm", this::getMemberListByGroupid);
		r.talk("ImGroup/saveApplyImgroup.htm", this::saveApplyImgroup);
		r.talk("ImGroup/saveApplyGroupManager.htm", this::saveApplyGroupManager);
		r.talk("ImGroup/saveQucikFromImgroup.htm", this::saveQucikFromImgroup);
		r.talk("ImGroup/getReviewInvitationImGroupList.htm", this::getReviewInvitationImGroupList);
		r.talk("ImGroup/saveReviewInvitationImGroup.htm", this::saveReviewInvitationImGroup);
		r.talk("ImGroup/saveApplyCreateImgroup.htm", this::saveApplyCreateImgroup);
		r.talk("ImGroup/saveAddImGroupInvitation.htm", req -> invite(req, "usersIds"));
		r.talk("ImGroup/saveInvitationUserImGroup.htm", req -> invite(req, "toUserIds"));
		r.talk("ImGroup/saveEditImGroup.htm", this::saveEditImGroup);
		r.talk("ImGroup/deleteMemberFromImgroup.htm", this::deleteMemberFromImgroup);
		r.talk("ImGroup/saveTransferGroupManager.htm", this::saveTransferGroupManager);
		r.talk("ImGroup/getReviewApplyImgroupList.htm", this::getReviewApplyImgroupList);
		r.talk("ImGroup/saveReviewApplyImgroup.htm", this::saveReviewApplyImgroup);
		r.talk("ImGroup/saveDeleteReviewApplyImgroup.htm", this::saveDeleteReviewApplyImgroup);
		r.talk("ImGroup/saveDissolveFromImgroup.htm", this::saveDissolveFromImgroup);
	}

	/** The app server's upload, answered also as ExportFile (downLoadUrl) for the group logo. */
	Reply addPhoto(Request req) {
		Reply r = new UserApi().addPhoto(req);
		JSONObject o = JSON.parseObject(r.text());
		JSONObject data = o.getJSONObject("data");
		if (data == null) {
			return r;
		}
		data.put("downLoadUrl", data.getString("path"));
		return Reply.ok(data, o.getString("message"));
	}

	// ---- lists of groups (ExportImGroupListEntity)

	/** userId (the signed-in user when absent), currentPage: the groups the user belongs to. */
	Reply getUserImgroupList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String user = req.param("userId", req.userId());
		return groups(req, g -> has(g, "members", user), null, "还没有加入服务队");
	}

	/** The groups the signed-in user follows. */
	Reply getAttentionImgroupList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		return groups(req, g -> has(g, "followers", req.userId()), null, "还没有关注的服务队");
	}

	/** The groups the signed-in user is not in, official first. */
	Reply getRecommendImgroupList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		return groups(req, g -> !has(g, "members", req.userId()),
				Comparator.comparing((JSONObject g) -> !g.getBooleanValue("official")), "暂无推荐的服务队");
	}

	/** All groups, most members first. */
	Reply getRankImgroupList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		return groups(req, g -> true, Comparator.comparingInt((JSONObject g) -> -size(g, "members")), "暂无服务队");
	}

	private static Reply groups(Request req, Predicate<JSONObject> p, Comparator<JSONObject> order, String empty) {
		List<JSONObject> rows = req.store.where("imGroups", p);
		if (order != null) {
			rows.sort(order);
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : rows) {
			JSONObject o = Store.pick(g, "id", "name", "description", "hx_group_id", "logoUrl", "notice");
			o.put("members", size(g, "members"));
			o.put("official", g.getBooleanValue("official"));
			o.put("groupOwner", req.userId().equals(g.getString("owner_id")));
			o.put("groupManager", TalkApi.manages(g, req.userId()));
			out.add(o);
		}
		return Reply.page(out, req, 10, empty, Reply.EMPTY);
	}

	// ---- one group

	/**
	 * imgroupId (or the chat's hx_group_id, which the group chat's details link sends):
	 * ExportImGroupEntity, with the signed-in user's groupMember / groupManager.
	 */
	Reply getImGroupDetail(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String id = req.param("imgroupId", "");
		JSONObject g = req.store.get("imGroups", id);
		if (g == null) {
			g = req.store.first("imGroups", r -> id.equals(r.getString("hx_group_id")));
		}
		if (g == null) {
			return Reply.refuse("服务队不存在或已解散");
		}
		JSONObject o = Store.pick(g, "id", "name", "description", "hx_group_id", "logoUrl", "logoId", "notice");
		o.put("emImGroupClass", g.getString("emImGroupClass") == null ? "" : g.getString("emImGroupClass"));
		JSONObject owner = req.store.user(g.getString("owner_id"));
		o.put("ownerImId", owner == null ? null : owner.getString("imUserid"));
		o.put("ownerUserName", owner == null ? null : Pages.name(owner));
		o.put("approval", g.getBooleanValue("approval"));
		o.put("official", g.getBooleanValue("official"));
		o.put("members", size(g, "members"));
		o.put("affiliations_count", size(g, "members"));
		o.put("maxusers", 500);
		o.put("groupMember", has(g, "members", req.userId()));
		o.put("groupManager", TalkApi.manages(g, req.userId()));
		o.put("qrcodeUrl", Backend.urls().root() + "img/qrcode-imgroup-" + g.getString("id") + ".png?w=240&h=240");
		return Reply.ok(o);
	}

	/**
	 * imGroupId, currentPage, pageSize, keyWord: the members (owner and managers first) as
	 * ExportImGroupMember, with nickName too for the screens that read them as ExportUserBase.
	 */
	Reply getMemberListByGroupid(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject g = req.store.get("imGroups", req.param("imGroupId", ""));
		if (g == null) {
			return Reply.refuse("服务队不存在或已解散");
		}
		String keyWord = req.param("keyWord", null);
		List<JSONObject> out = new ArrayList<>();
		for (Object id : g.getJSONArray("members")) {
			JSONObject u = req.store.user(String.valueOf(id));
			if (u == null || keyWord != null && !Pages.name(u).contains(keyWord)) {
				continue;
			}
			JSONObject o = new JSONObject(true);
			o.put("id", u.getString("id"));
			o.put("trueName", Pages.name(u));
			o.put("nickName", Pages.name(u));
			o.put("avatar", u.getString("photo"));
			o.put("imUserid", u.getString("imUserid"));
			o.put("manager", TalkApi.manages(g, u.getString("id")));
			out.add(o);
		}
		out.sort(Comparator.comparing((JSONObject o) -> !o.getString("id").equals(g.getString("owner_id")))
				.thenComparing(o -> !o.getBooleanValue("manager")));
		return Reply.page(out, req, 20, "暂无成员", Reply.EMPTY);
	}

	// ---- member side

	/** imgroupId, title: joins at once when the group needs no approval, else a pending application. */
	Reply saveApplyImgroup(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject g = req.store.get("imGroups", req.param("imgroupId", ""));
		String me = req.userId();
		if (g == null) {
			return Reply.refuse("服务队不存在或已解散");
		}
		if (has(g, "members", me)) {
			return Reply.refuse("你已经是该服务队的成员");
		}
		if (!g.getBooleanValue("approval")) {
			g.getJSONArray("members").add(me);
			return Reply.message("已加入" + g.getString("name"));
		}
		if (req.store.first("groupApplies", a -> me.equals(a.getString("user_id"))
				&& g.getString("id").equals(a.getString("imgroup_id")) && a.getIntValue("reviewStatus") == 0) != null) {
			return Reply.refuse("已提交过申请，请等待审核");
		}
		JSONObject a = new JSONObject(true);
		a.put("user_id", me);
		a.put("imgroup_id", g.getString("id"));
		a.put("title", req.param("title", ""));
		a.put("reviewStatus", 0);
		req.store.insert("groupApplies", a);
		return Reply.message("申请已提交，请等待管理员审核");
	}

	/** imgroupId, title: a member (not a manager yet) asks to become a manager. */
	Reply saveApplyGroupManager(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject g = req.store.get("imGroups", req.param("imgroupId", ""));
		if (g == null || !has(g, "members", req.userId())) {
			return Reply.refuse("只有服务队成员才能申请管理员");
		}
		if (TalkApi.manages(g, req.userId())) {
			return Reply.refuse("你已经是管理员");
		}
		JSONObject a = new JSONObject(true);
		a.put("user_id", req.userId());
		a.put("imgroup_id", g.getString("id"));
		a.put("title", req.param("title", ""));
		req.store.insert("groupManagerApplies", a);
		return Reply.message("申请已提交");
	}

	/** imgroupId: a member who is no manager leaves. */
	Reply saveQucikFromImgroup(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject g = req.store.get("imGroups", req.param("imgroupId", ""));
		if (g == null || !has(g, "members", req.userId())) {
			return Reply.refuse("你不是该服务队的成员");
		}
		if (TalkApi.manages(g, req.userId())) {
			return Reply.refuse("管理员不能退出，请先转让管理员");
		}
		g.getJSONArray("members").remove(req.userId());
		return Reply.message("已退出" + g.getString("name"));
	}

	/** currentPage: the invitations sent to the signed-in user, newest first (ExportInvitationImGroupEntity). */
	Reply getReviewInvitationImGroupList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		List<JSONObject> rows = req.store.where("groupInvitations", i -> req.userId().equals(i.getString("to_user_id")));
		rows.sort(Store.newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject i : rows) {
			JSONObject g = req.store.get("imGroups", i.getString("imgroup_id"));
			JSONObject from = req.store.user(i.getString("user_id"));
			if (g == null || from == null) {
				continue;
			}
			JSONObject o = Store.pick(i, "id", "reviewStatus");
			o.put("imGroupName", g.getString("name"));
			o.put("imGroupLogo", g.getString("logoUrl"));
			o.put("userName", Pages.name(from));
			o.put("avatar", from.getString("photo"));
			out.add(o);
		}
		return Reply.page(out, req, 10, "暂无服务队邀请", Reply.EMPTY);
	}

	/** invitationId, reviewStatus 1 (join) / 0 (refuse). */
	Reply saveReviewInvitationImGroup(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject i = req.store.get("groupInvitations", req.param("invitationId", ""));
		if (i == null || !req.userId().equals(i.getString("to_user_id"))) {
			return Reply.refuse("邀请不存在");
		}
		if (i.getIntValue("reviewStatus") != 0) {
			return Reply.refuse("该邀请已处理");
		}
		JSONObject g = req.store.get("imGroups", i.getString("imgroup_id"));
		if (g == null) {
			return Reply.refuse("服务队不存在或已解散");
		}
		if (!"1".equals(req.param("reviewStatus", ""))) {
			i.put("reviewStatus", 2);
			return Reply.message("已拒绝邀请");
		}
		i.put("reviewStatus", 1);
		if (!has(g, "members", req.userId())) {
			g.getJSONArray("members").add(req.userId());
		}
		return Reply.message("已加入" + g.getString("name"));
	}

	// ---- create and manage

	/** name, description, logoId: the new group, owned and managed by the signed-in user; its id as data. */
	Reply saveApplyCreateImgroup(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String name = req.param("name", "");
		if (name.isEmpty()) {
			return Reply.refuse("请填写服务队名称");
		}
		if (req.store.first("imGroups", g -> name.equals(g.getString("name"))) != null) {
			return Reply.refuse("服务队名称已存在");
		}
		JSONObject g = new JSONObject(true);
		String id = req.store.nextId("imGroups");
		g.put("id", id);
		g.put("name", name);
		g.put("hx_group_id", "hx-group-" + id);
		g.put("description", req.param("description", ""));
		g.put("notice", "");
		if (!setLogo(req, g, req.param("logoId"))) {
			g.put("logoUrl", Backend.urls().root() + "img/group" + id + ".png");
		}
		g.put("owner_id", req.userId());
		g.put("managers", new JSONArray(new ArrayList<>(List.of(req.userId()))));
		g.put("members", new JSONArray(new ArrayList<>(List.of(req.userId()))));
		g.put("followers", new JSONArray());
		g.put("official", false);
		g.put("approval", true);
		req.store.insert("imGroups", g);
		return Reply.ok(id, "创建成功");
	}

	/** imgroupId and the ids (comma separated) of the users a member invites. */
	Reply invite(Request req, String idsParam) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject g = req.store.get("imGroups", req.param("imgroupId", ""));
		if (g == null || !has(g, "members", req.userId())) {
			return Reply.refuse("只有服务队成员才能邀请");
		}
		int sent = 0;
		for (String to : req.param(idsParam, "").split(",")) {
			String t = to.trim();
			if (t.isEmpty() || req.store.user(t) == null || has(g, "members", t)
					|| req.store.first("groupInvitations", i -> t.equals(i.getString("to_user_id"))
							&& g.getString("id").equals(i.getString("imgroup_id")) && i.getIntValue("reviewStatus") == 0) != null) {
				continue;
			}
			JSONObject i = new JSONObject(true);
			i.put("user_id", req.userId());
			i.put("to_user_id", t);
			i.put("imgroup_id", g.getString("id"));
			i.put("reviewStatus", 0);
			req.store.insert("groupInvitations", i);
			sent++;
		}
		return sent == 0 ? Reply.refuse("请选择要邀请的好友") : Reply.message("已发送" + sent + "个邀请");
	}

	/** id and one field: name, logoId, description, notice, approval ("true"/"false") or emImGroupClass. */
	Reply saveEditImGroup(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject g = managed(req, req.param("id", ""));
		if (g == null) {
			return Reply.refuse("只有管理员才能修改服务队资料");
		}
		if (req.has("name")) {
			String name = req.param("name", "");
			if (name.isEmpty()) {
				return Reply.refuse("名称不能为空");
			}
			g.put("name", name);
		} else if (req.has("logoId")) {
			if (!setLogo(req, g, req.param("logoId"))) {
				return Reply.refuse("图片不存在，请重新上传");
			}
		} else if (req.has("approval")) {
			g.put("approval", Boolean.parseBoolean(req.param("approval", "false")));
		} else if (req.has("emImGroupClass")) {
			g.put("emImGroupClass", req.param("emImGroupClass", ""));
		} else {
			for (String f : new String[] {"description", "notice"}) {
				if (req.has(f)) {
					g.put(f, req.param(f, ""));
				}
			}
		}
		return Reply.message("保存成功");
	}

	/** imgroupId, kickId: a manager removes a member who is not a manager. */
	Reply deleteMemberFromImgroup(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject g = managed(req, req.param("imgroupId", ""));
		String kick = req.param("kickId", "");
		if (g == null) {
			return Reply.refuse("只有管理员才能移除成员");
		}
		if (!has(g, "members", kick)) {
			return Reply.refuse("该用户不是服务队成员");
		}
		if (TalkApi.manages(g, kick)) {
			return Reply.refuse("不能移除管理员");
		}
		g.getJSONArray("members").remove(kick);
		return Reply.message("已移除");
	}

	/** imgroupId, toUserId: a manager hands the role (and the ownership, if theirs) to a member. */
	Reply saveTransferGroupManager(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject g = managed(req, req.param("imgroupId", ""));
		String to = req.param("toUserId", "");
		if (g == null) {
			return Reply.refuse("只有管理员才能转让");
		}
		if (!has(g, "members", to) || TalkApi.manages(g, to)) {
			return Reply.refuse("请选择一位普通成员");
		}
		JSONArray managers = g.getJSONArray("managers");
		managers.remove(req.userId());
		managers.add(to);
		if (req.userId().equals(g.getString("owner_id"))) {
			g.put("owner_id", to);
		}
		return Reply.message("已转让管理员");
	}

	/** imgroupId (all managed groups when absent), currentPage: join applications, newest first. */
	Reply getReviewApplyImgroupList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String only = req.param("imgroupId", null);
		List<JSONObject> rows = req.store.where("groupApplies", a -> {
			JSONObject g = req.store.get("imGroups", a.getString("imgroup_id"));
			return g != null && TalkApi.manages(g, req.userId()) && (only == null || only.equals(g.getString("id")));
		});
		rows.sort(Store.newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : rows) {
			JSONObject u = req.store.user(a.getString("user_id"));
			JSONObject o = Store.pick(a, "id", "title", "reviewStatus");
			o.put("imGroupName", req.store.get("imGroups", a.getString("imgroup_id")).getString("name"));
			o.put("userName", u == null ? "" : Pages.name(u));
			o.put("avatar", u == null ? null : u.getString("photo"));
			out.add(o);
		}
		return Reply.page(out, req, 10, "暂无入队申请", Reply.EMPTY);
	}

	/** applyImgroupId, reviewStatus 1 (agree) / 0 (refuse): only a pending application. */
	Reply saveReviewApplyImgroup(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject a = req.store.get("groupApplies", req.param("applyImgroupId", ""));
		JSONObject g = a == null ? null : managed(req, a.getString("imgroup_id"));
		if (g == null) {
			return Reply.refuse("申请不存在");
		}
		if (a.getIntValue("reviewStatus") != 0) {
			return Reply.refuse("该申请已处理");
		}
		if (!"1".equals(req.param("reviewStatus", ""))) {
			a.put("reviewStatus", 2);
			return Reply.message("已拒绝");
		}
		a.put("reviewStatus", 1);
		if (!has(g, "members", a.getString("user_id"))) {
			g.getJSONArray("members").add(a.getString("user_id"));
		}
		return Reply.message("已同意");
	}

	/** applyImgroupId: a manager deletes an application. */
	Reply saveDeleteReviewApplyImgroup(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject a = req.store.get("groupApplies", req.param("applyImgroupId", ""));
		if (a == null || managed(req, a.getString("imgroup_id")) == null) {
			return Reply.refuse("申请不存在");
		}
		req.store.delete("groupApplies", r -> r == a);
		return Reply.message("已删除");
	}

	/** imgroupId: a manager dissolves the group, with its applications and invitations. */
	Reply saveDissolveFromImgroup(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject g = managed(req, req.param("imgroupId", ""));
		if (g == null) {
			return Reply.refuse("只有管理员才能解散服务队");
		}
		String id = g.getString("id");
		req.store.delete("imGroups", r -> r == g);
		req.store.delete("groupApplies", r -> id.equals(r.getString("imgroup_id")));
		req.store.delete("groupInvitations", r -> id.equals(r.getString("imgroup_id")));
		return Reply.message("已解散" + g.getString("name"));
	}

	// ---- helpers

	/** The group with this id when the signed-in user manages it, else null. */
	private static JSONObject managed(Request req, String id) {
		JSONObject g = req.store.get("imGroups", id);
		return g != null && TalkApi.manages(g, req.userId()) ? g : null;
	}

	/** Points the group's logo at an image this user uploaded; false when there is none. */
	private static boolean setLogo(Request req, JSONObject g, String logoId) {
		JSONObject a = logoId == null ? null : req.store.get("accessories", logoId.trim());
		if (a == null || !req.userId().equals(a.getString("user_id"))) {
			return false;
		}
		g.put("logoId", a.getString("id"));
		g.put("logoUrl", a.getString("path"));
		return true;
	}

	private static boolean has(JSONObject g, String field, String userId) {
		JSONArray a = g.getJSONArray(field);
		return a != null && userId != null && a.contains(userId);
	}

	private static int size(JSONObject g, String field) {
		JSONArray a = g.getJSONArray(field);
		return a == null ? 0 : a.size();
	}
}
