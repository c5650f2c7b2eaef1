package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for the app's HTTP server (the hosts 203.0.113.1 and 203.0.113.10 in the code), which
 * cannot be had. A small working replacement on the JDK's com.sun.net.httpserver, compiled as test
 * source and started in-process by the tests and the start example (AppStart) on 127.0.0.1, a free
 * port; the app reaches it through the `server` setting. Its data is stubs/server/seed.json (read
 * from the working directory, the project root under Maven), loaded fresh on each start().
 *
 * Seed users (account = mobile, password, uuid):
 *   13800000001 / 123456  u001  VIP ("vip":"true"); 2 moxibustion orders
 *   13800000002 / 654321  u002  not VIP;            1 moxibustion order
 *   13800000003 / 111111  u003  not VIP;            no moxibustion order, no health records
 * The seed keeps each user's login token: lowercase hex SHA-1 of
 * PBKDF2WithHmacSHA1(password, "saltforetcm", 100 iterations, 16 bytes), as LoginActivity sends it.
 *
 * Every endpoint replies HTTP 200, application/json, UTF-8, one JSON object:
 *   error:   {"code":"E0100003"}  (E0100003 no such account/user, E0100008 wrong password,
 *            E0100074 unknown card password, E0100077 card password used, E0100001 not found)
 *   success: {"data": ...} as below. An unknown path gets 404, a bad request 500.
 * Lists that page take an optional last path segment {time}: rows with updatetime < time, newest
 * first, at most PAGE (10) rows. Endpoints marked (user) answer E0100003 for an unknown uuid.
 * Rows go out as the seed holds them (a user's rows also carry their owner "uid").
 *
 * POST /login  form uid (mobile), token
 *      data {sessionkey, token, name, uuid, vip "true"|"false", vip_title} (new sessionkey/token)
 * GET  /getinfo/{uuid}                         (user) data {uuid, name, mobile}
 * GET  /users/group_goods/hotspot/{tag}[/{time}]  paged; data [{product:{_id, amount}, group:{discount},
 *      desc, gid, tuijian (bool), tag, price, updatetime}]  amount, price in fen, discount in percent
 * GET  /users/query_medias/{uuid}               data [{name, createtime, phone, review, rate}]
 * GET  /users/query_all_newcards/{uuid}         data [{type, name, items:[{value}]}]
 * GET  /users/query_mealorders/{uuid}/{card}    (user) {stime (now, ms; the data's "stime" when set), data [{status, expiretime, ctype,
 *      name, gname, addr, phone, items:[{desc, num}]}]}: the user's orders whose ctype is {card}-card
 * GET  /users/query_my_paycards/{uuid}          (user) data [{estate}]
 * GET  /query/{vipservice|scardservice|familyservice}/health/{uuid}[/{time}]  (user) paged;
 *      data [{title, date, updatetime}]
 * GET  /vip/system/                             data [{title}]
 * POST /users/add_stardoctor/{uuid}  form name, email, title, sex, keshi, mobile, area, hospital
 *      (user) data true; false when that mobile applied before (seed "stardoctors" or this run)
 * GET  /users/query_scards/{uuid}               data [{_id, name, desc, allot "doctor"|"group"}]
 * GET  /users/query_scard_items/{uuid}/{id}     data [{image, name, desc}] of service card {id}
 * GET  /users/is_unused_scardpass/{uuid}/{pass} (user) data true; E0100077 used; E0100074 unknown
 * GET  /users/query_my_scards/{uuid}            (user) data [{dgid, dgtype "doctor"|"group", cid1, cid2}]
 * GET  /group/getinfo/{dgid}                    data {uuid, orgnization, area, city, updatetime,
 *      tuijian, moxgood?}; E0100001 unknown
 * GET  /doctor/getinfo/{dgid}                   data {uuid, updatetime, name, orgnization, title, price,
 *      bought, rate, rated, skill} (numbers as strings); E0100001 unknown
 * GET  /users/query_sorder_items/{uuid}/{dgid}/{doctor|group}/{cid1}/{cid2}  (user) the user's orders
 *      bound there: data [{_id, rcode, times, attach:{scard3:{alias, name, desc, image}}}]
 * POST /users/save_cache_callno/{uuid}  form dgid, dgtype, calltype, orderid
 *      (user) data true when orderid is one of the user's orders, else false
 * GET  /users/query_moxibust_groups[/{time}]    paged; the groups with a moxgood, each as
 *      /group/getinfo with moxgood {title, sketch, price (fen), desc}
 * GET  /users/query_moxibust_detail/{uuid}/{gid}  data {products:[{_id, gid, amount}] (the three
 *      tiers, first order first), imglist:[url]}; both empty for a group without them
 * GET  /query/order/count/moxibust/{uuid}       (user) data n, the user's moxibustion orders
 */
