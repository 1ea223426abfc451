/*
 * An API outcome holding result and msg, either built directly, as FeedbackDataApi does for a
 * local failure, or filled from the reply JSON through BeanFill.
 */
package cn.com.zalvidor.android.tonglu.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口的执行结果：result "1" 为成功，msg 为提示信息。
 */
public class Root {
	private String result;
	private String msg;

	public Root(String result, String msg) {
		this.result = result;
		this.msg = msg;
	}

	public Root(JSONObject json) {
		BeanFill.fromJson(this, json);
	}

	public String getResult() { return result; }
	public String getMsg() { return msg; }
}
