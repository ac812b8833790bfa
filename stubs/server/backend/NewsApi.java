// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The app server's "learning_news" module (com.ys.util.CUrl learning_news/*) and the rankings
 * (index/*): channels, columns, articles, comments, collects. Tables: newsCats, learningClasses
 * {cat_id, className, sequence}, news {class_id, title, source, pubTime, photo, images, layoutType,
 * articleType, url, content, comment_open, comment_review, isTop, hits ...}, newsComments {news_id,
 * parent_id (root comment, null for a comment on the article), user_id, to_user_id, content,
 * review_status}, newsCommentSupports / newsCollects / newsStudies {user_id, comment_id / news_id}.
 */
public final class NewsApi implements Router.Api {

	@Override
	public void register(Router r) {
		r.app("learning_news/getCats.htm", this::getCats);
		r.app("learning_news/getLearningClass.htm", this::getLearningClass);
		r.app("learning_news/getLearningNewsList.htm", this::getLearningNewsList);
		r.app("learning_news/getLearningNewsDetail.htm", this::getLearningNewsDetail);
		r.app("learning_news/getLearningNewsCommentList.htm", this::getLearningNewsCommentList);
		r.app("learning_news/getLearningNewsCommentDetail.htm", this::getLearningNewsCommentDetail);
		r.app("learning_news/saveWriteLearningNewsComment.htm", this::saveWriteLearningNewsComment);
		r.app("learning_news/saveSupportLearningComment.htm", this::saveSupportLearningComment);
		r.app("learning_news/saveCollectLearningNews.htm", this::saveCollectLearningNews);
		r.app("index/getRankImGroupList.htm", this::getRankImGroupList);
		r.app("index/getRankUserList.htm", this::getRankUserList);
	}

	/** List of EXPLearningNewsCat {id, cat_name, visible, sequence}: the visible channels in order. */
	Reply getCats(Request req) {
		List<JSONObject> rows = req.store.where("newsCats", c -> !Boolean.FALSE.equals(c.getBoolean("visible")));
		rows.sort(Store.bySequence());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : rows) {
			JSONObject o = Store.pick(c, "id", "addTime", "cat_name", "sequence");
			o.put("visible", true);
			out.add(o);
		}
		return out.isEmpty() ? Reply.empty("暂无栏目") : Reply.ok(out);
	}

	/** cat_id, currentPage: the columns of a channel, EXPLearningClass {id, className, sequence}. */
	Reply getLearningClass(Request req) {
		String catId = req.param("cat_id", "");
		List<JSONObject> rows = req.store.where("learningClasses", c -> catId.equals(c.getString("cat_id")));
		rows.sort(Store.bySequence());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : rows) {
			out.add(Store.pick(c, "id", "className", "sequence"));
		}
		return Reply.page(out, req, 20, "暂无栏目", Reply.EMPTY);
	}

	/**
	 * classId, currentPage: a column's articles, top ones first, then newest. With keyWord (the
	 * search screen) the articles of every column whose title holds it.
	 */
	Reply getLearningNewsList(Request req) {
		String classId = req.param("classId", "");
		String keyWord = req.param("keyWord", "");
		boolean search = req.has("keyWord");
		List<JSONObject> rows = req.store.where("news", n -> search ? n.getString("title").contains(keyWord)
				: classId.equals(n.getString("class_id")));
		rows.sort(Comparator.<JSONObject>comparingInt(n -> n.getBooleanValue("isTop") ? 0 : 1)
				.thenComparing(Comparator.<JSONObject, String>comparing(n -> n.getString("pubTime")).reversed())
				.thenComparingLong(Store::idNumber));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject n : rows) {
			out.add(view(req.store, n));
		}
		return Reply.page(out, req, 10, search ? "没有找到相关新闻" : "暂无新闻", Reply.EMPTY);
	}

	/** id: EXPLearningNewsDetail, the article with the user's collected / isStudy and its first comments. */
	Reply getLearningNewsDetail(Request req) {
		JSONObject n = req.store.get("news", req.param("id"));
		if (n == null) {
			return Reply.refuse("该新闻不存在或已删除");
		}
		n.put("hits", n.getIntValue("hits") + 1);
		String me = req.userId();
		String id = n.getString("id");
		JSONObject o = view(req.store, n);
		o.put("comment_open", n.getBooleanValue("comment_open"));
		o.put("comment_review", n.getBooleanValue("comment_review"));
		o.put("collect", req.store.count("newsCollects", c -> id.equals(c.getString("news_id"))));
		o.put("collected", me != null && mine(req.store, "newsCollects", "news_id", id, me) != null);
		o.put("isStudy", me != null && mine(req.store, "newsStudies", "news_id", id, me) != null);
		List<JSONObject> comments = new ArrayList<>();
		for (JSONObject c : comments(req.store, id, null)) {
			if (comments.size() < 3) {
				comments.add(commentView(req.store, c));
			}
		}
		o.put("comments", comments);
		return Reply.ok(o);
	}

	/** newsId, currentPage: the article's comments, newest first; past the end code 3. */
	Reply getLearningNewsCommentList(Request req) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : comments(req.store, req.param("newsId", ""), null)) {
			out.add(commentView(req.store, c));
		}
		return Reply.page(out, req, 10, "暂无评论", Reply.NO_MORE);
	}

	/** commentId: EXPLearningNewsCommentDetail, the comment with its replies (childComments), newest first. */
	Reply getLearningNewsCommentDetail(Request req) {
		JSONObject c = req.store.get("newsComments", req.param("commentId"));
		if (c == null || !visible(c)) {
			return Reply.refuse("该评论不存在或已删除");
		}
		JSONObject o = commentView(req.store, c);
		List<JSONObject> children = new ArrayList<>();
		for (JSONObject child : comments(req.store, c.getString("news_id"), c.getString("id"))) {
			children.add(commentView(req.store, child));
		}
		o.put("childComments", children);
		return Reply.ok(o);
	}

	/**
	 * newsId and content, or commentId (a reply) and content: the new EXPLearningNewsCommentList. A
	 * reply to a reply goes under the same root comment, addressed to the replied user. Articles
	 * with comment_review keep new comments hidden until reviewed.
	 */
	Reply saveWriteLearningNewsComment(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String content = req.param("content", "");
		if (content.isEmpty()) {
			return Reply.refuse("评论内容不能为空");
		}
		JSONObject parent = req.param("commentId", "").isEmpty() ? null : req.store.get("newsComments", req.param("commentId"));
		if (parent == null && !req.param("commentId", "").isEmpty()) {
			return Reply.refuse("该评论不存在或已删除");
		}
		JSONObject n = req.store.get("news", parent != null ? parent.getString("news_id") : req.param("newsId"));
		if (n == null) {
			return Reply.refuse("该新闻不存在或已删除");
		}
		if (!n.getBooleanValue("comment_open")) {
			return Reply.refuse("该新闻暂未开放评论");
		}
		boolean review = n.getBooleanValue("comment_review");
		JSONObject c = new JSONObject(true);
		c.put("news_id", n.getString("id"));
		c.put("parent_id", parent == null ? null : parent.getString("parent_id") != null ? parent.getString("parent_id") : parent.getString("id"));
		c.put("user_id", req.userId());
		c.put("to_user_id", parent == null ? null : parent.getString("user_id"));
		c.put("content", content);
		c.put("review_status", review ? "待审核" : ActivityApi.REVIEWED);
		req.store.insert("newsComments", c);
		return Reply.ok(commentView(req.store, c), review ? "评论成功，审核通过后显示" : "评论成功");
	}

	/** id: likes a comment once per user; data true when this call added the like. */
	Reply saveSupportLearningComment(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String id = req.param("id", "");
		if (req.store.get("newsComments", id) == null) {
			return Reply.refuse("该评论不存在或已删除");
		}
		if (mine(req.store, "newsCommentSupports", "comment_id", id, req.userId()) != null) {
			return Reply.ok(false, "您已经点过赞了");
		}
		JSONObject s = new JSONObject(true);
		s.put("comment_id", id);
		s.put("user_id", req.userId());
		req.store.insert("newsCommentSupports", s);
		return Reply.ok(true, "点赞成功");
	}

	/** id: collects the article, or uncollects it when collected; data is the new state. */
	Reply saveCollectLearningNews(Request req) {
		if (!req.signedIn()) {
			return Reply.notLoggedIn();
		}
		String id = req.param("id", "");
		if (req.store.get("news", id) == null) {
			return Reply.refuse("该新闻不存在或已删除");
		}
		String me = req.userId();
		if (req.store.delete("newsCollects", c -> id.equals(c.getString("news_id")) && me.equals(c.getString("user_id"))) > 0) {
			return Reply.ok(false, "已取消收藏");
		}
		JSONObject c = new JSONObject(true);
		c.put("news_id", id);
		c.put("user_id", me);
		req.store.insert("newsCollects", c);
		return Reply.ok(true, "收藏成功");
	}

	/** currentPage: EXPRankImGroup {id, name, logo, avg_integral}, by the members' average points. */
	Reply getRankImGroupList(Request req) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : req.store.table("imGroups")) {
			List<Object> members = g.getJSONArray("members");
			int sum = 0;
			for (Object m : members) {
				JSONObject u = req.store.user(String.valueOf(m));
				sum += u == null ? 0 : u.getIntValue("integral");
			}
			JSONObject o = Store.pick(g, "id", "name");
			o.put("logo", g.getString("logoUrl"));
			o.put("avg_integral", members.isEmpty() ? BigDecimal.ZERO
					: BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(members.size()), 2, RoundingMode.HALF_UP));
			out.add(o);
		}
		out.sort(Comparator.<JSONObject, BigDecimal>comparing(o -> o.getBigDecimal("avg_integral")).reversed());
		return Reply.page(out, req, 10, "暂无排行", Reply.NO_MORE);
	}

	/** currentPage: EXPRankUser {id, trueName, nickName, avatar, integral}, most points first. */
	Reply getRankUserList(Request req) {
		List<JSONObject> rows = new ArrayList<>(req.store.table("users"));
		rows.sort(Comparator.<JSONObject>comparingInt(u -> u.getIntValue("integral")).reversed()
				.thenComparingLong(Store::idNumber));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : rows) {
			JSONObject o = Store.pick(u, "id", "trueName", "nickName", "integral");
			o.put("avatar", u.getString("photo"));
			out.add(o);
		}
		return Reply.page(out, req, 10, "暂无排行", Reply.NO_MORE);
	}

	// ---- views

	/** The fields of com.ys.learnnews.entity.EXPNews. */
	static JSONObject view(Store store, JSONObject n) {
		String id = n.getString("id");
		JSONObject o = Store.pick(n, "id", "addTime", "isRecommend", "isTop", "support", "hits", "title", "source",
				"pubTime", "news_type", "photo", "video_url", "images", "layoutType", "articleType", "url", "shareUrl",
				"share_title", "short_title", "share_content");
		o.put("pubTimeDesc", Store.ago(n.getString("pubTime"), 7));
		JSONObject cls = store.get("learningClasses", n.getString("class_id"));
		o.put("className", cls == null ? "" : cls.getString("className"));
		o.put("comment_count", store.count("newsComments", c -> id.equals(c.getString("news_id")) && visible(c)));
		return o;
	}

	/** The fields of EXPLearningNewsCommentList. */
	static JSONObject commentView(Store store, JSONObject c) {
		String id = c.getString("id");
		JSONObject o = Store.pick(c, "id", "addTime", "content", "user_id");
		JSONObject u = store.user(c.getString("user_id"));
		o.put("nick_name", u == null ? "" : u.getString("nickName"));
		o.put("user_photo", u == null ? "" : u.getString("photo"));
		JSONObject to = store.user(c.getString("to_user_id"));
		o.put("to_nick_name", to == null ? "" : to.getString("nickName"));
		o.put("pubTimeDesc", Store.ago(c.getString("addTime"), 7));
		o.put("child_count", store.count("newsComments", r -> id.equals(r.getString("parent_id")) && visible(r)));
		o.put("comment_support", store.count("newsCommentSupports", s -> id.equals(s.getString("comment_id"))));
		return o;
	}

	/** Visible comments of an article under a root comment (null: on the article), newest first. */
	private static List<JSONObject> comments(Store store, String newsId, String parentId) {
		List<JSONObject> rows = store.where("newsComments", c -> newsId.equals(c.getString("news_id")) && visible(c)
				&& (parentId == null ? c.getString("parent_id") == null : parentId.equals(c.getString("parent_id"))));
		rows.sort(Store.newestFirst());
		return rows;
	}

	private static boolean visible(JSONObject c) {
		return ActivityApi.REVIEWED.equals(c.getString("review_status"));
	}

	private static JSONObject mine(Store store, String table, String key, String id, String userId) {
		return store.first(table, r -> id.equals(r.getString(key)) && userId.equals(r.getString("user_id")));
	}

}
