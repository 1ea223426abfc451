/*
 * A menu channel, filled by BeanFill from server JSON or from a ZT_T_CHANNEL row. It has getters
 * only, so the no-argument constructor yields an object whose fields all stay null.
 */
package cn.com.zalvidor.android.tonglu.domain;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

/**
 * 栏目（菜单）。parentId 为上级栏目 id；热点的 channelCode 指向其所属栏目的 channelCode。
 * title、content 为栏目详情页的标题和正文。
 */
public class Channel {
	private Long id;
	private Long parentId;
	private String channelName;
	private String channelCode;
	private String title;
	private String content;

	public Channel() {
	}

	public Channel(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	/**
	 * ChannelDaoImpl's queries build channels through this constructor, one per row, reading only
	 * the current row.
	 */
	public Channel(Cursor cursor) {
		BeanFill.fromCursor(this, cursor);
	}

	public Long getId() { return id; }
	public Long getParentId() { return parentId; }
	public String getChannelName() { return channelName; }
	public String getChannelCode() { return channelCode; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
}
