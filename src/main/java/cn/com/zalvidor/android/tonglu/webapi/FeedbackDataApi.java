/*
 * Posts a feedback form's email, content, type and version to the feedback endpoint and turns the
 * reply into a Root.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import cn.com.zalvidor.android.tonglu.domain.Feedback;
import cn.com.zalvidor.android.tonglu.domain.Root;

import com.alibaba.fastjson.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackDataApi extends JsonDataApi {

	/** 提交反馈；不返回 null：失败时 result 为 "0" 并带提示 */
	public Root Add(Feedback feedback) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("email", feedback.getEmail());
		jsonDataApi.addParam("content", feedback.getContent());
		jsonDataApi.addParam("type", String.valueOf(feedback.getType()));
		jsonDataApi.addParam("version", feedback.getVersion());
		try {
			JSONObject root = rootOf(jsonDataApi.postForJsonResult(getUrl("feedback", "add")));
			// A reply counts only if it has a result string; a null root, a missing result or any
			// exception falls through to the local "0" Root, so callers can read result without a
			// null check.
			if (root != null && root.getString("result") != null) {
				return new Root(root);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Root("0", "提交失败，请检查网络后重试");
	}
}
