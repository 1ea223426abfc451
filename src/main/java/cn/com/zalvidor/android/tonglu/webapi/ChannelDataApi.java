/*
 * Wraps the channel endpoints on the shared JsonDataApi: each method adds its parameters, posts to
 * a channel URL and converts the reply. channels turns any list result into Channel objects and
 * logs bad data instead of throwing. updateChannels also saves a non-empty result through
 * ChannelDao; a failed save is logged and the fetched list is still returned.
 */
package cn.com.zalvidor.android.tonglu.webapi;

import cn.com.zalvidor.android.tonglu.dao.DaoFactory;
import cn.com.zalvidor.android.tonglu.domain.Channel;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目：栏目表的更新，栏目下的条目和条目详情
 */
public class ChannelDataApi extends JsonDataApi {

	/**
	 * 取 parentId 下的栏目（-1 为全部）并存入栏目表
	 *@return 取到的栏目；失败时为空列表
	 */
	public List<Channel> updateChannels(Long parentId) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		// String.valueOf turns a null parentId into the text "null" instead of throwing.
		jsonDataApi.addParam("parentId", String.valueOf(parentId));
		List<Channel> list = channels(jsonDataApi.postForJsonResult(getUrl("channel", "list")));
		if (list.size() > 0) {
			try {
				DaoFactory.getChannelDao().batchInsert(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/** 栏目（按 channelCode）下的条目；失败时为空列表 */
	public List<Channel> getChannelInfoList(String channelCode) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("channelCode", channelCode);
		return channels(jsonDataApi.postForJsonResult(getUrl("channel", "infoList")));
	}

	/** 一个条目的详情（标题、正文）；失败时为 null */
	public Channel getChannelInfo(String id) {
		JsonDataApi jsonDataApi = JsonDataApi.getInstance();
		jsonDataApi.addParam("id", id);
		try {
			// A reply without a channel item gives null, the same as a failed request, rather than
			// an empty Channel.
			JSONObject item = itemOf(jsonDataApi.postForJsonResult(getUrl("channel", "info")), "channel");
			return item == null ? null : new Channel(item);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<Channel> channels(JSONObject result) {
		List<Channel> list = new ArrayList<Channel>();
		try {
			for (JSONObject item : listOf(result)) {
				list.add(new Channel(item));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
