/*
 * Fetches microblog data through JsonDataApi. getActivity returns the server's theme object, or
 * null when its gambitId reads as 0; fastjson's getIntValue also gives 0 when the key is missing.
 * getWeiboStatus and getWeiboStatusAll post to the same endpoint and differ only in the parameter
 * they send. Both return an empty list, not null, when the request or parsing fails.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import android.util.Log;

import cn.com.zalvidor.android.tonglu.domain.Status;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:微博资料获取
 */
public class WeiboDataApi extends JsonDataApi {
	public static int WEIBOTYPE_SINA = 1;
	public static int WEIBOTYPE_TENXUN = 2;
	public static int WEIBOTYPE_EASYNET = 3;

	/**
	 * 查询主题信息
	 *@param cityId
	 *@param type
	 *@param typeNum
	 *@return
	 *@throws Exception 
	 */
	public JSONObject getActivity(Long cityId, int type, Long typeNum) throws Exception{
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("cityId", cityId.toString());
		jsonDataApi.addParam("type", String.valueOf(type));
		jsonDataApi.addParam("typeNum", typeNum.toString());
		JSONObject jObject = jsonDataApi.postForJsonResult(getUrl(
				"share_gambit", "backGambit"));
		// Exceptions from the post are not caught here; they reach the caller, as the throws
		// clause states.
		if(jObject.getIntValue("gambitId") == 0){
			jObject = null;
		}
		return jObject;
	}
	/**
	 * 分页获取微博
	 * @param currentPage 页数
	 * @return
	 */
	public List<Status> getWeiboStatus(int currentPage) {
		List<Status> sList = new ArrayList<Status>();
		try {
			JsonDataApi jsonDataApi = JsonDataApi.getInstance();
			// A page of 0 or less sends no currentPage parameter, leaving the page choice to the
			// server.
			if (currentPage > 0) {
				jsonDataApi.addParam("currentPage", String.valueOf(currentPage));
			}
			JSONObject jObject = jsonDataApi.postForJsonResult(getUrl(
					"weibo_status", "tongluWeibo"));
			Log.i("WeiboDataApiWeiboDataApi", jObject.toJSONString());
			// A reply with no root object leaves jObject null and falls through to return the
			// empty list.
			jObject = jObject.getJSONObject("root");
			if (jObject != null) {
				JSONArray jArray = jObject.getJSONArray("list");
				if (jArray != null && jArray.size() > 0) {
					for (Object object : jArray) {
						// Each element is cast to JSONObject. If an element is not an object, the
						// cast throws and the catch returns the statuses already parsed.
						jObject = (JSONObject) object;
						Status status = new Status(jObject);
						sList.add(status);
					}
					return sList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sList;
	}
	
	/**
	 * 获取所有微博
	 * @param districtId 区域编号
	 * @return
	 */
	public List<Status> getWeiboStatusAll(String districtId) {
		List<Status> sList = new ArrayList<Status>();
		try {
			JsonDataApi jsonDataApi = JsonDataApi.getInstance();
			// Sends districtId instead of currentPage; the parsing below is the same as in
			// getWeiboStatus.
			jsonDataApi.addParam("districtId", districtId);
			JSONObject jObject = jsonDataApi.postForJsonResult(getUrl(
					"weibo_status", "tongluWeibo"));
			Log.i("WeiboDataApiWeiboDataApi", jObject.toJSONString());
			jObject = jObject.getJSONObject("root");
			if (jObject != null) {
				JSONArray jArray = jObject.getJSONArray("list");
				if (jArray != null && jArray.size() > 0) {
					for (Object object : jArray) {
						jObject = (JSONObject) object;
						Status status = new Status(jObject);
						sList.add(status);
					}
					return sList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sList;
	}

}
