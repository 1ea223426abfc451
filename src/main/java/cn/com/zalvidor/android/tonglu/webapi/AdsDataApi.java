/*
 * Fetches the home ads for a district through the shared JsonDataApi instance, turning each JSON
 * item into an Ads and logging any failure, so callers get a list and never null.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import cn.com.zalvidor.android.tonglu.domain.Ads;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告
 */
public class AdsDataApi extends JsonDataApi {

	/** 区域的广告；失败或没有广告时为空列表 */
	public List<Ads> getAdsList(String districtId) {
		List<Ads> list = new ArrayList<Ads>();
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("districtId", districtId);
		try {
			for (JSONObject item : listOf(jsonDataApi.postForJsonResult(getUrl("ads", "list")))) {
				list.add(new Ads(item));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
