// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * The "phone" module endpoints of the "me" tab (com.ys.util.CUrl): profile, avatar upload, areas,
 * points, messages, share report, the install package, and the me-menu admin pages. Tables:
 * accessories {user_id, name, originalFilename, path, ext, size, contentType, content (base64)},
 * areas {id, areaName, parentId, level}, pointLogs {user_id, sescription, point, pointCategory,
 * userPointType}, messageTypes {name, value, description, logoUrl, sequence}, userMessages
 * {user_id, type (a messageTypes name), title, description, linkUrl, read}, shares {user_id, url,
 * time}, imgroupCreateApplies {user_id, name, description, reviewStatus 0 pending / 1 agreed / 2
 * refused}.
 */
public final class UserApi implements Router.Api {

	/** The key and IV the app encrypts share_app_end's "from" with (com.ys.util.CUrl.AESKEY). */
	static final String SHARE_KEY = "AES_KEY_16_CHARS";
	static final String ADMIN = "管理员";
	private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]|\\d{15}");

	@Override
	public void register(Router r) {
		r.app("phone/perfect_details.htm", this::perfectDetails);
		r.app("phone/addPhoto.htm", this::addPhoto);
		r.app("phone/photo.htm", this::photo);
		r.app("phone/list_all_area_phone.htm", this::listAllArea);
		r.app("phone/getMyPointRecordInfo.htm", this::getMyPointRecordInfo);
		r.app("phone/getPointRecordList.htm", this::getPointRecordList);
		r.app("phone/getUserMessageTypeList.htm", this::getUserMessageTypeList);
		r.app("phone/getMyMessageList.htm", this::getMyMessageList);
		r.app("phone/saveReadMyMessage.htm", this::saveReadMyMessage);
		r.app("phone/saveDeleteMyMessage.htm", this::saveDeleteMyMessage);
		r.app("phone/share_app_end.htm", this::shareAppEnd);
		r.app("download/app-release.apk", this::appPackage);
		r.app("app/getUserPubActivityInfo.htm", this::myActivitiesPage);
		r.app("app/getManagerUnReviewActivityIndex.htm", this::unreviewedActivitiesPage);
		r.app("app/getManagerUnreviewMaterialList.htm", this::unreviewedMaterialsPage);
		r.app("app/getUnReviewApplyCreateImgroupList.htm", this::unreviewedGroupAppliesPage);
		r.app("app/getUserApplyCreateImgroupList.htm", this::myGroupAppliesPage);
	}

	// ---- profile

	/**
	 * One field per call, as UserPerfectActivity sends it: trueName, idCardNo, addressDetail,
	 * areaIdOrName (a district id) or photoId (an accessory this user uploaded).
	 */
	Reply perfectDetails(Request req) {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		Store store = req.store;
		String photoId = req.param("photoId");
		if (photoId != null) {
			JSONObject a = store.get("accessories", photoId.trim());
			if (a == null || !user.getString("id").equals(a.getString("user_id"))) {
				return Reply.refuse("头像图片不存在，请重新上传");
			}
			user.put("avatar_id", a.getString("id"));
			user.put("photo", a.getString("path"));
			return Reply.message("头像已更新");
		}
		String area = req.param("areaIdOrName");
		if (area != null) {
			JSONObject row = store.get("areas", area.trim());
			if (row == null || row.getIntValue("level") < 2) {
				return Reply.refuse("请选择正确的所在地区");
			}
			user.put("area_id", row.getString("id"));
			return Reply.message("保存成功");
		}
		for (String f : new String[] {"trueName", "idCardNo", "addressDetail"}) {
			String v = req.param(f);
			if (v == null) {
				continue;
			}
			v = v.trim();
			if (v.isEmpty()) {
				return Reply.refuse("输入不能为空");
			}
			if (f.equals("idCardNo") && !ID_CARD.matcher(v).matches()) {
				return Reply.refuse("身份证号码格式不正确");
			}
			user.put(f, v);
			return Reply.message("保存成功");
		}
		return Reply.refuse("没有要保存的内容");
	}

	/**
	 * Multipart upload of one image: the avatar sends it as "user_avatar", the image pickers as
	 * "img[]". Answers the ExportAccessory of the stored file.
	 */
	Reply addPhoto(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		if (req.files().isEmpty()) {
			return Reply.refuse("请选择要上传的图片");
		}
		Request.Upload file = req.files().get(0);
		String type = imageType(file.bytes());
		if (type == null) {
			return Reply.refuse("上传的文件不是图片");
		}
		Store store = req.store;
		JSONObject a = new JSONObject(true);
		String id = store.nextId("accessories");
		String ext = type.substring("image/".length()).replace("jpeg", "jpg");
		a.put("id", id);
		a.put("user_id", req.userId());
		a.put("name", id + "." + ext);
		a.put("originalFilename", file.filename());
		a.put("path", Backend.urls().app() + "phone/photo.htm?id=" + id);
		a.put("ext", ext);
		a.put("size", file.bytes().length / 1024f);
		a.put("contentType", type);
		a.put("content", Base64.getEncoder().encodeToString(file.bytes()));
		store.insert("accessories", a);
		JSONObject o = Store.pick(a, "id", "addTime", "name", "originalFilename", "path", "ext", "size");
		o.put("thumbnail", a.getString("path"));
		return Reply.ok(o, "上传成功");
	}

	/** An uploaded image by id (the accessory's path). */
	Reply photo(Request req) {
		JSONObject a = req.store.get("accessories", req.param("id", ""));
		if (a == null) {
			return Reply.notFound(req.path);
		}
		return Reply.file(a.getString("contentType"), Base64.getDecoder().decode(a.getString("content")));
	}

	/** The content type of PNG, JPEG or GIF bytes, else null. */
	static String imageType(byte[] b) {
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
			return "image/jpeg";
		}
		if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		return null;
	}

	/** Every Area row {id, areaName, parentId, level}, provinces first. */
	Reply listAllArea(Request req) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : req.store.table("areas")) {
			out.add(Store.pick(a, "id", "areaName", "parentId", "level"));
		}
		out.sort((x, y) -> Integer.compare(x.getIntValue("level"), y.getIntValue("level")));
		return out.isEmpty() ? Reply.empty("暂无地区数据") : Reply.ok(out);
	}

	// ---- points

	/** EXPUserPointInfo of the signed-in user. */
	Reply getMyPointRecordInfo(Request req) {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		String id = user.getString("id");
		int invite = 0;
		int count = 0;
		for (JSONObject log : req.store.where("pointLogs", l -> id.equals(l.getString("user_id")))) {
			count++;
			if ("推荐积分".equals(log.getString("pointCategory"))) {
				invite += log.getIntValue("point");
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("user_id", id);
		o.put("nickName", Pages.name(user));
		o.put("integral", user.getIntValue("integral"));
		o.put("invite_integral", invite);
		o.put("avatar", user.getString("photo"));
		o.put("mobile", user.getString("phone"));
		o.put("imUserid", user.getString("imUserid"));
		o.put("helpUrl", Backend.urls().app() + "cm/integral_help.htm");
		o.put("integralInfo", "共 " + count + " 条积分记录，其中推荐积分 " + invite);
		o.put("prize_chance", 0);
		return Reply.ok(o);
	}

	/** currentPage: the signed-in user's EXPUserPointLog rows, newest first, 10 a page. */
	Reply getPointRecordList(Request req) {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		String id = user.getString("id");
		List<JSONObject> rows = req.store.where("pointLogs", l -> id.equals(l.getString("user_id")));
		rows.sort(Store.newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject l : rows) {
			JSONObject o = Store.pick(l, "id", "addTime", "sescription", "point", "pointCategory", "userPointType",
					"user_id");
			o.put("nickName", user.getString("nickName"));
			out.add(o);
		}
		return Reply.page(out, req, 10, "暂无积分记录", Reply.EMPTY);
	}

	// ---- messages

	/** currentPage: the message types with this user's unread count in each. */
	Reply getUserMessageTypeList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		List<JSONObject> types = req.store.where("messageTypes", t -> true);
		types.sort(Store.bySequence());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : types) {
			JSONObject o = Store.pick(t, "id", "name", "value", "description", "logoUrl", "sequence");
			o.put("unReadMsg", req.store.count("userMessages", mine(me, t.getString("name")).and(m -> !m.getBooleanValue("read"))));
			out.add(o);
		}
		return Reply.page(out, req, 10, "暂无消息", Reply.EMPTY);
	}

	/** messageType, currentPage: this user's UserMessageJson rows of one type, newest first. */
	Reply getMyMessageList(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		List<JSONObject> rows = req.store.where("userMessages", mine(req.userId(), req.param("messageType", "")));
		rows.sort(Store.newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : rows) {
			out.add(Store.pick(m, "id", "addTime", "title", "description", "linkUrl"));
		}
		return Reply.page(out, req, 10, "暂无消息", Reply.EMPTY);
	}

	/** id: marks one of this user's messages read. */
	Reply saveReadMyMessage(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject m = ownMessage(req);
		if (m == null) {
			return Reply.refuse("消息不存在");
		}
		m.put("read", true);
		return Reply.message("已读");
	}

	/** id: deletes one of this user's messages. */
	Reply saveDeleteMyMessage(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject m = ownMessage(req);
		if (m == null) {
			return Reply.refuse("消息不存在");
		}
		req.store.delete("userMessages", r -> r == m);
		return Reply.message("删除成功");
	}

	private static Predicate<JSONObject> mine(String userId, String type) {
		return m -> userId.equals(m.getString("user_id")) && type.equals(m.getString("type"));
	}

	private static JSONObject ownMessage(Request req) {
		String me = req.userId();
		JSONObject m = req.store.get("userMessages", req.param("id", ""));
		return m != null && me.equals(m.getString("user_id")) ? m : null;
	}

	// ---- share

	/** from = AES(url + "||" + millis): records the share of that page. */
	Reply shareAppEnd(Request req) {
		String plain;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] key = SHARE_KEY.getBytes(StandardCharsets.US_ASCII);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
			plain = new String(cipher.doFinal(Base64.getDecoder().decode(req.param("from", ""))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return Reply.refuse("分享信息无效");
		}
		int bar = plain.lastIndexOf("||");
		if (bar <= 0) {
			return Reply.refuse("分享信息无效");
		}
		JSONObject row = new JSONObject(true);
		row.put("user_id", req.userId());
		row.put("url", plain.substring(0, bar));
		row.put("time", plain.substring(bar + 2));
		req.store.insert("shares", row);
		return Reply.message("分享成功");
	}

	// ---- app update

	/** The install package of the latest android version (settings.appVersion.android). */
	Reply appPackage(Request req) {
		JSONObject versions = req.store.settings().getJSONObject("appVersion");
		JSONObject latest = versions == null ? null : versions.getJSONObject("android");
		if (latest == null) {
			return Reply.notFound(req.path);
		}
		StringBuilder apk = new StringBuilder("志愿服务安装包 " + latest.getString("version_name") + " (" + latest.getString("version_code") + ")\n");
		while (apk.length() < 64 * 1024) {
			apk.append("0123456789abcdef");
		}
		return Reply.file("application/vnd.android.package-archive", apk.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- pages of the me menu (DwWebUrlActivity)

	/** 我的发起: the activities the user published. */
	Reply myActivitiesPage(Request req) {
		if (!req.signedIn()) {
			return signInPage("我的发起");
		}
		String me = req.userId();
		return listPage("我的发起", "您还没有发起活动", req.store.where("activities", a -> me.equals(a.getString("createUser_id"))),
				a -> a.getString("title") + "（" + a.getString("status") + "，" + a.getString("review_status") + "）");
	}

	/** 活动审核: activities waiting for review (administrators). */
	Reply unreviewedActivitiesPage(Request req) {
		return adminPage(req, "活动审核", "暂无待审核的活动", "activities", a -> !ActivityApi.REVIEWED.equals(a.getString("review_status")),
				a -> a.getString("title") + "（" + a.getString("review_status") + "）");
	}

	/** 志愿圈审核: posts waiting for review (administrators). */
	Reply unreviewedMaterialsPage(Request req) {
		return adminPage(req, "志愿圈审核", "暂无待审核的内容", "materials", m -> !ActivityApi.REVIEWED.equals(m.getString("review_status")),
				m -> m.getString("title") + "（" + author(req.store, m) + "）");
	}

	/** 组织审核: applications to create a service team, pending (administrators). */
	Reply unreviewedGroupAppliesPage(Request req) {
		return adminPage(req, "组织审核", "暂无待审核的申请", "imgroupCreateApplies", a -> a.getIntValue("reviewStatus") == 0,
				a -> a.getString("name") + "（" + author(req.store, a) + "申请）");
	}

	/** 我的服务队: the teams the user belongs to and the teams the user applied to create. */
	Reply myGroupAppliesPage(Request req) {
		if (!req.signedIn()) {
			return signInPage("我的服务队");
		}
		String me = req.userId();
		List<JSONObject> rows = req.store.where("imGroups", g -> g.getJSONArray("members") != null && g.getJSONArray("members").contains(me));
		rows.addAll(req.store.where("imgroupCreateApplies", a -> me.equals(a.getString("user_id"))));
		String[] states = {"审核中", "已通过", "未通过"};
		return listPage("我的服务队", "您还没有加入服务队", rows, g -> g.getString("name")
				+ (g.containsKey("reviewStatus") ? "（创建申请" + states[Math.min(2, g.getIntValue("reviewStatus"))] + "）" : ""));
	}

	private static Reply adminPage(Request req, String title, String none, String table, Predicate<JSONObject> p,
			java.util.function.Function<JSONObject, String> line) {
		JSONObject user = req.user();
		if (user == null) {
			return signInPage(title);
		}
		if (!ADMIN.equals(user.getString("identity"))) {
			return Reply.html(Pages.html(title, "<p>您没有审核权限。</p>"));
		}
		return listPage(title, none, req.store.where(table, p), line);
	}

	private static Reply listPage(String title, String none, List<JSONObject> rows, java.util.function.Function<JSONObject, String> line) {
		if (rows.isEmpty()) {
			return Reply.html(Pages.html(title, "<p>" + none + "</p>"));
		}
		StringBuilder body = new StringBuilder("<ul>");
		for (JSONObject r : rows) {
			body.append("<li>").append(Pages.escape(line.apply(r))).append("</li>");
		}
		return Reply.html(Pages.html(title, body.append("</ul>").toString()));
	}

	private static Reply signInPage(String title) {
		return Reply.html(Pages.html(title, "<p>请先登录后再查看。</p>"));
	}

	private static String author(Store store, JSONObject row) {
		JSONObject u = store.user(row.getString("user_id"));
		return u == null ? "" : Pages.name(u);
	}
}
