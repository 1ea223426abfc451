/*
 * One day of an itinerary with its hotspots, built from JSON, a cursor or back from a MyHotspot
 * row. The last path restores only id, dayOrder and title, leaving lineId and dayDetails unset.
 * TravelLineView reads these days from the DAO and flattens them into MyHotspot rows.
 */
package cn.com.zalvidor.android.tonglu.domain;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程中的一天。id 为本地 id（LineSpotDao.insert 分配）；lineId：服务器线路为其 serverId，
 * 用户自己的行程为本地行程 id + 999。dayDetails 为当天的热点（JSON 键 "dayDetails"）。
 */
public class LineSpot {
	private Long id;
	private String lineId;
	private Integer dayOrder;
	private String title;
	private List<HotspotDayDetail> dayDetails;

	public LineSpot() {
	}

	public LineSpot(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public LineSpot(Cursor cursor) {
		BeanFill.fromCursor(this, cursor);
	}

	/** 由行程列表的一行还原它所属的那一天（不含当天热点） */
	public LineSpot(MyHotspot myHotspot) {
		this.id = myHotspot.getLineSpotId();
		this.dayOrder = myHotspot.getDayOrder();
		this.title = myHotspot.getTitle();
	}

	public Long getId() { return id; }
	public String getLineId() { return lineId; }
	public Integer getDayOrder() { return dayOrder; }
	public String getTitle() { return title; }

	public List<HotspotDayDetail> getDayDetails() {
		// Lazy creation lets callers, setId included, iterate without a null check, and because
		// the live field is returned, items added to the result stay on this day.
		if (dayDetails == null) {
			dayDetails = new ArrayList<HotspotDayDetail>();
		}
		return dayDetails;
	}

	/** 同时把当天热点的 lineSpotId 指向本 id */
	public void setId(Long id) {
		this.id = id;
		for (HotspotDayDetail detail : getDayDetails()) {
			detail.setLineSpotId(String.valueOf(id));
		}
	}

	public void setLineId(String lineId) { this.lineId = lineId; }
}
