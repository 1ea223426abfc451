/*
 * A post built only from JSON through BeanFill and read through getters, with no setters.
 * childStatus nests a second Status for the reposted post, so a repost is read by following
 * getChildStatus.
 */
package cn.com.zalvidor.android.tonglu.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 一条微博。screenName 为昵称，useName 为用户名（无昵称时遮掩显示），useImg 为头像地址；
 * thumbnail_pic / original_pic 为配图小图和原图地址；childStatus 为被转发的微博（JSON 键 "childStatus"）。
 */
public class Status {
	private String id;
	private String text;
	private String screenName;
	private String useName;
	private String useImg;
	private String source;
	/**
	 * The underscore names carry into the getters getThumbnail_pic and getOriginal_pic, so
	 * renaming a field means renaming those getters and their callers too.
	 */
	private String thumbnail_pic;
	private String original_pic;
	private String createdAt;
	private Status childStatus;

	public Status(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public String getId() { return id; }
	public String getText() { return text; }
	public String getScreenName() { return screenName; }
	public String getUseName() { return useName; }
	public String getUseImg() { return useImg; }
	public String getSource() { return source; }
	public String getThumbnail_pic() { return thumbnail_pic; }
	public String getOriginal_pic() { return original_pic; }
	public String getCreatedAt() { return createdAt; }
	public Status getChildStatus() { return childStatus; }
}
