/*
 * Sends a position to a configurable reverse-geocoding service and hands back the raw JSON reply,
 * which callers read for status and results.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import android.location.Location;

import com.alibaba.fastjson.JSONObject;

/**
 * 逆地理编码：位置所在的省、市、区县和街道（Google Geocoding 的 JSON 形式，由 GoogleAddress 读取）。
 * 服务地址为设置 "geocode_url"。
 */
public class GoogleGetCityByLocation {
	public static final String GEOCODE_URL_KEY = "geocode_url";
	public static final String DEFAULT_GEOCODE_URL = "http://maps.geocoder.example/maps/api/geocode/json";

	/** 服务的回复（status、results）；失败时为 null */
	public static JSONObject getCityByLocation(Location location) {
		if (location == null) {
			return null;
		}
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		// One parameter, latitude then longitude joined by a comma, for example 29.7975,119.692.
		jsonDataApi.addParam("latlng", location.getLatitude() + "," + location.getLongitude());
		jsonDataApi.addParam("language", "zh-CN");
		// The whole reply is returned, not its root, so null here means a network, HTTP or parse
		// failure.
		return jsonDataApi.postForJsonResult(JsonDataApi.serviceUrl(GEOCODE_URL_KEY, DEFAULT_GEOCODE_URL));
	}
}
