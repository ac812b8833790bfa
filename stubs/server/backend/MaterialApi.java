// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The app server's "material" module (com.ys.util.CUrl material/*), the 志愿圈 feed of users' posts
 * with image attachments. Tables:
 * <ul>
 * <li>materials {id, cat_id, title, cover, hits, acc_type, suport, down_count, user_id, user_material_tag,
 * user_material_tag_icon, recommend, review_status (已审核 / 待审核 / 审核失败), review_info, review_user_id, addTime}</li>
 * <li>materialCategories {id, cat_name, content, hits, sequence}</li>
 * <li>materialFiles {id, material_id, accessory_id, url, sequence, down_count}: the images, seeded ones under /img/,
 * the others sent to phone/addPhoto (UserApi's table accessories, whose path is the url)</li>
 * <li>materialSupports {user_id, material_id}, materialAttentions {user_id, att_user_id}, materialCollects {user_id,
 * file_id}, materialComments {id, material_id, user_id, content, parent_id}, materialCommentSupports {user_id,
 * comment_id}</li>
 * </ul>
 */
public final class MaterialApi implements Router.Api {

	static final String PENDING = "待审核";
	static final String REJECTED = "审核失败";
	private static final int GRID_PAGE = 16;
	private static final int PAGE = 10;

	@Override
	public void register(Router r) {
		r.app("material/getRecommendMaterialList.htm", this::getRecommendMaterialList);
		r.app("material/getMaterialCategoryList.htm", this::getMaterialCategoryList);
		r.app("material/getCatMaterialList.htm", this::getCatMaterialList);
		r.app("material/getHotMaterialList.htm", this::getHotMaterialList);
		r.app("material/getSearchMaterialList.htm", this::getSearchMaterialList);
		r.app("material/getMaterialDetail.htm", this::getMaterialDetail);
		r.app("material/getUserMaterialInfo.htm", this::getUserMaterialInfo);
		r.app("material/getMyMaterialInfo.htm", this::getMyMaterialInfo);
		r.app("material/saveSupportMaterial.htm", this::saveSupportMaterial);
		r.app("material/saveAttentionMaterialUser.htm", this::saveAttentionMaterialUser);
		r.app("material/saveDownloadMaterial.htm", this::saveDownloadMaterial);
		r.app("material/saveDownloadMaterialAccessory.htm", this::saveDownloadMaterialAccessory);
		r.app("material/saveCollectMaterialAccessory.htm", this::saveCollectMaterialAccessory);
		r.app("material/getMaterialCommentList.htm", this::getMaterialCommentList);
		r.app("material/saveSupportLearningComment.htm", this::saveSupportMaterialComment);
		r.app("material/saveWriteMaterialComment.htm", this::saveWriteMaterialComment);
		r.app("material/getMaterialConfig.htm", this::getMaterialConfig);
		r.app("material/saveMaterialNew.htm", this::saveMaterialNew);
		r.app("material/getMyMaterialAccessory.htm", this::getMyMaterialAccessory);
		r.app("material/getUserMaterialAccessory.htm", this::getUserMaterialAccessory);
		r.app("material/saveDeleteMaterial.htm", this::saveDeleteMaterial);
		r.app("material/getMaterialReview.htm", this::getMaterialReview);
	}

	// ---- lists of posts (EXPMaterialList)

	/** currentPage, pageSize (16): reviewed recommended posts, newest first. */
	Reply getRecommendMaterialList(Request req) {
		return grid(req, m -> m.getBooleanValue("recommend"), Store.newestFirst(), "暂无内容");
	}

	/** List of EXPMaterialCategory {id, cat_name, content, hits, sequence}, in order. */
	Reply getMaterialCategoryList(Request req) {
		List<JSONObject> rows = req.store.where("materialCategories", c -> true);
		rows.sort(Store.bySequence());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : rows) {
			out.add(Store.pick(c, "id", "cat_name", "content", "hits", "sequence"));
		}
		return out.isEmpty() ? Reply.empty("暂无分类") : Reply.ok(out);
	}

	/** cat_id, currentPage, pageSize (16): the category's reviewed posts, newest first. */
	Reply getCatMaterialList(Request req) {
		String catId = req.param("cat_id", "");
		return grid(req, m -> catId.equals(m.getString("cat_id")), Store.newestFirst(), "该分类暂无内容");
	}

	/** currentPage, pageSize (16): reviewed posts, most viewed first. */
	Reply getHotMaterialList(Request req) {
		return grid(req, m -> true, Comparator.<JSONObject>comparingInt(m -> m.getIntValue("hits")).reversed()
				.thenComparing(Store.newestFirst()), "暂无内容");
	}

	/** keyWord, currentPage, pageSize (16): reviewed posts whose title or author's name holds the word. */
	Reply getSearchMaterialList(Request req) {
		String word = req.param("keyWord", "");
		if (word.isEmpty()) {
			return Reply.empty("请输入搜索关键字");
		}
		return grid(req, m -> m.getString("title").contains(word) || authorName(req.store, m).contains(word),
				Store.newestFirst(), "没有找到相关素材");
	}

	private Reply grid(Request req, Predicate<JSONObject> filter, Comparator<JSONObject> order, String emptyMessage) {
		List<JSONObject> rows = req.store.where("materials", m -> reviewed(m) && filter.test(m));
		rows.sort(order);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : rows) {
			out.add(view(req.store, m, req.userId()));
		}
		return Reply.page(out, req, GRID_PAGE, emptyMessage, Reply.EMPTY);
	}

	/** The fields of com.ys.material.entity.EXPMaterialList. */
	static JSONObject view(Store store, JSONObject m, String userId) {
		JSONObject o = Store.pick(m, "id", "addTime", "title", "cover", "hits", "acc_type", "suport", "user_id",
				"user_material_tag", "user_material_tag_icon");
		JSONObject author = store.user(m.getString("user_id"));
		o.put("user_name", author == null ? "" : author.getString("nickName"));
		o.put("avatar", author == null ? "" : author.getString("photo"));
		o.put("can_del", userId != null && userId.equals(m.getString("user_id")));
		return o;
	}

	// ---- one post

	/** id: EXPMaterialDetail (a reviewed post, or one of the user's own); counts a view. */
	Reply getMaterialDetail(Request req) {
		String me = req.userId();
		JSONObject m = visible(req, req.param("id"));
		if (m == null) {
			return Reply.empty("素材不存在或已删除");
		}
		String id = m.getString("id");
		if (reviewed(m)) {
			m.put("hits", m.getIntValue("hits") + 1);
		}
		JSONObject o = view(req.store, m, me);
		o.put("files", files(req.store, id, me));
		List<JSONObject> comments = new ArrayList<>();
		for (JSONObject c : topComments(req.store, id)) {
			comments.add(comment(req.store, c, me));
			if (comments.size() == PAGE) {
				break;
			}
		}
		o.put("comments", comments);
		o.put("supported", me != null && req.store.first("materialSupports",
				s -> me.equals(s.getString("user_id")) && id.equals(s.getString("material_id"))) != null);
		o.put("atted", follows(req.store, me, m.getString("user_id")));
		o.put("down_count", m.getIntValue("down_count"));
		o.put("stamp_count", 0);
		return Reply.ok(o);
	}

	/** id: one like per user; the app adds it to the count itself. */
	Reply saveSupportMaterial(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		JSONObject m = visible(req, req.param("id"));
		if (m == null) {
			return Reply.refuse("素材不存在或已删除");
		}
		String id = m.getString("id");
		if (req.store.first("materialSupports", s -> me.equals(s.getString("user_id")) && id.equals(s.getString("material_id"))) != null) {
			return Reply.refuse("您已经赞过了");
		}
		JSONObject s = new JSONObject(true);
		s.put("user_id", me);
		s.put("material_id", id);
		req.store.insert("materialSupports", s);
		m.put("suport", m.getIntValue("suport") + 1);
		return Reply.message("点赞成功");
	}

	/** id: the post's download count (the app calls it after a download from the detail list). */
	Reply saveDownloadMaterial(Request req) {
		JSONObject m = req.store.get("materials", req.param("id"));
		if (m == null) {
			return Reply.refuse("素材不存在或已删除");
		}
		m.put("down_count", m.getIntValue("down_count") + 1);
		return Reply.message("操作成功");
	}

	// ---- attachments (EXPMaterialAccessory)

	/** id: an attachment's download count. */
	Reply saveDownloadMaterialAccessory(Request req) {
		JSONObject f = req.store.get("materialFiles", req.param("id"));
		if (f == null) {
			return Reply.refuse("附件不存在");
		}
		f.put("down_count", f.getIntValue("down_count") + 1);
		return Reply.message("操作成功");
	}

	/** id, type (1: uncollect, else collect): the new state as data (true / false). */
	Reply saveCollectMaterialAccessory(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		JSONObject f = req.store.get("materialFiles", req.param("id"));
		if (f == null) {
			return Reply.refuse("附件不存在");
		}
		String id = f.getString("id");
		Predicate<JSONObject> mine = c -> me.equals(c.getString("user_id")) && id.equals(c.getString("file_id"));
		if ("1".equals(req.param("type"))) {
			req.store.delete("materialCollects", mine);
			return Reply.ok(false, "已取消收藏");
		}
		if (req.store.first("materialCollects", mine) == null) {
			JSONObject c = new JSONObject(true);
			c.put("user_id", me);
			c.put("file_id", id);
			req.store.insert("materialCollects", c);
		}
		return Reply.ok(true, "收藏成功");
	}

	static List<JSONObject> files(Store store, String materialId, String userId) {
		List<JSONObject> rows = store.where("materialFiles", f -> materialId.equals(f.getString("material_id")));
		rows.sort(Store.bySequence());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject f : rows) {
			String id = f.getString("id");
			JSONObject o = Store.pick(f, "id", "accessory_id", "sequence", "down_count");
			o.put("url", f.getString("url"));
			o.put("high_url", f.getString("url"));
			o.put("acc_type", "image");
			o.put("mainphoto", out.isEmpty());
			o.put("down_count", f.getIntValue("down_count"));
			o.put("collect", store.count("materialCollects", c -> id.equals(c.getString("file_id"))));
			o.put("collected", userId != null && store.first("materialCollects",
					c -> userId.equals(c.getString("user_id")) && id.equals(c.getString("file_id"))) != null);
			out.add(o);
		}
		return out;
	}

	// ---- authors (EXPMyMaterialInfo)

	/** toUserId: the author's header, with whether the signed-in user follows them. */
	Reply getUserMaterialInfo(Request req) {
		JSONObject user = req.store.user(req.param("toUserId"));
		if (user == null) {
			return Reply.empty("用户不存在");
		}
		return Reply.ok(userInfo(req.store, user, req.userId()));
	}

	/** The signed-in user's header. */
	Reply getMyMaterialInfo(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		return Reply.ok(userInfo(req.store, req.user(), req.userId()));
	}

	/** att_id, type (1: unfollow, else follow): the new state as data (true / false). */
	Reply saveAttentionMaterialUser(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		JSONObject target = req.store.user(req.param("att_id"));
		if (target == null) {
			return Reply.refuse("用户不存在");
		}
		String other = target.getString("id");
		if (other.equals(me)) {
			return Reply.refuse("不能关注自己");
		}
		Predicate<JSONObject> mine = a -> me.equals(a.getString("user_id")) && other.equals(a.getString("att_user_id"));
		if ("1".equals(req.param("type"))) {
			req.store.delete("materialAttentions", mine);
			return Reply.ok(false, "已取消关注");
		}
		if (req.store.first("materialAttentions", mine) == null) {
			JSONObject a = new JSONObject(true);
			a.put("user_id", me);
			a.put("att_user_id", other);
			req.store.insert("materialAttentions", a);
		}
		return Reply.ok(true, "关注成功");
	}

	static JSONObject userInfo(Store store, JSONObject user, String viewer) {
		String uid = user.getString("id");
		JSONObject o = new JSONObject(true);
		o.put("user_id", uid);
		o.put("avatar", user.getString("photo"));
		o.put("user_name", user.getString("nickName"));
		o.put("sex", user.getString("sex"));
		JSONObject tagged = store.first("materials", m -> uid.equals(m.getString("user_id"))
				&& !Objects.toString(m.getString("user_material_tag"), "").isEmpty());
		o.put("materialTag", tagged == null ? "" : tagged.getString("user_material_tag"));
		o.put("user_material_tag_icon", tagged == null ? "" : tagged.getString("user_material_tag_icon"));
		o.put("attentioned", follows(store, viewer, uid));
		o.put("attention", store.count("materialAttentions", a -> uid.equals(a.getString("user_id"))));
		o.put("fans", store.count("materialAttentions", a -> uid.equals(a.getString("att_user_id"))));
		int support = 0;
		int downloads = 0;
		for (JSONObject m : store.where("materials", m -> uid.equals(m.getString("user_id")) && reviewed(m))) {
			support += m.getIntValue("suport");
			downloads += m.getIntValue("down_count");
		}
		o.put("support", support);
		o.put("support_me", support);
		o.put("downloads", downloads);
		return o;
	}

	static boolean follows(Store store, String userId, String other) {
		return userId != null && store.first("materialAttentions",
				a -> userId.equals(a.getString("user_id")) && other.equals(a.getString("att_user_id"))) != null;
	}

	// ---- comments (EXPMaterialCommentList)

	/** materialId, currentPage: the post's comments (not replies), newest first, 10 a page. */
	Reply getMaterialCommentList(Request req) {
		JSONObject m = visible(req, req.param("materialId"));
		if (m == null) {
			return Reply.empty("素材不存在或已删除");
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : topComments(req.store, m.getString("id"))) {
			out.add(comment(req.store, c, req.userId()));
		}
		return Reply.page(out, req, PAGE, "暂无评论", Reply.EMPTY);
	}

	/** id: a like on a comment, once per user; data true when it counted. */
	Reply saveSupportMaterialComment(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String me = req.userId();
		JSONObject c = req.store.get("materialComments", req.param("id"));
		if (c == null) {
			return Reply.refuse("评论不存在");
		}
		String id = c.getString("id");
		if (req.store.first("materialCommentSupports", s -> me.equals(s.getString("user_id")) && id.equals(s.getString("comment_id"))) != null) {
			return Reply.ok(false, "您已经赞过了");
		}
		JSONObject s = new JSONObject(true);
		s.put("user_id", me);
		s.put("comment_id", id);
		req.store.insert("materialCommentSupports", s);
		return Reply.ok(true, "点赞成功");
	}

	/** materialId, content, commentId (a reply): the new comment. */
	Reply saveWriteMaterialComment(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject m = visible(req, req.param("materialId"));
		if (m == null) {
			return Reply.refuse("素材不存在或已删除");
		}
		String content = req.param("content", "");
		if (content.length() < 2) {
			return Reply.refuse("评论不能少于2个字符");
		}
		String parentId = req.param("commentId", null);
		if (parentId != null) {
			JSONObject parent = req.store.get("materialComments", parentId);
			if (parent == null || !m.getString("id").equals(parent.getString("material_id"))) {
				return Reply.refuse("评论不存在");
			}
		}
		JSONObject c = new JSONObject(true);
		c.put("material_id", m.getString("id"));
		c.put("user_id", req.userId());
		c.put("content", content);
		c.put("parent_id", parentId);
		req.store.insert("materialComments", c);
		return Reply.ok(comment(req.store, c, req.userId()), "评论成功");
	}

	static List<JSONObject> topComments(Store store, String materialId) {
		List<JSONObject> rows = store.where("materialComments",
				c -> materialId.equals(c.getString("material_id")) && c.getString("parent_id") == null);
		rows.sort(Store.newestFirst());
		return rows;
	}

	static JSONObject comment(Store store, JSONObject c, String userId) {
		String id = c.getString("id");
		JSONObject user = store.user(c.getString("user_id"));
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("user_id", c.getString("user_id"));
		o.put("nick_name", user == null ? "" : user.getString("nickName"));
		o.put("user_photo", user == null ? "" : user.getString("photo"));
		o.put("content", c.getString("content"));
		o.put("pubTimeDesc", Store.ago(c.getString("addTime"), 30));
		o.put("comment_support", store.count("materialCommentSupports", s -> id.equals(s.getString("comment_id"))));
		o.put("selfed", userId != null && userId.equals(c.getString("user_id")));
		JSONObject parent = store.get("materialComments", c.getString("parent_id"));
		if (parent != null) {
			JSONObject to = store.user(parent.getString("user_id"));
			o.put("to_nick_name", to == null ? "" : to.getString("nickName"));
		}
		List<JSONObject> replies = store.where("materialComments", r -> id.equals(r.getString("parent_id")));
		List<JSONObject> children = new ArrayList<>();
		for (JSONObject r : replies) {
			children.add(comment(store, r, userId));
		}
		o.put("child_count", children.size());
		o.put("childComments", children);
		return o;
	}


	// ---- publish, edit, delete

	/** EXPMaterialConfig {write_material_note}. */
	Reply getMaterialConfig(Request req) {
		JSONObject o = new JSONObject(true);
		o.put("write_material_note", Objects.toString(req.store.settings().getString("write_material_note"), ""));
		return Reply.ok(o);
	}

	/**
	 * id (edit only), cat_id, title, accJson [{accessory_id, video_id}] (ids from addPhoto, or of the
	 * post's attachments when editing): saved as 待审核, to be reviewed again.
	 */
	Reply saveMaterialNew(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		Store store = req.store;
		String me = req.userId();
		String title = req.param("title", "");
		if (title.isEmpty()) {
			return Reply.refuse("请填写简单的描述");
		}
		JSONObject m = null;
		String id = req.param("id", null);
		if (id != null) {
			m = store.get("materials", id);
			if (m == null || !me.equals(m.getString("user_id"))) {
				return Reply.refuse("只能编辑自己的素材");
			}
		}
		JSONArray acc = JSON.parseArray(req.param("accJson", "[]"));
		if (acc.isEmpty()) {
			return Reply.refuse("请至少上传一张图片");
		}
		List<JSONObject> files = new ArrayList<>();
		for (int i = 0; i < acc.size(); i++) {
			String accessoryId = acc.getJSONObject(i).getString("accessory_id");
			String materialId = id;
			JSONObject f = materialId == null ? null : store.first("materialFiles",
					r -> materialId.equals(r.getString("material_id")) && Objects.equals(accessoryId, r.getString("accessory_id")));
			if (f == null) {
				JSONObject upload = store.get("accessories", accessoryId);
				if (upload == null || !me.equals(upload.getString("user_id"))) {
					return Reply.refuse("图片不存在，请重新上传");
				}
				f = new JSONObject(true);
				f.put("accessory_id", accessoryId);
				f.put("url", upload.getString("path"));
				f.put("down_count", 0);
			}
			f.put("sequence", i + 1);
			files.add(f);
		}
		if (m == null) {
			m = new JSONObject(true);
			m.put("title", title);
			m.put("hits", 0);
			m.put("acc_type", "image");
			m.put("suport", 0);
			m.put("user_id", me);
			JSONObject info = userInfo(store, req.user(), me);
			m.put("user_material_tag", info.getString("materialTag"));
			m.put("user_material_tag_icon", info.getString("user_material_tag_icon"));
			m.put("recommend", true);
			store.insert("materials", m);
		}
		String materialId = m.getString("id");
		m.put("title", title);
		if (!req.param("cat_id", "").isEmpty()) {
			m.put("cat_id", req.param("cat_id", ""));
		}
		m.put("cover", files.get(0).getString("url"));
		m.put("review_status", PENDING);
		m.remove("review_info");
		store.delete("materialFiles", f -> materialId.equals(f.getString("material_id")) && !files.contains(f));
		for (JSONObject f : files) {
			if (f.getString("material_id") == null) {
				f.put("material_id", materialId);
				store.insert("materialFiles", f);
			}
		}
		return Reply.message(id == null ? "发布成功，请等待审核" : "修改成功，请等待审核");
	}

	/** id: deletes one of the user's own posts with its attachments, likes and comments. */
	Reply saveDeleteMaterial(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject m = req.store.get("materials", req.param("id"));
		if (m == null || !req.userId().equals(m.getString("user_id"))) {
			return Reply.refuse("只能删除自己的素材");
		}
		String id = m.getString("id");
		List<String> fileIds = new ArrayList<>();
		for (JSONObject f : req.store.where("materialFiles", f -> id.equals(f.getString("material_id")))) {
			fileIds.add(f.getString("id"));
		}
		req.store.delete("materialCollects", c -> fileIds.contains(c.getString("file_id")));
		req.store.delete("materialFiles", f -> id.equals(f.getString("material_id")));
		req.store.delete("materialSupports", s -> id.equals(s.getString("material_id")));
		req.store.delete("materialComments", c -> id.equals(c.getString("material_id")));
		req.store.delete("materials", r -> id.equals(r.getString("id")));
		return Reply.message("删除成功");
	}

	// ---- the user's posts, grouped (EXPMaterialAccessoryGroup)

	/** currentPage, type (2 published, 1 待审核, -1 审核失败): the signed-in user's posts, newest first. */
	Reply getMyMaterialAccessory(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String type = req.param("type", "2");
		String status = "1".equals(type) ? PENDING : "-1".equals(type) ? REJECTED : ActivityApi.REVIEWED;
		String me = req.userId();
		return groups(req, m -> me.equals(m.getString("user_id")) && status.equals(m.getString("review_status")),
				"1".equals(type) ? "暂无待审核的发布" : "-1".equals(type) ? "暂无审核失败的发布" : "暂无素材");
	}

	/** toUserId, currentPage: another user's published posts, newest first. */
	Reply getUserMaterialAccessory(Request req) {
		String uid = req.param("toUserId", "");
		return groups(req, m -> uid.equals(m.getString("user_id")) && reviewed(m), "TA还没有发布素材");
	}

	private Reply groups(Request req, Predicate<JSONObject> filter, String emptyMessage) {
		List<JSONObject> rows = req.store.where("materials", filter);
		rows.sort(Store.newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : rows) {
			LocalDateTime t = Objects.requireNonNullElse(Store.time(m.getString("addTime")), LocalDateTime.now());
			JSONObject o = new JSONObject(true);
			o.put("material_id", m.getString("id"));
			o.put("title", m.getString("title"));
			o.put("pub_time", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			o.put("yearStr", String.valueOf(t.getYear()));
			o.put("mdStr", t.format(DateTimeFormatter.ofPattern("MM月dd日")));
			o.put("ymStr", t.format(DateTimeFormatter.ofPattern("yyyy年MM月")));
			o.put("accessorys", files(req.store, m.getString("id"), req.userId()));
			out.add(o);
		}
		return Reply.page(out, req, PAGE, emptyMessage, Reply.EMPTY);
	}

	/** material_id: EXPMaterialReview of one of the user's own posts. */
	Reply getMaterialReview(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		JSONObject m = req.store.get("materials", req.param("material_id"));
		if (m == null || !req.userId().equals(m.getString("user_id"))) {
			return Reply.empty("素材不存在或已删除");
		}
		LocalDateTime t = Objects.requireNonNullElse(Store.time(m.getString("addTime")), LocalDateTime.now());
		JSONObject o = Store.pick(m, "id", "title", "review_status", "review_user_id", "review_info");
		o.put("material_id", m.getString("id"));
		o.put("pub_time", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		o.put("accessorys", files(req.store, m.getString("id"), req.userId()));
		return Reply.ok(o);
	}

	// ---- shared

	static boolean reviewed(JSONObject m) {
		return ActivityApi.REVIEWED.equals(m.getString("review_status"));
	}

	/** A reviewed post, or any post of the signed-in user; else null. */
	private static JSONObject visible(Request req, String id) {
		JSONObject m = req.store.get("materials", id);
		return m != null && (reviewed(m) || Objects.equals(req.userId(), m.getString("user_id"))) ? m : null;
	}

	private static String authorName(Store store, JSONObject m) {
		JSONObject author = store.user(m.getString("user_id"));
		return author == null ? "" : Objects.toString(author.getString("nickName"), "");
	}
}
