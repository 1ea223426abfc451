/*
 * Reduces a Google Geocoding JSON reply to province, city, district and street names. All parsing
 * happens once in the constructor and reads only the first result. A reply without results is
 * rejected with IllegalArgumentException.
 */
package cn.com.zalvidor.android.tonglu.domain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 逆地理编码结果（Google Geocoding 的 JSON 形式）：取 results[0].address_components 中
 * 省（administrative_area_level_1）、市（locality）、区县（sublocality 或 administrative_area_level_2）、
 * 街道（route）的 long_name。
 */
public class GoogleAddress {
	private String province;
	private String city;
	private String district;
	private String street;

	public GoogleAddress(JSONObject json) {
		JSONArray results = json.getJSONArray("results");
		if (results == null || results.isEmpty()) {
			throw new IllegalArgumentException("no address: " + json);
		}
		JSONArray parts = results.getJSONObject(0).getJSONArray("address_components");
		// When address_components is missing, all four fields stay null.
		for (int i = 0; parts != null && i < parts.size(); i++) {
			JSONObject part = parts.getJSONObject(i);
			JSONArray types = part.getJSONArray("types");
			String name = part.getString("long_name");
			if (types == null) {
				continue;
			}
			// The else-if chain gives each component to one field at most, checked in this order.
			// A later component of the same kind overwrites an earlier one, so [sublocality "A",
			// administrative_area_level_2 "B"] leaves district "B".
			if (types.contains("administrative_area_level_1")) {
				province = name;
			} else if (types.contains("locality")) {
				city = name;
			} else if (types.contains("sublocality") || types.contains("administrative_area_level_2")) {
				district = name;
			} else if (types.contains("route")) {
				street = name;
			}
		}
	}

	/** 省市区街道相连；缺少的部分为文字 "null"（调用方去掉） */
	public String getCurrentAddress() {
		return province + city + district + street;
	}
}
