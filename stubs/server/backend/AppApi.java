// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The app server's "phone" module (com.ys.util.CUrl phone/*): start-up settings, version and tip,
 * adverts, and the account: sign in (password or SMS code), captcha, SMS codes, register, password,
 * sign out, user centre.
 */
public final class AppApi implements Router.Api {

	/** SMS code types the app sends: 1 register, 2 find password, 4 sign in with a code. */
	static final String SMS_REGISTER = "1";
	static final String SMS_PASSWORD = "2";
	static final String SMS_LOGIN = "4";
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final String CAPTCHA_CHARS = "abcdefhkmnprstuvwxy2345678";
	static final String CAPTCHA = "captcha";

	@Override
	public void register(Router r) {
		r.app("phone/getStartUpSetting.htm", this::getStartUpSetting);
		r.app("phone/check_login.htm", this::checkLogin);
		r.app("phone/get_appversion.htm", this::getAppVersion);
		r.app("phone/get_tooltip.htm", this::getTooltip);
		r.app("phone/getTopAdvert.htm", this::getTopAdvert);
		r.app("phone/login.htm", this::login);
		r.app("phone/kaptcha.htm", this::kaptcha);
		r.app("phone/getMobileVerifyCode.htm", this::getMobileVerifyCode);
		r.app("phone/loginByPhoneCode.htm", this::loginByPhoneCode);
		r.app("phone/saveRegister.htm", this::saveRegister);
		r.app("phone/getpassword.htm", this::getpassword);
		r.app("phone/changepassword.htm", this::changepassword);
		r.app("phone/loginout.htm", this::loginout);
		r.app("phone/usercenter.htm", this::usercenter);
	}

	// ---- start-up

	/** List of EXPStartUp {id, logo_id, logoUrl}. */
	Reply getStartUpSetting(Request req) {
		List<JSONObject> out = new ArrayList<>();
		List<JSONObject> rows = req.store.where("startUpImages", r -> !Boolean.FALSE.equals(r.getBoolean("enabled")));
		rows.sort(Store.bySequence());
		for (JSONObject r : rows) {
			out.add(Store.pick(r, "id", "logo_id", "logoUrl"));
		}
		return out.isEmpty() ? Reply.empty("暂无启动图") : Reply.ok(out);
	}

