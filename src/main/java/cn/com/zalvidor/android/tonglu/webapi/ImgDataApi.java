/*
 * Fetches image lists for a district and keeps a per-request sync date in the UpdateConnect table,
 * so the next call sends it as sycDate. Both methods follow the same steps: look up the stored
 * record, add sycDate if one is found, post, parse root.list into Img objects and save the
 * returned sycDate. Each returns null when the list is empty or any exception occurs.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import android.util.Log;

import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Img;
import cn.com.zalvidor.android.tonglu.domain.UpdateConnect;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ImgDataApi extends JsonDataApi {

	/**
	 * 根据景区id搜索景区图片
	 *@param distructId
	 *@return
	 *List<Img>
	 */
	public static List<Img> getDistrictImg(Long distructId) {
		// Stays null unless the server returns at least one image, so callers must check for null
		// rather than for an empty list.
		List<Img> imgList = null;
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("districtId", "" + distructId);
		String urlString = getUrl("fh", "profile");
		// The stored record is keyed by district id and request URL.
		UpdateConnect connect = new UpdateConnect(distructId, urlString);
		try {
			UpdateConnect resConnect = DaoFactory.getUpdateConnectDao()
					.selectTable(connect);
			if (resConnect != null) {
				jsonDataApi.addParam("sycDate", resConnect.getUpdateDate());
			} else {
				// A new record is used when none is stored, so the saveOrUpdate below stores it
				// for the first time.
				resConnect = connect;
			}
			JSONObject rootObject = jsonDataApi.postForJsonResult(urlString)
					.getJSONObject("root");
			JSONArray jArray = rootObject.getJSONArray("list");
			if (jArray != null && jArray.size() > 0) {
				imgList = new ArrayList<Img>();
				for (int i = 0; i < jArray.size(); i++) {
					Img img = new Img(jArray.getJSONObject(i));
					// Images from this request get object type 3 and the district id. getBeautyImg
					// uses type 1 and leaves the object id unset.
					img.setObjType(3);
					img.setObjId(distructId);
					imgList.add(img);
				}
				// The sync date is saved only when images arrive, so an empty reply keeps the old
				// date for the next request.
				resConnect.setUpdateDate(rootObject.getString("sycDate"));
				DaoFactory.getUpdateConnectDao().saveOrUpdate(resConnect);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgList;
	}

	/**
	 *  获取更多美景图片
	 * 
	 * @param districtId
	 * @return
	 */
	public static List<Img> getBeautyImg(
			Long districtId) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		List<Img> imgList = null;
		try {
			UpdateConnect updateConnect = new UpdateConnect();
			String urlString = getUrl("tonglu", "beautyPhoto");
			updateConnect.setConnectUrl(urlString);
			updateConnect.setObjId(districtId);
			// Sets anotherCondition to 1, a field the district lookup does not set, as part of
			// this lookup's key.
			updateConnect.setAnotherCondition("1");
			UpdateConnect resConnect = DaoFactory.getUpdateConnectDao().selectTable(
					updateConnect);
			
			if (resConnect != null) {
				Log.w("resDate", resConnect.getUpdateDate());
				jsonDataApi.addParam("sycDate", resConnect.getUpdateDate());
			} else {
				resConnect = updateConnect;
			}
			jsonDataApi.addParam("districtId", districtId + "");
			JSONObject rootObject = jsonDataApi.postForJsonResult(urlString)
					.getJSONObject("root");
			JSONArray jArray = rootObject.getJSONArray("list");
			Log.w("Ad",jArray.toJSONString());
			// Same steps as getDistrictImg: the sync date is stored only when the list is
			// non-empty.
			if (jArray != null && jArray.size() > 0) {
				imgList = new ArrayList<Img>();
				for (int i = 0; i < jArray.size(); i++) {
					Img img = new Img(jArray.getJSONObject(i));
					img.setObjType(1);
					imgList.add(img);
				}

				Log.w("resWDate", rootObject.getString("sycDate"));
				resConnect.setUpdateDate(rootObject.getString("sycDate"));
				DaoFactory.getUpdateConnectDao().saveOrUpdate(resConnect);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return imgList;
	}
}
