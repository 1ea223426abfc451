package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.domain.Channel;

import java.util.List;

/**
 * 栏目 Dao（表 ZT_T_CHANNEL）
 */
public interface ChannelDao {
	void createTable() throws DBException;

	/** 按 id 先删后插 */
	void batchInsert(List<Channel> channels) throws DBException;

	/** 下级栏目，按 id 升序 */
	List<Channel> getChannelList(long parentId) throws DBException;

	Channel getChannelByCode(String channelCode) throws DBException;
}