	/** Code 0 with the user's ids when the session has a user; else code -1. */
	Reply checkLogin(Request req) {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.envelope(false, Reply.NOT_LOGGED_IN, "未登录", null);
		}
		return Reply.loggedIn(loginData(user), "已登录");
	}

	/** AppVersion {msg, version_code, version_name, download_url} when the sent version_code is older. */
	Reply getAppVersion(Request req) {
		JSONObject versions = req.store.settings().getJSONObject("appVersion");
		JSONObject latest = versions == null ? null : versions.getJSONObject(req.param("type", "android"));
		if (latest == null) {
			return Reply.envelope(false, Reply.EMPTY, "暂无版本信息", null);
		}
		int sent = req.intParam("version_code", 0);
		if (latest.getIntValue("version_code") <= sent) {
			return Reply.envelope(false, Reply.EMPTY, "已是最新版本", null);
		}
		return Reply.ok(Store.pick(latest, "msg", "version_code", "version_name", "download_url"), "发现新版本");
	}

	/** The TooltipJson whose begin_time..end_time holds now (the latest begun), else -3. */
	Reply getTooltip(Request req) {
		LocalDateTime now = LocalDateTime.now();
		JSONObject best = null;
		for (JSONObject t : req.store.table("tooltips")) {
			LocalDateTime begin = Store.time(t.getString("begin_time"));
			LocalDateTime end = Store.time(t.getString("end_time"));
			boolean on = !Boolean.FALSE.equals(t.getBoolean("enabled")) && (begin == null || !now.isBefore(begin))
					&& (end == null || !now.isAfter(end));
			if (on && (best == null || String.valueOf(t.getString("begin_time"))
					.compareTo(String.valueOf(best.getString("begin_time"))) > 0)) {
				best = t;
			}
		}
		if (best == null) {
			return Reply.envelope(false, Reply.EMPTY, "暂无提示", null);
		}
		return Reply.ok(Store.pick(best, "id", "addTime", "tip_photo", "photo_url", "title", "begin_time", "end_time",
				"link_url", "model_redirect", "model_name", "appmodel_id", "share_title", "share_content", "shareUrl",
				"emAppMenuType"));
	}

	/** Paged TopAdvertJson list of one position ("top" on the news tab, "material_index" ...). */
	Reply getTopAdvert(Request req) {
		String position = req.param("position", "top");
		List<JSONObject> rows = req.store.where("adverts", a -> position.equals(a.getString("position"))
				&& !Boolean.FALSE.equals(a.getBoolean("enabled")));
		rows.sort(Store.bySequence());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : rows) {
			out.add(Store.pick(a, "id", "addTime", "model_name", "model_redirect", "hits", "title", "des", "imageUrl",
					"desColor", "url", "emAppMenuType", "shareUrl", "share_content", "share_title"));
		}
		return Reply.page(out, req, 10, "暂无广告", Reply.EMPTY);
	}

	// ---- account

	/** loginName (phone), password, ClientID: {userId, imUserid, imPassword}, code 0. */
	Reply login(Request req) {
		String loginName = req.param("loginName", null);
		String password = req.param("password");
		if (loginName == null || password == null || password.isEmpty()) {
			return Reply.refuse("用户名或密码不能为空");
		}
		JSONObject user = req.store.userByPhone(loginName);
		if (user == null || !password.equals(user.getString("password"))) {
			return Reply.refuse("用户名或密码错误");
		}
		return signIn(req, user, req.param("ClientID"));
	}

	/** GET; a new captcha text, kept in the session for getMobileVerifyCode. */
	Reply kaptcha(Request req) {
		String text = Backend.randomText(CAPTCHA_CHARS, 4);
		req.session.attrs.put(CAPTCHA, text);
		Backend.captchaIssued(text);
		return Reply.ok(text);
	}

	/**
	 * phone, type (1 register, 2 find password, 4 code sign-in), version, kaptcha. A sent kaptcha
	 * must match the session's captcha (which is then used up). Sends (logs) a 6-digit code.
	 */
	Reply getMobileVerifyCode(Request req) {
		String phone = req.param("phone", "");
		if (!PHONE.matcher(phone).matches()) {
			return Reply.refuse("请输入正确的手机号");
		}
		if (req.has("kaptcha")) {
			Object expected = req.session.attrs.remove(CAPTCHA);
			String given = req.param("kaptcha", "");
			if (expected == null || !given.equalsIgnoreCase(expected.toString())) {
				return Reply.refuse("图形验证码错误");
			}
		}
		String type = req.param("type", "");
		boolean known = req.store.userByPhone(phone) != null;
		switch (type) {
			case SMS_REGISTER:
				if (known) {
					return Reply.refuse("该手机号已注册");
				}
				break;
			case SMS_PASSWORD:
			case SMS_LOGIN:
				if (!known) {
					return Reply.refuse("该手机号未注册");
				}
				break;
			default:
				return Reply.refuse("验证码类型错误");
		}
		String code = req.store.newSmsCode(phone, type, Backend.randomDigits(6));
		Backend.smsSent(phone, code);
		return Reply.message("验证码已发送，请注意查收");
	}

	/** phone, code (type 4), cid: as login. */
	Reply loginByPhoneCode(Request req) {
		String phone = req.param("phone", "");
		String code = req.param("code", "");
		if (phone.isEmpty() || code.isEmpty()) {
			return Reply.refuse("手机号和验证码不能为空");
		}
		JSONObject user = req.store.userByPhone(phone);
		if (user == null) {
			return Reply.refuse("该手机号未注册");
		}
		if (!req.store.checkSmsCode(phone, SMS_LOGIN, code)) {
			return Reply.refuse("验证码错误");
		}
		req.store.useSmsCode(phone, SMS_LOGIN);
		return signIn(req, user, req.param("cid"));
	}

	/**
	 * UserVo: phone, code (type 1), password, rpassword, inviter; and for the second step trueName,
	 * idCardNo, areaIdOrName, addressDetail. A second-step call for a phone already registered
	 * (same password) completes that account's profile.
	 */
	Reply saveRegister(Request req) {
		Store store = req.store;
		String phone = req.param("phone", "");
		String password = req.param("password", "");
		String trueName = req.param("trueName", null);
		if (!PHONE.matcher(phone).matches()) {
			return Reply.refuse("请输入正确的手机号");
		}
		JSONObject existing = store.userByPhone(phone);
		if (existing != null) {
			if (trueName != null && password.equals(existing.getString("password"))) {
				profile(store, existing, req);
				return Reply.message("注册成功");
			}
			return Reply.refuse("该手机号已注册");
		}
		if (!store.checkSmsCode(phone, SMS_REGISTER, req.param("code", ""))) {
			return Reply.refuse("短信验证码错误");
		}
		if (password.length() < 6) {
			return Reply.refuse("密码长度不能少于6位");
		}
		if (!password.equals(req.param("rpassword", ""))) {
			return Reply.refuse("两次密码输入不一致");
		}
		String inviterPhone = req.param("inviter", null);
		JSONObject inviter = null;
		if (inviterPhone != null) {
			inviter = store.userByPhone(inviterPhone);
			if (inviter == null) {
				return Reply.refuse("推荐人不存在");
			}
		}
		store.useSmsCode(phone, SMS_REGISTER);
		JSONObject user = new JSONObject(true);
		user.put("id", store.nextId("users"));
		user.put("phone", phone);
		user.put("password", password);
		user.put("trueName", "");
		user.put("nickName", phone.substring(0, 3) + "****" + phone.substring(7));
		user.put("photo", Backend.urls().root() + "img/avatar" + user.getString("id") + ".png");
		user.put("team_name", "");
		user.put("imUserid", "im" + phone);
		user.put("imPassword", Backend.randomText("abcdefghijkmnpqrstuvwxyz23456789", 8));
		user.put("integral", 0);
		user.put("identity", "志愿者");
		if (inviter != null) {
			user.put("inviter_id", inviter.getString("id"));
		}
		store.insert("users", user);
		if (trueName != null) {
			profile(store, user, req);
		}
		return Reply.message("注册成功");
	}

	/** phone, code (type 2), newPassword, rePassword. */
	Reply getpassword(Request req) {
		String phone = req.param("phone", "");
		JSONObject user = req.store.userByPhone(phone);
		if (user == null) {
			return Reply.refuse("该手机号未注册");
		}
		if (!req.store.checkSmsCode(phone, SMS_PASSWORD, req.param("code", ""))) {
			return Reply.refuse("短信验证码错误");
		}
		String password = req.param("newPassword", "");
		if (password.length() < 6) {
			return Reply.refuse("密码长度不能少于6位");
		}
		if (!password.equals(req.param("rePassword", ""))) {
			return Reply.refuse("两次密码输入不一致");
		}
		req.store.useSmsCode(phone, SMS_PASSWORD);
		user.put("password", password);
		return Reply.message("密码重置成功，请使用新密码登录");
	}

	/** oldPassword, newPassword; needs a user. */
	Reply changepassword(Request req) {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		if (!req.param("oldPassword", "").equals(user.getString("password"))) {
			return Reply.refuse("原密码错误");
		}
		String password = req.param("newPassword", "");
		if (password.length() < 6) {
			return Reply.refuse("密码长度不能少于6位");
		}
		user.put("password", password);
		return Reply.message("密码修改成功");
	}

	/** Signs the session out. */
	Reply loginout(Request req) {
		req.session.userId = null;
		req.session.attrs.clear();
		return Reply.message("已退出登录");
	}

	/** ExportUserCenter of the signed-in user; -1 when signed out. */
	Reply usercenter(Request req) {
		JSONObject user = req.user();
		if (user == null) {
			return Reply.notLoggedIn();
		}
		return Reply.ok(userCenter(req.store, user));
	}

	// ---- shared

	private static Reply signIn(Request req, JSONObject user, String clientId) {
		req.session.userId = user.getString("id");
		if (clientId != null && !clientId.isEmpty()) {
			user.put("clientId", clientId);
		}
		user.put("lastLoginTime", Store.now());
		return Reply.loggedIn(loginData(user), "登录成功");
	}

	static JSONObject loginData(JSONObject user) {
		JSONObject data = new JSONObject(true);
		data.put("userId", user.getString("id"));
		data.put("imUserid", user.getString("imUserid"));
		data.put("imPassword", user.getString("imPassword"));
		return data;
	}

	/** Register step 2 / profile: trueName, idCardNo, areaIdOrName (district id or name), addressDetail. */
	static void profile(Store store, JSONObject user, Request req) {
		for (String f : new String[] {"trueName", "idCardNo", "addressDetail"}) {
			String v = req.param(f);
			if (v != null) {
				user.put(f, v.trim());
			}
		}
		String area = req.param("areaIdOrName", null);
		if (area != null && !area.equals("null")) {
			JSONObject row = store.get("areas", area);
			if (row == null) {
				row = store.first("areas", a -> area.equals(a.getString("areaName")));
			}
			if (row != null) {
				user.put("area_id", Long.parseLong(row.getString("id")));
			}
		}
	}

	/** "省 市 区" for an area id, from the table "areas" {id, areaName, parentId, level}. */
	static String areaName(Store store, String areaId) {
		List<String> names = new ArrayList<>();
		JSONObject a = store.get("areas", areaId);
		while (a != null && names.size() < 5) {
			names.add(0, a.getString("areaName"));
			a = store.get("areas", a.getString("parentId"));
		}
		return String.join(" ", names);
	}

	/** The fields of com.ys.user.entity.ExportUserCenter. */
	static JSONObject userCenter(Store store, JSONObject user) {
		JSONObject o = new JSONObject(true);
		String id = user.getString("id");
		o.put("id", id);
		o.put("addTime", user.getString("addTime"));
		o.put("trueName", user.getString("trueName"));
		o.put("photoUrl", user.getString("photo"));
		String areaId = user.getString("area_id");
		if (areaId != null) {
			o.put("area_id", Long.parseLong(areaId));
			o.put("areaName", areaName(store, areaId));
		}
		o.put("addressDetail", user.getString("addressDetail"));
		o.put("profile", user.getString("profile"));
		o.put("integral", user.getIntValue("integral"));
		o.put("team_name", user.getString("team_name"));
		String today = Store.today();
		o.put("signup", store.first("userSigns", s -> id.equals(s.getString("user_id"))
				&& String.valueOf(s.getString("addTime")).startsWith(today)) != null);
		o.put("avatar_id", user.getString("avatar_id"));
		o.put("imPassword", user.getString("imPassword"));
		o.put("imUserid", user.getString("imUserid"));
		o.put("identity", user.getString("identity"));
		o.put("mobile", user.getString("phone"));
		o.put("idCardNo", user.getString("idCardNo"));
		o.put("service_phone", store.settings().getString("service_phone"));
		o.put("service_url", store.settings().getString("service_url"));
		return o;
	}
}
