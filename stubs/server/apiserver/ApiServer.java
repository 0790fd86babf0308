// A small stand-in for the app's web API and file hosts, used by the tests and the Launch class;
// it is reached as an HTTP proxy and answers are computed from its JSON data file and the request.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final HttpServer http;
	private final JSONObject db;
	private final File files;

	private ApiServer(JSONObject db, File files) throws IOException {
		this.db = db;
		this.files = files;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static ApiServer start(File data, File files) throws IOException {
		JSONObject db;
		try {
			db = new JSONObject(new String(Files.readAllBytes(data.toPath()), UTF_8));
		} catch (IOException | JSONException e) {
			throw new IOException("cannot read " + data + ": " + e, e);
		}
		return new ApiServer(db, files);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			byte[] body = null;
			int code = 200;
			try {
				if ("/index.php".equals(ex.getRequestURI().getRawPath())) {
					Object o = api(params(ex.getRequestURI().getRawQuery()));
					if (o != null) body = o.toString().getBytes(UTF_8);
					ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				} else {
					String p = ex.getRequestURI().getPath();
					File f = new File(files, p);
					if (!p.contains("..") && f.isFile()) body = Files.readAllBytes(f.toPath());
				}
				if (body == null) code = 404;
			} catch (RuntimeException | JSONException e) {
				code = 400;
			}
			ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
			if (body != null) ex.getResponseBody().write(body);
		}
	}

	private static Map<String, String> params(String q) {
		Map<String, String> m = new HashMap<>();
		if (q != null) for (String s : q.split("&")) {
			int i = s.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? s : s.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(s.substring(i + 1), UTF_8));
		}
		return m;
	}

	private static int num(String s, int d) {
		try {
			int n = Integer.parseInt(s);
			return n > 0 ? n : d;
		} catch (NumberFormatException e) {
			return d;
		}
	}

	private JSONArray arr(String k) {
		JSONArray a = db.optJSONArray(k);
		return a != null ? a : new JSONArray();
	}

	private static JSONObject pick(JSONObject x, String... ks) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : ks) o.put(k, x.opt(k));
		return o;
	}

	private Object api(Map<String, String> p) throws JSONException {
		JSONArray all, data = new JSONArray();
		int aid = num(p.get("aid"), -1);
		switch (p.get("m") + "." + p.get("a")) {
		case "Article.lists":
			all = arr("articles");
			String k = p.getOrDefault("keyword", "");
			int t = num(p.get("typeid"), -1), size = num(p.get("pageSize"), 20);
			long skip = (num(p.get("page"), 1) - 1L) * size;
			boolean next = false;
			for (int i = 0; i < all.length(); i++) {
				JSONObject x = all.getJSONObject(i);
				if (x.optInt("typeid") != t || !x.optString("title").contains(k) || skip-- > 0) continue;
				if (data.length() == size) {
					next = true;
					break;
				}
				data.put(pick(x, "aid", "title", "litpic"));
			}
			return new JSONObject().put("next", next).put("data", data);
		case "Article.view":
			all = arr("articles");
			for (int i = 0; i < all.length(); i++) {
				JSONObject x = all.getJSONObject(i);
				if (x.optInt("aid") == aid) return new JSONObject().put("data", pick(x, "aid", "title", "litpic", "body"));
			}
			return null;
		case "Comment.lists":
			all = arr("comments");
			for (int i = 0; i < all.length(); i++) {
				JSONObject x = all.getJSONObject(i);
				if (x.optInt("aid") == aid) data.put(pick(x, "username", "content"));
			}
			return new JSONObject().put("data", data);
		case "h5.view":
			JSONObject h = db.optJSONObject("h5");
			String u = h == null ? null : h.optString(p.getOrDefault("id", ""), null);
			return new JSONObject().put("data", u == null ? "" : new JSONObject().put("url", u));
		case "Ad.startpage":
			Object ad = db.opt("ad");
			return new JSONObject().put("data", ad instanceof JSONObject ? ad : "");
		default:
			return null;
		}
	}
}
