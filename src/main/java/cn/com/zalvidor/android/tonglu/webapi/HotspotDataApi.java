/*
 * Wraps the hotspot and comment endpoints. Each method builds a fresh JsonDataApi, adds its form
 * fields and posts to getUrl(module, action). It then turns the reply's root.list or a named root
 * item into Hotspot or Comment objects. List queries fall back to an empty list when the request
 * or a conversion fails, the detail query falls back to null, and saveComment falls back to 0.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import android.location.Location;

import cn.com.zalvidor.android.tonglu.domain.Comment;
import cn.com.zalvidor.android.tonglu.domain.Hotspot;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点：周边、附近、搜索、详情与评论
 */
public class HotspotDataApi extends JsonDataApi {

	/** 区域内的全部热点；失败时为空列表 */
	public List<Hotspot> getSurroundHotspot(String districtId) {
		// getInstance gives a new request object on each call, so fields from one query do not
		// carry into the next; the inherited params of this instance are not used.
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("districtId", districtId);
		return hotspots(jsonDataApi.postForJsonResult(getUrl("hotspot", "surround")));
	}

	/**
	 * location 附近的热点，由近及远（distance 为公里数）
	 *@param types 类型 id，以逗号分隔；为空时不限类型
	 *@param size 每页条数
	 *@param page 页码，从 1 开始
	 *@return 失败时为空列表
	 */
	public List<Hotspot> queryHotspotsByLatLng(Location location, String types, String size, String page) {
		// A null location returns an empty list before any request is made.
		if (location == null) {
			return new ArrayList<Hotspot>();
		}
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("latitude", String.valueOf(location.getLatitude()));
		jsonDataApi.addParam("longitude", String.valueOf(location.getLongitude()));
		// A null types, size or page is dropped from the form by postForJsonResult, so the server
		// sees the field absent rather than empty.
		jsonDataApi.addParam("types", types);
		jsonDataApi.addParam("pageSize", size);
		jsonDataApi.addParam("currentPage", page);
		return hotspots(jsonDataApi.postForJsonResult(getUrl("hotspot", "queryByLatLng")));
	}

	/** 名称含关键字的热点；失败时为空列表 */
	public List<Hotspot> HotspotFind(String keyword) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("keyword", keyword);
		return hotspots(jsonDataApi.postForJsonResult(getUrl("hotspot", "find")));
	}

	/** 热点详情，含图片列表（imgList）；失败时为 null */
	public Hotspot getHotspotInfo(Long id) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		// String.valueOf turns a null id into the text null, which is posted as is.
		jsonDataApi.addParam("id", String.valueOf(id));
		try {
			// The detail sits at root.hotspot. A failed request or a missing key gives null here,
			// and a Hotspot constructor that throws is caught below.
			JSONObject item = itemOf(jsonDataApi.postForJsonResult(getUrl("hotspot", "info")), "hotspot");
			return item == null ? null : new Hotspot(item);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 热点的评论，新的在前；失败时为空列表 */
	public List<Comment> getCommentList(Long hotspotId) {
		List<Comment> list = new ArrayList<Comment>();
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("hotspotId", String.valueOf(hotspotId));
		try {
			// listOf yields an empty list for a failed request, so the loop does not run. A
			// Comment that fails to build stops the loop but keeps the comments already added.
			for (JSONObject item : listOf(jsonDataApi.postForJsonResult(getUrl("comment", "list")))) {
				list.add(new Comment(item));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 提交评论：保存成功返回 1，否则 0 */
	public int saveComment(Comment comment) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("hotspotId", String.valueOf(comment.getHotspotId()));
		jsonDataApi.addParam("content", comment.getContent());
		jsonDataApi.addParam("level", String.valueOf(comment.getLevel()));
		jsonDataApi.addParam("nickName", comment.getNickName());
		try {
			JSONObject root = rootOf(jsonDataApi.postForJsonResult(getUrl("comment", "save")));
			// Success is root.result equal to the text "1"; fastjson's getString also turns a
			// numeric 1 into "1". A missing root, a missing result or any other value gives 0.
			return root != null && "1".equals(root.getString("result")) ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Shared by the three list queries. It builds one Hotspot per root.list entry, and on an
	 * exception returns the ones built before it, possibly none.
	 */
	private static List<Hotspot> hotspots(JSONObject result) {
		List<Hotspot> list = new ArrayList<Hotspot>();
		try {
			for (JSONObject item : listOf(result)) {
				list.add(new Hotspot(item));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