public class StubServer {
	static final int PAGE = 10;

	private final HttpServer http;
	private final JSONObject seed;
	private final Set<String> stardoctors = new HashSet<String>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private StubServer() throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		JSONArray applied = seed.getJSONArray("stardoctors");
		for (int i = 0; i < applied.length(); i++) {
			stardoctors.add(applied.getString(i));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
	}

	public static StubServer start() {
		try {
			StubServer s = new StubServer();
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live data (the seed as loaded), for a test that needs a state the seed lacks. */
	public JSONObject data() {
		return seed;
	}

	/** "GET /path" (and "?query" when sent) for each request received, in order */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void handle(HttpExchange ex) {
		String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
		requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
		int status = 200;
		Object reply;
		try {
			Map<String, String> form = form(ex.getRequestBody());
			synchronized (this) {
				reply = route(ex.getRequestMethod(), path.replaceAll("^/+|/+$", "").split("/"), form);
			}
		} catch (Exception e) {
			reply = e.toString();
			status = 500;
		}
		if (reply == null) {
			status = 404;
			reply = "no such endpoint";
		}
		try {
			byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	private static Map<String, String> form(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : buf.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	/** the reply for one request, or null for an unknown path */
	private Object route(String method, String[] s, Map<String, String> form) throws Exception {
		String p = String.join("/", s);
		String a = s.length > 2 ? s[2] : "", b = s.length > 3 ? s[3] : "";
		if (method.equals("POST")) {
			if (p.equals("login")) {
				JSONObject u = find("users", "mobile", form.get("uid"));
				if (u == null) {
					return error("E0100003");
				}
				if (!u.getString("token").equals(form.get("token"))) {
					return error("E0100008");
				}
				return data(pick(u, "name", "uuid", "vip", "vip_title")
						.put("sessionkey", UUID.randomUUID().toString()).put("token", UUID.randomUUID().toString()));
			}
			if (!p.matches("users/(add_stardoctor|save_cache_callno)(/.*)?")) {
				return null;
			}
			if (user(a) == null) {
				return error("E0100003");
			}
			if (p.startsWith("users/add_stardoctor/")) {
				return data(stardoctors.add(form.get("mobile")));
			}
			if (p.startsWith("users/save_cache_callno/")) {
				JSONObject order = find("sorders", "_id", form.get("orderid"));
				return data(order != null && order.getString("uid").equals(a));
			}
			return null;
		}
		if (p.equals("vip/system")) {
			return data(seed.getJSONArray("vip_system"));
		}
		if (s[0].equals("getinfo") && s.length == 2) {
			JSONObject u = user(s[1]);
			return u == null ? error("E0100003") : data(pick(u, "uuid", "name", "mobile"));
		}
		if (p.startsWith("users/group_goods/hotspot/")) {
			return data(page(where("hotspot", "tag", b), s.length > 4 ? s[4] : ""));
		}
		if (s[0].equals("group") || s[0].equals("doctor")) {
			JSONObject g = find(s[0].equals("group") ? "groups" : "doctors", "uuid", s.length > 2 ? s[2] : "");
			return g == null ? error("E0100001") : data(g);
		}
		if (p.startsWith("users/query_moxibust_groups")) {
			JSONArray mox = new JSONArray();
			JSONArray groups = seed.getJSONArray("groups");
			for (int i = 0; i < groups.length(); i++) {
				if (groups.getJSONObject(i).has("moxgood")) {
					mox.put(groups.getJSONObject(i));
				}
			}
			return data(page(mox, s.length > 2 ? s[2] : ""));
		}
		if ((p + "/").startsWith("users/query_medias/")) {
			return data(seed.getJSONArray("medias"));
		}
		if ((p + "/").startsWith("users/query_all_newcards/")) {
			return data(seed.getJSONArray("newcards"));
		}
		if (p.startsWith("users/query_scards/")) {
			return data(seed.getJSONArray("scards"));
		}
		if (p.startsWith("users/query_scard_items/")) {
			return data(where("scard_items", "card", b));
		}
		if (p.startsWith("users/query_moxibust_detail/")) {
			JSONObject detail = new JSONObject().put("products", where("moxibust_products", "gid", b));
			JSONObject g = find("groups", "uuid", b);
			return data(detail.put("imglist", g != null && g.has("imglist") ? g.getJSONArray("imglist") : new JSONArray()));
		}
		// the rest are the user's own data
		if (!p.matches("(users/(query_mealorders|query_my_paycards|is_unused_scardpass|query_my_scards|query_sorder_items)"
				+ "|query/order/count/moxibust|query/\\w+/health)(/.*)?")) {
			return null;
		}
		String uuid = p.startsWith("query/order/") ? (s.length > 4 ? s[4] : "") : s[0].equals("query") ? b : a;
		if (user(uuid) == null) {
			return error("E0100003");
		}
		if (p.startsWith("users/query_mealorders/")) {
			JSONArray orders = new JSONArray();
			JSONArray mine = where("mealorders", "uid", uuid);
			for (int i = 0; i < mine.length(); i++) {
				if (mine.getJSONObject(i).getString("ctype").equals(b + "-card")) {
					orders.put(mine.getJSONObject(i));
				}
			}
			return data(orders).put("stime", seed.optLong("stime", System.currentTimeMillis()));
		}
		if (p.startsWith("users/query_my_paycards/")) {
			return data(where("paycards", "uid", uuid));
		}
		if (s[0].equals("query") && s.length >= 4 && s[2].equals("health")) {
			return data(page(where("health", "uid", uuid, "service", s[1]), s.length > 4 ? s[4] : ""));
		}
		if (p.startsWith("users/is_unused_scardpass/")) {
			JSONObject pass = find("scardpass", "pass", b);
			return pass == null ? error("E0100074") : pass.getBoolean("used") ? error("E0100077") : data(true);
		}
		if (p.startsWith("users/query_my_scards/")) {
			return data(where("my_scards", "uid", uuid));
		}
		if (p.startsWith("users/query_sorder_items/") && s.length == 7) {
			return data(where("sorders", "uid", uuid, "dgid", s[3], "cid1", s[5], "cid2", s[6]));
		}
		if (p.startsWith("query/order/count/moxibust/")) {
			return data(where("moxibust_orders", "uid", uuid).length());
		}
		return null;
	}

	private static JSONObject data(Object value) throws Exception {
		return new JSONObject().put("data", value);
	}

	private static JSONObject error(String code) throws Exception {
		return new JSONObject().put("code", code);
	}

	private JSONObject user(String uuid) throws Exception {
		return find("users", "uuid", uuid);
	}

	private static JSONObject pick(JSONObject o, String... keys) throws Exception {
		JSONObject r = new JSONObject();
		for (String k : keys) {
			r.put(k, o.get(k));
		}
		return r;
	}

	private JSONObject find(String table, String key, String value) throws Exception {
		JSONArray rows = where(table, key, value);
		return rows.length() > 0 ? rows.getJSONObject(0) : null;
	}

	/** the rows of a seed table whose fields equal the given values (key, value, key, value, ...) */
	private JSONArray where(String table, String... kv) throws Exception {
		JSONArray rows = seed.getJSONArray(table), r = new JSONArray();
		next:
		for (int i = 0; i < rows.length(); i++) {
			for (int k = 0; k < kv.length; k += 2) {
				if (!rows.getJSONObject(i).optString(kv[k]).equals(kv[k + 1])) {
					continue next;
				}
			}
			r.put(rows.getJSONObject(i));
		}
		return r;
	}

	/** rows older than time (all when time is empty), newest first, at most PAGE */
	private static JSONArray page(JSONArray rows, String time) throws Exception {
		long before = time.isEmpty() ? Long.MAX_VALUE : Long.parseLong(time);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getLong("updatetime") < before) {
				list.add(rows.getJSONObject(i));
			}
		}
		list.sort((x, y) -> Long.compare(y.optLong("updatetime"), x.optLong("updatetime")));
		return new JSONArray(list.subList(0, Math.min(PAGE, list.size())));
	}
}
