/*
 * A plain holder filled only through setters. There is no JSON or Cursor constructor, and type
 * stays 0 until setType is called.
 */
package cn.com.zalvidor.android.tonglu.domain;

/**
 * 意见反馈。type 1 为安卓客户端。
 */
public class Feedback {
	private String email;
	private String content;
	private int type;
	private String version;

	public String getEmail() { return email; }
	public String getContent() { return content; }
	public int getType() { return type; }
	public String getVersion() { return version; }

	public void setEmail(String email) { this.email = email; }
	public void setContent(String content) { this.content = content; }
	public void setType(int type) { this.type = type; }
	public void setVersion(String version) { this.version = version; }
}
