// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The app server's "learning_news" module (com.ys.util.CUrl learning_news/*): news channels. */
public final class NewsApi implements Router.Api {

	@Override
	public void register(Router r) {
		r.app("learning_news/getCats.htm", this::getCats);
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
}
