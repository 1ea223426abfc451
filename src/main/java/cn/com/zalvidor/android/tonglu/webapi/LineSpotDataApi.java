/*
 * Fetches travel line spots from the server and stores the line, its spots and their day details
 * through the DAOs. queryLineSpot sends a stored sync date keyed by line id and URL, and stores
 * the new date only when spots arrive. queryLineSpotByOther builds a line from the district plus
 * either a shake flag or type and days, merges fields from a cached "line" entry, and gives each
 * spot a generated line id. Both return an empty list rather than null on failure.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import cn.com.zalvidor.android.tonglu.common.AppCache;
import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Line;
import cn.com.zalvidor.android.tonglu.domain.LineSpot;
import cn.com.zalvidor.android.tonglu.domain.UpdateConnect;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LineSpotDataApi extends JsonDataApi {
	public List<LineSpot> queryLineSpot(String travelLineId,
			String sycDate) {
		ArrayList<LineSpot> list = new ArrayList<LineSpot>();
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		String urlString = JsonDataApi.getUrl("tonglu", "queryLineSpot");
		jsonDataApi.addParam("travelLineId", travelLineId);
		// travelLineId must parse as a long. This runs before the try, so a non-numeric id throws
		// to the caller.
		UpdateConnect updateConnect = new UpdateConnect(Long
				.valueOf(travelLineId), urlString);
		try {
			
			UpdateConnect daoConnect = DaoFactory.getUpdateConnectDao()
					.selectTable(updateConnect);
			// A record with no stored date counts as no record, and no sycDate is sent.
			if (daoConnect != null && daoConnect.getUpdateDate() != null) {
				jsonDataApi.addParam("sycDate", daoConnect.getUpdateDate());
			} else {
				daoConnect = updateConnect;
			}
			JSONObject root = jsonDataApi.postForJsonResult(urlString).getJSONObject("root");
			
			JSONObject travelLine = root.getJSONObject("travelLine");
			if (travelLine != null) {
				DaoFactory.getLineDao().insert(new Line(travelLine));
			}
			JSONArray jList = root.getJSONArray("list");
			if (jList != null && jList.size() > 0) {
				for (int i = 0; i < jList.size(); i++) {
					LineSpot lineSpot = new LineSpot(jList.getJSONObject(i));
					
					DaoFactory.getLineSpotDao().insert(lineSpot);
					// A nested try, so a failure while storing day details still keeps the spot in
					// the result.
					try {
						DaoFactory.getHotspotDayDetailDao()
								.batchInsertHotspotDayDetails(lineSpot.getDayDetails());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					list.add(lineSpot);
					
				}
			}
			// The date is saved only when at least one spot arrived.
			if (list != null && list.size() > 0) {
				String sycdate = root.getString("sycDate");
				if (updateConnect != null) {
					daoConnect.setUpdateDate(sycdate);
					DaoFactory.getUpdateConnectDao().insertTable(daoConnect);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<LineSpot> queryLineSpotByOther(String districtId,
			String type, String continueDay, int shake) {
		ArrayList<LineSpot> list = new ArrayList<LineSpot>();
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		String urlString = JsonDataApi.getUrl("tonglu", "queryLineByOther");
		jsonDataApi.addParam("districtId", districtId);
		// With shake equal to 1, only the shake flag is sent and type and continueDay are ignored;
		// any other value sends type and continueDay instead.
		if(shake ==1){
			jsonDataApi.addParam("shake", shake+"");
		}else{
			jsonDataApi.addParam("type", type);
			jsonDataApi.addParam("continueDay", continueDay);
		}
		try {
			JSONObject root = jsonDataApi.postForJsonResult(urlString).getJSONObject("root");
			JSONObject travelLine = root.getJSONObject("travelLine");
			JSONArray jList = travelLine.getJSONArray("hotspotDaylineList");
			Line line = null;
			if (travelLine != null) {
				line = new Line(travelLine);
				// The cached line is removed right after it is read, so its type, days and name
				// are applied to one request only.
				Line cachedLine =(Line) AppCache.get("line");
				AppCache.remove("line");
				if(line != null){
					if(cachedLine !=null){
						// The server id is set to "-1" whether or not a cached line exists.
						line.setServerId("-1");
						line.setType(cachedLine.getType());
						line.setDays(cachedLine.getDays()+"");
						line.setLineName(cachedLine.getLineName());
					}else{
						line.setServerId("-1");
					}
				}
				DaoFactory.getLineDao().insert(line);
			}
		if (jList != null && jList.size() > 0) {
				for (int i = 0; i < jList.size(); i++) {
					JSONObject item = jList.getJSONObject(i);
					// Read again for each spot, after the line insert above, so the last entry is
					// normally the line just stored.
					List<Line> allLines = DaoFactory.getLineDao().getListAll();
					LineSpot lineSpot = new LineSpot(item);
					if(allLines != null && allLines.size()>0){
						// The spot's line id is the last stored line's id with 999 added, then
						// made a string; it is "999" when no lines are stored.
						lineSpot.setLineId((allLines.get(allLines.size()-1).getId()+999)+"");
					}else{
						
						lineSpot.setLineId("999");
					}
					DaoFactory.getLineSpotDao().insert(lineSpot);
					list.add(lineSpot);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
