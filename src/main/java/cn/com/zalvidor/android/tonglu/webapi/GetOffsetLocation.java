/*
 * Turns a raw position fix into map coordinates. It posts the fix's latitude and longitude as a
 * form to a configurable service and reads latitude and longitude back from the top level of the
 * JSON reply, not from under root.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import android.location.Location;

import com.alibaba.fastjson.JSONObject;

/**
 * 坐标纠偏：把定位得到的原始坐标换成地图（偏移坐标系）上的坐标。服务地址为设置 "offset_url"。
 */
public class GetOffsetLocation {
	public static final String OFFSET_URL_KEY = "offset_url";
	public static final String DEFAULT_OFFSET_URL = "http://offset.mapservice.example/offset";

	/** 纠偏后的位置；失败时为 null */
	public Location getLocationOffset(Location location) {
		if (location == null) {
			return null;
		}
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("latitude", String.valueOf(location.getLatitude()));
		jsonDataApi.addParam("longitude", String.valueOf(location.getLongitude()));
		JSONObject result = jsonDataApi.postForJsonResult(JsonDataApi.serviceUrl(OFFSET_URL_KEY,
				DEFAULT_OFFSET_URL));
		try {
			// A reply missing either coordinate yields null rather than a position with only one
			// coordinate shifted.
			if (result == null || result.get("latitude") == null || result.get("longitude") == null) {
				return null;
			}
			// Copying the input keeps its provider, time, accuracy and other fields; only the two
			// coordinates are replaced.
			Location offset = new Location(location);
			offset.setLatitude(result.getDoubleValue("latitude"));
			offset.setLongitude(result.getDoubleValue("longitude"));
			return offset;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
