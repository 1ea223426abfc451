/*
 * Built only from JSON: BeanFill fills title and imgPath from keys of the same names, and there is
 * no Cursor constructor.
 */
package cn.com.zalvidor.android.tonglu.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 首页广告。imgPath 为图片相对路径。
 */
public class Ads {
	private String title;
	private String imgPath;

	public Ads(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public String getTitle() { return title; }
	public String getImgPath() { return imgPath; }
}
