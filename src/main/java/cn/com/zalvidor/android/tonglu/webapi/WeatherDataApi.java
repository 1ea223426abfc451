/*
 * Posts a district id to weather/get and returns the root.weather object without converting it.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import com.alibaba.fastjson.JSONObject;

/**
 * 天气
 */
public class WeatherDataApi extends JsonDataApi {

	/**
	 * 区域今天和之后三天的天气：currentInfo、currentDTemp、currentNTemp、currentIconDay、currentTime、
	 * wind、wearSuggest、trvelSuggest，以及 nextDInfo_n、nextDTemp_n、nextNTemp_n、nextDIcon_n、nextTime_n（n 为 1~3）。
	 * 图标为相对路径。失败时为 null。
	 */
	public static JSONObject getWeatherByDistrictId(Long districtId) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("districtId", String.valueOf(districtId));
		try {
			// The caller reads the named keys itself; null means the request failed or the reply
			// had no root.weather.
			return itemOf(jsonDataApi.postForJsonResult(getUrl("weather", "get")), "weather");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
