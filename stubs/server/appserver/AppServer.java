// Stand-in for the app's server (appserver.example): serves the app's requests from data/site.json
// and the files under files/, records the IMEI reports. Clients reach it as an HTTP proxy: it
// answers whatever host the request line names.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AppServer {
	/** the path and query of each request, in order */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** the query of each IMEI report */
	public final List<Map<String, String>> imeiReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** the newest version code of the app */
	public volatile String verCode;
	private final File dir;
	private final JsonObject data;
	private HttpServer server;

	public AppServer(File dir) throws IOException {
		this.dir = dir;
		data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/site.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		verCode = data.get("verCode").getAsString();
	}

	/** Starts on a free port of this machine and returns it. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, new byte[0]);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String raw = exchange.getRequestURI().getRawQuery();
		Map<String, String> q = query(raw);
		requests.add(path + (raw == null ? "" : "?" + URLDecoder.decode(raw, StandardCharsets.UTF_8)));
		String cid = q.getOrDefault("cid", q.get("id"));
		boolean ours = data.get("cid").getAsString().equals(cid);
		JsonElement reply;
		switch (path) {
		case "/IMEI/saveImei":
			imeiReports.add(q);
			reply = JsonParser.parseString("{\"result\":\"1\"}");
			break;
		case "/Adv_List":
			reply = ours ? data.get("ads") : new JsonArray();
			break;
		case "/Channel_List":
			reply = ours ? data.get("channels") : new JsonArray();
			break;
		case "/Ver_Android":
			JsonObject ver = new JsonObject();
			ver.addProperty("verCode", verCode);
			reply = ver;
			break;
		case "/Weather":
			reply = first(data.getAsJsonArray("weather"), "city", q.get("city"));
			break;
		case "/Info_List": // a channel's rows, in an area ("" for all)
			reply = new JsonArray();
			for (JsonElement row : data.getAsJsonArray("rows")) {
				String area = q.getOrDefault("area", "");
				if (ours && text(row, "chid").equals(q.get("chid"))
						&& (area.isEmpty() || text(row, "area").equals(area))) {
					reply.getAsJsonArray().add(row);
				}
			}
			break;
		case "/Search_List": // rows whose title holds str
			reply = new JsonArray();
			for (JsonElement row : data.getAsJsonArray("rows")) {
				if (ours && row.getAsJsonObject().has("title") && text(row, "title").contains(q.getOrDefault("str", ""))) {
					reply.getAsJsonArray().add(row);
				}
			}
			break;
		case "/Company_List": // companies within km of lat, lng whose title holds str
			reply = new JsonArray();
			double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
			double km = Double.parseDouble(q.get("km"));
			for (JsonElement company : data.getAsJsonArray("companies")) {
				if (ours && text(company, "title").contains(q.getOrDefault("str", ""))
						&& km(lat, lng, Double.parseDouble(text(company, "maplat")),
								Double.parseDouble(text(company, "maplng"))) <= km) {
					reply.getAsJsonArray().add(company);
				}
			}
			break;
		case "/Company_Page":
			reply = first(data.getAsJsonArray("companies"), "id", q.get("id"));
			break;
		default:
			File file = new File(dir, "files" + path);
			if (!path.contains("..") && file.isFile()) {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
			return;
		}
		if (reply == null) {
			send(exchange, 404, new byte[0]);
		} else {
			send(exchange, 200, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonElement first(JsonArray rows, String field, String value) {
		for (JsonElement row : rows) {
			if (text(row, field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static String text(JsonElement row, String field) {
		JsonElement value = row.getAsJsonObject().get(field);
		return value == null ? "" : value.getAsString();
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.sin(Math.toRadians(lat2 - lat1) / 2), b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = a * a + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * b * b;
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
