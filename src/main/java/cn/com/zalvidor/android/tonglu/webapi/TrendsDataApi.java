/*
 * Fetches news items, a district's list or one item by id, the same way the other endpoint
 * wrappers work. Each method posts to trends/list or trends/info with a fresh request and builds
 * Trends from root.list or root.trends.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import cn.com.zalvidor.android.tonglu.domain.Trends;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游资讯
 */
public class TrendsDataApi extends JsonDataApi {

	/**
	 * 区域的资讯，新的在前
	 *@param sycDate 只取此时间之后发布的；null 为全部
	 *@return 失败时为空列表
	 */
	public List<Trends> getListByDistrictId(String districtId, String sycDate) {
		List<Trends> list = new ArrayList<Trends>();
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("districtId", districtId);
		// A null sycDate is dropped from the form, so the server receives no date filter.
		jsonDataApi.addParam("sycDate", sycDate);
		try {
			for (JSONObject item : listOf(jsonDataApi.postForJsonResult(getUrl("trends", "list")))) {
				list.add(new Trends(item));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 一条资讯的详情；失败时为 null */
	public Trends getTrendsById(String id) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("id", id);
		try {
			// A failed request or a missing root.trends gives null, and so does a Trends that
			// fails to build.
			JSONObject item = itemOf(jsonDataApi.postForJsonResult(getUrl("trends", "info")), "trends");
			return item == null ? null : new Trends(item);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
