/*
 * A hotspot comment, built from JSON or through setters. createDate has no setter, so only JSON
 * fills it.
 */
package cn.com.zalvidor.android.tonglu.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 热点评论。level 为评分（1~5）。
 */
public class Comment {
	/**
	 * The hotspot id is a Long here, whereas Hotspot keeps its id as a String.
	 */
	private Long hotspotId;
	private String content;
	/**
	 * As a primitive int, level is 0 when the JSON lacks it.
	 */
	private int level;
	private String nickName;
	private String createDate;

	public Comment() {
	}

	public Comment(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public Long getHotspotId() { return hotspotId; }
	public String getContent() { return content; }
	public int getLevel() { return level; }
	public String getNickName() { return nickName; }
	public String getCreateDate() { return createDate; }

	public void setHotspotId(Long hotspotId) { this.hotspotId = hotspotId; }
	public void setContent(String content) { this.content = content; }
	public void setLevel(int level) { this.level = level; }
	public void setNickName(String nickName) { this.nickName = nickName; }
}
