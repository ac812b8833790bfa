// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plain HTML pages the app's WebViews load and the images its lists show.
 *
 * <p>A page is a row of the table "pages" {path, title, body, needLogin}, path relative to the app
 * base (e.g. "cm/protocol.htm"), or a row of "news" whose url is the requested address (its
 * content is the article). "needLogin" pages show a sign-in hint to a session without a user.
 * Images: /img/&lt;name&gt;.png, a solid colour picked from the name (each name looks different).
 */
public final class Pages {

	private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

	private Pages() {
	}

	/** The page at this path of the app server, or null. */
	static Reply page(Request req, String fullUrl) {
		Store store = req.store;
		String path = req.path;
		JSONObject page = store.first("pages", p -> path.equals(p.getString("path")));
		if (page != null) {
			if (page.getBooleanValue("needLogin") && !req.signedIn()) {
				return Reply.html(html(page.getString("title"), "<p>请先登录后再查看。</p>"));
			}
			String body = page.getString("body");
			JSONObject user = req.user();
			body = body.replace("{user}", user == null ? "" : escape(name(user)));
			return Reply.html(html(page.getString("title"), body));
		}
		JSONObject news = store.first("news", n -> fullUrl.equals(n.getString("url")));
		if (news != null) {
			String meta = "<p style=\"color:#888\">" + escape(news.getString("source")) + " "
					+ escape(news.getString("pubTime")) + "</p>";
			return Reply.html(html(news.getString("title"), meta + news.getString("content")));
		}
		return null;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + escape(title) + "</title></head>\n<body>\n<h3>" + escape(title) + "</h3>\n"
				+ body + "\n</body></html>\n";
	}

	static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String name(JSONObject user) {
		String n = user.getString("trueName");
		return n == null || n.isEmpty() ? user.getString("nickName") : n;
	}

	/** The PNG for /img/&lt;name&gt;.png: 240x160 (or w x h from the query), one colour per name. */
	static Reply image(String name, int w, int h) throws IOException {
		int width = w <= 0 || w > 2048 ? 240 : w;
		int height = h <= 0 || h > 2048 ? 160 : h;
		String key = name + "@" + width + "x" + height;
		byte[] png = IMAGES.get(key);
		if (png == null) {
			int hash = name.hashCode() * 0x9E3779B9; // spread, so "banner1" and "banner2" differ
			hash ^= hash >>> 15;
			hash *= 0x85EBCA6B;
			hash ^= hash >>> 13;
			float hue = ((hash >>> 8) % 360) / 360f;
			float sat = 0.45f + ((hash & 0xff) % 40) / 100f;
			Color c = Color.getHSBColor(hue, sat, 0.85f);
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			int rgb = c.getRGB();
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			IMAGES.put(key, png);
		}
		return Reply.png(png);
	}
}
