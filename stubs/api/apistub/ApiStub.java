/*
 * Stand-in for the app's web API server, and for the coordinate-offset and reverse-geocode services
 * behind GetOffsetLocation and GoogleGetCityByLocation. Serves the JSON the webapi classes parse from
 * stubs/api/data.json (or the file named by -Dapistub.data), keeps posted comments and feedback in
 * memory, and serves the image and audio files the data names (generated).
 */
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * 接口替身：/api/模块/动作 返回 JSON，/api/图片或音频路径 返回文件。
 */
public class ApiStub implements HttpHandler {
	private final String text;
	private final JSONObject data;
	private final List<JSONObject> comments;
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final Random random = new Random();

	ApiStub(String text) {
		this.text = text;
		this.data = JSON.parseObject(text);
		this.comments = rows("comments");
	}

	/** 在 127.0.0.1 的端口上启动（0 为任一空闲端口），基地址见 baseUrl */
	public static HttpServer start(int port) throws Exception {
		File file = new File(System.getProperty("apistub.data", "stubs/api/data.json"));
		if (!file.exists()) {
			File classes = new File(ApiStub.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			file = new File(classes, "../../stubs/api/data.json");
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new ApiStub(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		server.start();
		return server;
	}

	/** 接口根地址（设置 api_url）；偏移服务为 baseUrl + "map/offset"，逆地理编码为 baseUrl + "map/geocode" */
	public static String baseUrl(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		String base = baseUrl(server);
		System.out.println(base);
		System.out.println("offset_url=" + base + "map/offset");
		System.out.println("geocode_url=" + base + "map/geocode");
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/(api/)?", "");
			byte[] body;
			String type = "application/json;charset=UTF-8";
			if (path.matches(".+\\.(png|jpg|wav)") && text.contains("\"" + path + "\"")) {
				type = path.endsWith(".wav") ? "audio/wav" : "image/png";
				body = path.endsWith(".wav") ? wav() : png(path);
			} else {
				Map<String, String> p = new HashMap<String, String>();
				parse(ex.getRequestURI().getRawQuery(), p);
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
				String base = ex.getRequestURI().getPath();
				base = "http://" + ex.getRequestHeaders().getFirst("Host") + base.substring(0, base.length() - path.length());
				JSONObject reply;
				synchronized (this) {
					reply = reply(path, p, base);
				}
				if (reply == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// 已开始回复
			}
		} finally {
			ex.close();
		}
	}

	private JSONObject reply(String path, Map<String, String> p, String base) {
		String district = p.get("districtId");
		int page = num(p.get("currentPage"), 1);
		switch (path) {
		case "fh/profile":
			return synced(filter(rows("imgs"), "objType", "3", "objId", district), "updateDate", p.get("sycDate"));
		case "tonglu/beautyPhoto":
			return synced(filter(rows("imgs"), "objType", "1", "objId", district), "updateDate", p.get("sycDate"));
		case "hotspot/surround":
			return root("list", filter(rows("hotspots"), "districtId", district));
		case "hotspot/queryByLatLng": {
			List<String> types = Arrays.asList(p.getOrDefault("types", "").split("[^0-9]+"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject h : filter(rows("hotspots"), "districtId", district)) {
				if (p.get("types") == null || p.get("types").trim().isEmpty() || types.contains(h.getString("hotspotTypeId"))) {
					h.put("distance", Math.round(km(h, "Off", p) * 100) / 100.0);
					list.add(h);
				}
			}
			list.sort(Comparator.comparingDouble(h -> h.getDoubleValue("distance")));
			return root("list", page(list, page, num(p.get("pageSize"), 20)));
		}
		case "hotspot/find": {
			String key = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject h : filter(rows("hotspots"), "districtId", district)) {
				if (!key.isEmpty() && h.getString("name").toLowerCase(Locale.ROOT).contains(key)) {
					list.add(h);
				}
			}
			list.sort(Comparator.comparingInt(h -> -h.getIntValue("recomeIndex")));
			return root("list", list);
		}
		case "hotspot/info": {
			JSONObject h = byKey("hotspots", "id", p.get("id"));
			if (h != null) {
				h.put("imgList", filter(rows("imgs"), "objType", "2", "objId", p.get("id")));
			}
			return root("hotspot", h);
		}
		case "comment/list": {
			List<JSONObject> list = filter(comments, "hotspotId", p.getOrDefault("hotspotId", ""));
			list.sort(Comparator.comparing(c -> c.getString("createDate"), Comparator.reverseOrder()));
			return root("list", page(list, page, 10));
		}
		case "comment/save": {
			int level = num(p.get("level"), 0);
			if (byKey("hotspots", "id", p.get("hotspotId")) == null || blank(p.get("content")) || level < 1 || level > 5) {
				return root("result", "0", "msg", "评论内容或评分无效");
			}
			JSONObject c = new JSONObject();
			c.put("id", comments.size() + 1);
			c.put("hotspotId", Long.valueOf(p.get("hotspotId")));
			c.put("content", p.get("content"));
			c.put("level", level);
			c.put("nickName", p.get("nickName"));
			c.put("createDate", now("yyyy-MM-dd HH:mm:ss", 0));
			comments.add(c);
			return root("result", "1", "msg", "评论成功");
		}
		case "feedback/add": {
			if (blank(p.get("content"))) {
				return root("result", "0", "msg", "反馈内容不能为空");
			}
			JSONObject f = new JSONObject(new HashMap<String, Object>(p));
			f.put("createDate", now("yyyy-MM-dd HH:mm:ss", 0));
			feedbacks.add(f);
			return root("result", "1", "msg", "感谢您的反馈！");
		}
		case "feedback/list":
			return root("list", feedbacks);
		case "trends/list": {
			List<JSONObject> list = filter(rows("trends"), "districtId", district);
			list.sort(Comparator.comparing(t -> t.getString("pubDate"), Comparator.reverseOrder()));
			return root("list", list);
		}
		case "trends/info":
			return root("trends", byKey("trends", "id", p.get("id")));
		case "weibo_status/tongluWeibo": {
			List<JSONObject> list = rows("weibo");
			for (JSONObject s : list) {
				absolute(s, base);
				absolute(s.getJSONObject("childStatus"), base);
			}
			return root("list", page(list, page, 3));
		}
		case "ads/list":
			return root("list", filter(rows("ads"), "districtId", district));
		case "channel/list": {
			String parent = p.get("parentId");
			return root("list", parent == null || "-1".equals(parent) ? rows("channels") : filter(rows("channels"), "parentId", parent));
		}
		case "channel/infoList": {
			JSONObject parent = byKey("channels", "channelCode", p.get("channelCode"));
			List<JSONObject> list = parent == null ? new ArrayList<JSONObject>() : filter(rows("channels"), "parentId", parent.getString("id"));
			return root("list", page(list, page, 10));
		}
		case "channel/info":
			return root("channel", byKey("channels", "id", p.get("id")));
		case "tonglu/queryLineSpot": {
			JSONObject row = byKey("lines", "id", p.get("travelLineId"));
			String syc = p.get("sycDate");
			if (row == null || (!blank(syc) && row.getString("updateDate").compareTo(syc) <= 0)) {
				return root("list", new JSONArray(), "sycDate", syc);
			}
			JSONObject line = travelLine(row, 99);
			return root("travelLine", line, "list", line.remove("hotspotDaylineList"), "sycDate", row.getString("updateDate"));
		}
		case "tonglu/queryLineByOther": {
			List<JSONObject> lines = filter(rows("lines"), "districtId", district);
			if (lines.isEmpty()) {
				return root("msg", "没有线路");
			}
			if ("1".equals(p.get("shake"))) {
				return root("travelLine", travelLine(lines.get(random.nextInt(lines.size())), 99));
			}
			int days = num(p.get("continueDay"), 1);
			List<JSONObject> typed = filter(lines, "type", p.get("type"));
			typed = typed.isEmpty() ? lines : typed;
			typed.sort(Comparator.comparingInt(l -> Math.abs(l.getJSONArray("dayList").size() - days)));
			return root("travelLine", travelLine(typed.get(0), days));
		}
		case "weather/get":
			return weather(filter(rows("weather"), "districtId", district));
		case "map/offset": {
			JSONObject h = nearest(rows("hotspots"), "", p);
			if (h == null) {
				return root("msg", "缺少坐标");
			}
			JSONObject r = new JSONObject();
			r.put("latitude", Double.parseDouble(p.get("latitude")) + h.getDoubleValue("latitudeOff") - h.getDoubleValue("latitude"));
			r.put("longitude", Double.parseDouble(p.get("longitude")) + h.getDoubleValue("longitudeOff") - h.getDoubleValue("longitude"));
			return r;
		}
		case "map/geocode":
			return geocode(p);
		default:
			return null;
		}
	}

	/** 服务器线路 -> travelLine（含 hotspotDaylineList，每天一个行程日，当天热点取自热点数据），最多 maxDays 天 */
	private JSONObject travelLine(JSONObject line, int maxDays) {
		JSONArray days = line.getJSONArray("dayList");
		JSONArray spots = new JSONArray();
		for (int i = 0; i < days.size() && i < maxDays; i++) {
			JSONArray details = new JSONArray();
			for (Object id : days.getJSONObject(i).getJSONArray("spots")) {
				for (JSONObject h : filter(rows("hotspots"), "id", id.toString())) {
					JSONObject d = new JSONObject();
					d.put("hotspotId", h.getString("id"));
					d.put("hotspotName", h.getString("name"));
					d.put("hotspotIntro", h.getString("introduce"));
					d.put("hotspotThumbImg", h.getString("thumbImg"));
					details.add(d);
				}
			}
			JSONObject spot = new JSONObject();
			spot.put("lineId", line.getString("id"));
			spot.put("dayOrder", i + 1);
			spot.put("title", days.getJSONObject(i).getString("title"));
			spot.put("dayDetails", details);
			spots.add(spot);
		}
		JSONObject r = new JSONObject();
		for (String key : new String[] { "id", "type", "lineName" }) {
			r.put(key, line.get(key));
		}
		r.put("days", String.valueOf(spots.size()));
		r.put("hotspotDaylineList", spots);
		return r;
	}

	private JSONObject weather(List<JSONObject> list) {
		if (list.isEmpty()) {
			return root("msg", "没有该地区的天气");
		}
		JSONObject w = list.get(0);
		JSONArray days = w.getJSONArray("days");
		JSONObject r = new JSONObject();
		r.put("wind", w.getString("wind"));
		r.put("wearSuggest", w.getString("wearSuggest"));
		r.put("trvelSuggest", w.getString("trvelSuggest"));
		r.put("currentTime", now("yyyy年M月d日 EEEE", 0));
		r.put("currentInfo", days.getJSONObject(0).getString("info"));
		r.put("currentDTemp", days.getJSONObject(0).getString("dTemp"));
		r.put("currentNTemp", days.getJSONObject(0).getString("nTemp"));
		r.put("currentIconDay", days.getJSONObject(0).getString("icon"));
		for (int i = 1; i < days.size(); i++) {
			r.put("nextDInfo_" + i, days.getJSONObject(i).getString("info"));
			r.put("nextDTemp_" + i, days.getJSONObject(i).getString("dTemp"));
			r.put("nextNTemp_" + i, days.getJSONObject(i).getString("nTemp"));
			r.put("nextDIcon_" + i, days.getJSONObject(i).getString("icon"));
			r.put("nextTime_" + i, now("M月d日(EEEE)", i));
		}
		return root("weather", r);
	}

	/** Google Geocoding 形式：最近的路名/镇名（30 公里内），省市县取自 area */
	private JSONObject geocode(Map<String, String> p) {
		String latlng = p.get("latlng");
		if (latlng != null && latlng.contains(",")) {
			p.put("latitude", latlng.split(",")[0].trim());
			p.put("longitude", latlng.split(",")[1].trim());
		}
		JSONObject place = nearest(rows("places"), "", p);
		JSONObject r = JSON.parseObject("{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
		if (place == null || km(place, "", p) > 30) {
			return r;
		}
		JSONObject area = data.getJSONObject("area");
		JSONArray parts = new JSONArray();
		String[][] names = { { area.getString("province"), "administrative_area_level_1" },
				{ area.getString("city"), "locality" }, { area.getString("district"), "sublocality" },
				{ place.getString("route"), "route" } };
		for (String[] n : names) {
			// Components carry no short_name, and the result has no formatted_address or geometry,
			// fields that real Google Geocoding results include.
			JSONObject part = new JSONObject();
			part.put("long_name", n[0]);
			part.put("types", new JSONArray(Arrays.asList(n[1], "political")));
			parts.add(part);
		}
		JSONObject result = new JSONObject();
		result.put("address_components", parts);
		r.put("status", "OK");
		r.getJSONArray("results").add(result);
		return r;
	}

	/** sycDate 之后更新的行（没有更新时间的算作最早）；回复的 sycDate 为其中最新的更新时间 */
	private JSONObject synced(List<JSONObject> list, String dateKey, String sycDate) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		String max = sycDate;
		for (JSONObject row : list) {
			String d = row.containsKey(dateKey) ? row.getString(dateKey) : "";
			if (blank(sycDate) || d.compareTo(sycDate) > 0) {
				res.add(row);
				max = max == null || d.compareTo(max) > 0 ? d : max;
			}
		}
		return root("list", res, "sycDate", max);
	}

	/** 原样复制的数据行，便于修改回复而不改数据 */
	private List<JSONObject> rows(String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(key);
		for (int i = 0; array != null && i < array.size(); i++) {
			list.add(JSON.parseObject(array.getJSONObject(i).toJSONString()));
		}
		return list;
	}

	/** 数据中 field 为 value 的第一行；value 为 null 或没有时为 null */
	private JSONObject byKey(String key, String field, String value) {
		List<JSONObject> list = value == null ? null : filter(rows(key), field, value);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** 键值对条件（值为 null 的条件不过滤） */
	private static List<JSONObject> filter(List<JSONObject> list, String... kv) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		outer: for (JSONObject row : list) {
			for (int i = 0; i < kv.length; i += 2) {
				if (kv[i + 1] != null && !kv[i + 1].equals(row.getString(kv[i]))) {
					continue outer;
				}
			}
			res.add(row);
		}
		return res;
	}

	private static List<JSONObject> page(List<JSONObject> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private static JSONObject nearest(List<JSONObject> list, String suffix, Map<String, String> p) {
		JSONObject best = null;
		try {
			for (JSONObject row : list) {
				if (best == null || km(row, suffix, p) < km(best, suffix, p)) {
					best = row;
				}
			}
		} catch (RuntimeException e) {
			return null;
		}
		return best;
	}

	/** 行的坐标（suffix "Off" 为纠偏坐标）到参数 latitude/longitude 的距离（公里） */
	private static double km(JSONObject row, String suffix, Map<String, String> p) {
		double lat1 = Math.toRadians(row.getDoubleValue("latitude" + suffix));
		double lat2 = Math.toRadians(Double.parseDouble(p.get("latitude")));
		double dLng = Math.toRadians(row.getDoubleValue("longitude" + suffix) - Double.parseDouble(p.get("longitude")));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	private static void absolute(JSONObject s, String base) {
		for (String key : new String[] { "useImg", "thumbnail_pic", "original_pic" }) {
			if (s != null && s.getString(key) != null) {
				s.put(key, base + s.getString(key));
			}
		}
	}

	private static JSONObject root(Object... kv) {
		JSONObject root = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				root.put((String) kv[i], kv[i + 1]);
			}
		}
		JSONObject r = new JSONObject();
		r.put("root", root);
		return r;
	}

	private static void parse(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String now(String pattern, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	/** 16x16 单色 PNG，颜色由路径决定 */
	private static byte[] png(String path) throws Exception {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 半秒 440Hz 单声道 8 位 8kHz WAV */
	private static byte[] wav() throws Exception {
		byte[] pcm = new byte[4000];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / 8000));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 8, 1, false, false),
				pcm.length), AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}
}
