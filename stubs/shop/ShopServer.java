/*
 * Stand-in for the shop server and its payment platform, which can't be had here.
 * A small HTTP server (the JDK's com.sun.net.httpserver) that reads its goods, users, banks and
 * app settings from shop.properties beside it, answers the app's form posts ("<request>=1") in the
 * shapes that the app's parsers read, keeps carts and orders in memory, and serves a small file
 * at /update.apk for the update download.
 * By hand, from the project's root: java stubs/shop/ShopServer.java [port]  (8080 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

	/** The data file's settings; version (none: no Android entry) and showweb may be changed while it runs. */
	public final Properties data = new Properties();
	/** Cart of each user id: goods id to amount. */
	final Map<String, Map<Integer, Integer>> carts = new ConcurrentHashMap<>();
	/** Orders of each user id: goods id and amount. */
	final Map<String, List<int[]>> orders = new ConcurrentHashMap<>();
	private final HttpServer server;

	public ShopServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream("stubs/shop/shop.properties"), UTF_8)) {
			data.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ShopServer shop = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop server stand-in at " + shop.url());
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		if (exchange.getRequestURI().getPath().endsWith(".apk")) {
			body = "stand-in update package".getBytes(UTF_8);
		} else {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
				}
			}
			body = json(answer(form)).getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Object answer(Map<String, String> form) {
		String user = form.get("user_id");
		TreeMap<Integer, String[]> goods = goods();
		if (form.containsKey("getVersionList")) {
			return ok("getVersionList", !data.containsKey("version") ? List.of() : List.of(map("client", "Android",
					"version", data.getProperty("version"), "version_url", url() + "/update.apk")));
		}
		if (form.containsKey("getInitInfo")) {
			return ok("getInitInfo", List.of(map("APPSYS", form.get("device"), "APPNAME", data.getProperty("appname"),
					"SHOWWEB", data.getProperty("showweb"), "URL", data.getProperty("url"))));
		}
		if (form.containsKey("getMainFrmHotProduct")) {
			List<Object> hot = new ArrayList<>();
			goods.forEach((id, g) -> {
				if ("1".equals(g[12])) {
					hot.add(goodsJson("goods_id", id, g));
				}
			});
			return ok("getMainFrmHotProduct", hot);
		}
		if (form.containsKey("getAllProudctListfy")) {
			int size = Integer.parseInt(data.getProperty("page_size"));
			int from = (Integer.parseInt(form.get("page")) - 1) * size;
			List<Object> page = new ArrayList<>();
			List<Integer> ids = new ArrayList<>(goods.keySet());
			for (int i = Math.max(from, 0); i < Math.min(from + size, ids.size()); i++) {
				page.add(goodsJson("id", ids.get(i), goods.get(ids.get(i))));
			}
			return ok("getAllProudctList", page);
		}
		if (form.containsKey("getInstList")) {
			List<Object> banks = new ArrayList<>();
			for (String key : new TreeSet<>(data.stringPropertyNames())) {
				String[] bank = field(key, "bank.");
				if (bank != null && bank[1].equals(form.get("bankCardType"))) {
					banks.add(map("bankCode", key.substring(5), "bankName", bank[0], "bankCardType", bank[1]));
				}
			}
			return map("bankList", banks);
		}
		if (form.containsKey("userLogin")) {
			String[] account = field("user." + form.get("username"), "user.");
			if (account == null || !account[0].equals(form.get("password"))) {
				return map("code", "401");
			}
			return ok("userLogin", List.of(map("userid", account[1], "username", form.get("username"),
					"discount", account[2])));
		}
		if (form.containsKey("setShopping") || form.containsKey("setOrder")) {
			int id, amount;
			try {
				id = Integer.parseInt(form.get("good_id"));
				amount = Integer.parseInt(form.get("goods_amount"));
			} catch (NumberFormatException e) {
				return map("code", "400");
			}
			if (!userIds().contains(user) || !goods.containsKey(id) || amount < 1) {
				return map("code", "400");
			}
			if (form.containsKey("setShopping")) {
				carts.computeIfAbsent(user, u -> new LinkedHashMap<>()).merge(id, amount, Integer::sum);
			} else {
				orders.computeIfAbsent(user, u -> new ArrayList<>()).add(new int[] { id, amount });
			}
			return map("code", "200");
		}
		if (form.containsKey("getShopping") || form.containsKey("getOrderList")) {
			List<Object> lines = new ArrayList<>();
			if (form.containsKey("getShopping")) {
				carts.getOrDefault(user, Map.of()).forEach((id, amount) ->
						lines.add(map("name", goods.get(id)[0], "goods_amount", amount)));
				return ok("getShopping", lines);
			}
			for (int[] order : orders.getOrDefault(user, List.of())) {
				lines.add(map("name", goods.get(order[0])[0], "goods_amount", order[1]));
			}
			return ok("getOrderList", lines);
		}
		return map("code", "404");
	}

	/** Goods by id: the fields of a goods.<id> line. */
	private TreeMap<Integer, String[]> goods() {
		TreeMap<Integer, String[]> goods = new TreeMap<>();
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("goods.")) {
				goods.put(Integer.parseInt(key.substring(6)), field(key, "goods."));
			}
		}
		return goods;
	}

	private List<String> userIds() {
		List<String> ids = new ArrayList<>();
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("user.")) {
				ids.add(field(key, "user.")[1]);
			}
		}
		return ids;
	}

	/** The |-separated fields of a setting whose key starts with prefix, or null. */
	private String[] field(String key, String prefix) {
		String value = data.getProperty(key);
		return key.startsWith(prefix) && value != null ? value.split("\\|") : null;
	}

	private static Map<String, Object> goodsJson(String idKey, int id, String[] g) {
		return map(idKey, "" + id, "name", g[0], "img", g[1], "goods_no", g[2], "sell_price", g[3],
				"market_price", g[4], "store_nums", Integer.parseInt(g[5]), "sales_num", g[6],
				"ts_price", Double.parseDouble(g[7]), "unit", g[8], "weight", g[9], "pinpai", g[10],
				"supplier_price", g[11], "bannerImg", g[1], "imgs_json", List.of(g[1]), "imgs_json_top", List.of(g[1]),
				"dep_flg", "0");
	}

	private static Map<String, Object> ok(String request, List<Object> rows) {
		return map("code", "200", "data", List.of(map(request, rows)));
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static String json(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			((Map<?, ?>) value).forEach((k, v) -> out.append(out.length() == 0 ? "{" : ",").append(json(k)).append(':').append(json(v)));
			return out.length() == 0 ? "{}" : out.append('}').toString();
		}
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				out.append(out.length() == 0 ? "[" : ",").append(json(item));
			}
			return out.length() == 0 ? "[]" : out.append(']').toString();
		}
		if (value instanceof String) {
			return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		return String.valueOf(value);
	}
}
