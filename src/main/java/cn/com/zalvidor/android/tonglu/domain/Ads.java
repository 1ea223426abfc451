package cn.com.zalvidor.android.tonglu.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 首页广告。imgPath 为图片相对路径，link 为点击打开的地址（可空）。
 */
public class Ads {
	private Long id;
	private String title;
	private String imgPath;
	private String link;
	private String content;

	public Ads(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public Long getId() { return id; }
	public String getTitle() { return title; }
	public String getImgPath() { return imgPath; }
	public String getLink() { return link; }
	public String getContent() { return content; }
}
