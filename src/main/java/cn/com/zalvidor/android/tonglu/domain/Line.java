/*
 * An itinerary record read from JSON or a cursor through BeanFill, where the JSON constructor also
 * fills in a missing serverId. TravelLineView adds 999 to the local id to form the lineId under
 * which this line's days are stored.
 */
package cn.com.zalvidor.android.tonglu.domain;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

/**
 * 行程。id 为本地自增 id（LineDao.insert 分配）；serverId 为服务器上的线路 id，
 * 用户自己的行程为 "-1"。type：1 经典，2 亲子，3 情侣，4 风景。
 */
public class Line {
	private Long id;
	private String serverId;
	private int type;
	private String days;
	private String lineName;

	public Line() {
	}

	/** JSON 键 id、serverId、type、days、lineName；没有 serverId 时取 id 作为 serverId */
	public Line(JSONObject json) {
		BeanFill.fromJson(this, json);
		// Fallback only when the JSON gave no serverId: id 42 with no serverId yields serverId
		// "42", and if both are missing serverId stays null.
		if (serverId == null && id != null) {
			serverId = id.toString();
		}
	}

	public Line(Cursor cursor) {
		BeanFill.fromCursor(this, cursor);
	}

	public Long getId() { return id; }
	public String getServerId() { return serverId; }
	public int getType() { return type; }
	public String getDays() { return days; }
	public String getLineName() { return lineName; }

	public void setId(Long id) { this.id = id; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public void setType(int type) { this.type = type; }
	public void setDays(String days) { this.days = days; }
	public void setLineName(String lineName) { this.lineName = lineName; }
}
