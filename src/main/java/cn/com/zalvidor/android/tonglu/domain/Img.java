/*
 * An image record tied to an owner by objType and objId, filled from JSON or a cursor through
 * BeanFill, or built with only those two fields to act as a query filter, as BeautyImgView does
 * with new Img(1, null) and new Img(3, districtId).
 */
package cn.com.zalvidor.android.tonglu.domain;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

/**
 * 图片。objType：1 美景图片，2 热点图片，3 景区导赏图片；objId 为所属对象（热点或景区）id。
 * imgPath 为服务器给出的相对路径。
 */
public class Img {
	private Long id;
	/**
	 * Primitive int, so an Img from the no-argument constructor carries objType 0.
	 */
	private int objType;
	private Long objId;
	private String title;
	private String content;
	private String imgPath;

	public Img() {
	}

	/** 查询条件：某类某对象的图片（objId 为 null 时不按对象过滤） */
	public Img(int objType, Long objId) {
		this.objType = objType;
		this.objId = objId;
	}

	public Img(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public Img(Cursor cursor) {
		BeanFill.fromCursor(this, cursor);
	}

	public Long getId() { return id; }
	public int getObjType() { return objType; }
	public Long getObjId() { return objId; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getImgPath() { return imgPath; }

	public void setObjType(int objType) { this.objType = objType; }
	public void setObjId(Long objId) { this.objId = objId; }
}
