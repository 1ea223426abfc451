/*
 * A news item built only from JSON through BeanFill and exposed through getters; with private
 * fields and no setters, its values cannot change once the constructor returns.
 */
package cn.com.zalvidor.android.tonglu.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 旅游资讯。content 为 HTML 正文，imgPath 为图片相对路径（无图为 null），pubDate 为发布时间。
 */
public class Trends {
	private String id;
	private String title;
	private String content;
	private String imgPath;
	private String pubDate;

	public Trends(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getImgPath() { return imgPath; }
	public String getPubDate() { return pubDate; }
}
