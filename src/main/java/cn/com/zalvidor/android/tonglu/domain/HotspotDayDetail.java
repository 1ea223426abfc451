/*
 * A hotspot placed on one day of an itinerary, built empty, from a server JSON object or from a
 * database cursor, with both filled constructors handing the work to BeanFill. LineSpot.setId
 * rewrites lineSpotId on each detail of a day, and MyHotspot copies the hotspot fields into list
 * rows.
 */
package cn.com.zalvidor.android.tonglu.domain;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

/**
 * 行程某一天里的一个热点（收藏即加入用户自己行程的最后一天）
 */
public class HotspotDayDetail {
	/**
	 * Id of the owning day as text, kept in step by LineSpot.setId through String.valueOf, so a
	 * null day id is stored as the text "null".
	 */
	private String lineSpotId;
	private String hotspotId;
	private String hotspotName;
	private String hotspotIntro;
	private String hotspotThumbImg;

	public HotspotDayDetail() {
	}

	public HotspotDayDetail(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public HotspotDayDetail(Cursor cursor) {
		BeanFill.fromCursor(this, cursor);
	}

	public String getLineSpotId() { return lineSpotId; }
	public String getHotspotId() { return hotspotId; }
	public String getHotspotName() { return hotspotName; }
	public String getHotspotIntro() { return hotspotIntro; }
	public String getHotspotThumbImg() { return hotspotThumbImg; }

	public void setLineSpotId(String lineSpotId) { this.lineSpotId = lineSpotId; }
	public void setHotspotId(String hotspotId) { this.hotspotId = hotspotId; }
	public void setHotspotName(String hotspotName) { this.hotspotName = hotspotName; }
	public void setHotspotIntro(String hotspotIntro) { this.hotspotIntro = hotspotIntro; }
	public void setHotspotThumbImg(String hotspotThumbImg) { this.hotspotThumbImg = hotspotThumbImg; }
}
