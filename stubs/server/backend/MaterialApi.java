// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app server's "material" module (com.ys.util.CUrl material/*), the 志愿圈 feed: recommended
 * posts. Table materials {id, title, cover, hits, acc_type, suport, user_id, user_material_tag,
 * user_material_tag_icon, recommend, review_status, addTime}.
 */
public final class MaterialApi implements Router.Api {

	@Override
	public void register(Router r) {
		r.app("material/getRecommendMaterialList.htm", this::getRecommendMaterialList);
	}

	/** currentPage, pageSize (10): reviewed recommended posts, newest first. */
	Reply getRecommendMaterialList(Request req) {
		List<JSONObject> rows = req.store.where("materials", m -> m.getBooleanValue("recommend")
				&& ActivityApi.REVIEWED.equals(m.getString("review_status")));
		rows.sort(Store.newestFirst());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : rows) {
			out.add(view(req.store, m, req.userId()));
		}
		return Reply.page(out, req, 10, "暂无内容", Reply.EMPTY);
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
}
