/*
 * Performs one HTTP POST of URL-encoded form fields and parses the reply as a JSON object. Static
 * helpers pull root, root.key or root.list out of such a reply. A caller takes a fresh instance
 * from getInstance, adds parameters, then calls postForJsonResult. Any failure comes back as null,
 * which the helpers turn into null or an empty list.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import android.util.Log;

import cn.com.zalvidor.android.tonglu.common.AppConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口请求：以表单方式提交参数，返回JSON结果
 */
public class JsonDataApi {
	/**
	 * Keeps insertion order, so fields go out in the order addParam was called; adding a name
	 * again replaces its value in place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * 每次调用都返回新的请求对象，参数互不影响
	 */
	public static JsonDataApi getInstance() {
		return new JsonDataApi();
	}

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public static String getUrl(String module, String action) {
		return AppConfig.getApiUrl() + module + "/" + action;
	}

	/**
	 * 提交参数并解析结果，网络或解析失败时返回null
	 */
	public JSONObject postForJsonResult(String url) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are left out entirely instead of being sent as empty fields.
				if (e.getValue() == null) {
					continue;
				}
				// Example: id=5 and name=a b encode as id=5&name=a+b, since URLEncoder writes a
				// space as a plus.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and twenty to read; a timeout throws and ends in the null
			// return of the catch below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 counts as failure, including other 2xx codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("JsonDataApi", url + " -> " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the copy.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			// A body that is not a JSON object makes parseObject throw, and the caller gets null.
			return JSON.parseObject(bos.toString("UTF-8"));
		} catch (Exception e) {
			Log.w("JsonDataApi", url + " : " + e);
			return null;
		} finally {
			// The connection is released on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 设置中的服务地址，未设置时为默认地址 */
	static String serviceUrl(String key, String defaultUrl) {
		String url = AppConfig.getInstance().getStoreValue(key);
		// An empty stored value counts as unset, so clearing the setting brings back the default
		// address.
		return url == null || url.length() == 0 ? defaultUrl : url;
	}

	/** 结果的 root，没有时为 null */
	static JSONObject rootOf(JSONObject result) {
		return result == null ? null : result.getJSONObject("root");
	}

	/** 结果 root 下名为 key 的对象，没有时为 null */
	static JSONObject itemOf(JSONObject result, String key) {
		JSONObject root = rootOf(result);
		return root == null ? null : root.getJSONObject(key);
	}

	/** 结果 root.list 中的对象；没有结果时为空列表 */
	static List<JSONObject> listOf(JSONObject result) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject root = rootOf(result);
		JSONArray array = root == null ? null : root.getJSONArray("list");
		// A root without list, or an empty list, yields an empty result; entries keep the server's
		// order.
		for (int i = 0; array != null && i < array.size(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
