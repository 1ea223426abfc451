/*
 * Stores menu channels and reads them back through Channel's Cursor constructor. ZT_T_CHANNEL has
 * no key, so batchInsert keeps IDs unique by deleting before each insert. Reads select by parent
 * id or by channel code.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.ChannelDao;
import cn.com.zalvidor.android.tonglu.domain.BatchSqlBean;
import cn.com.zalvidor.android.tonglu.domain.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目 Dao 实现
 */
public class ChannelDaoImpl extends BaseDaoImpl implements ChannelDao {

	@Override
	public void createTable() throws DBException {
		getDBOperater().execQuery("CREATE TABLE ZT_T_CHANNEL(ID INTEGER, PARENTID INTEGER, CHANNELNAME TEXT, "
				+ "CHANNELCODE TEXT, TITLE TEXT, CONTENT TEXT)");
	}

	@Override
	public void batchInsert(List<Channel> channels) throws DBException {
		if (channels == null || channels.isEmpty()) {
			return;
		}
		List<BatchSqlBean> batch = new ArrayList<BatchSqlBean>();
		for (Channel c : channels) {
			// The DELETE ahead of each INSERT replaces any stored channel with the same ID. If the
			// list holds ID 7 twice, the second pair's DELETE removes the first insert, so the
			// later entry wins.
			batch.add(new BatchSqlBean("DELETE FROM ZT_T_CHANNEL WHERE ID=?", new Object[] { c.getId() }));
			batch.add(new BatchSqlBean("INSERT INTO ZT_T_CHANNEL(ID,PARENTID,CHANNELNAME,CHANNELCODE,TITLE,CONTENT) "
					+ "VALUES(?,?,?,?,?,?)", new Object[] { c.getId(), c.getParentId(), c.getChannelName(),
					c.getChannelCode(), c.getTitle(), c.getContent() }));
		}
		getDBOperater().batchExecQueryWithArgs(batch);
	}

	@Override
	public List<Channel> getChannelList(long parentId) throws DBException {
		return queryList(Channel.class, "SELECT * FROM ZT_T_CHANNEL WHERE PARENTID=? ORDER BY ID",
				String.valueOf(parentId));
	}

	@Override
	public Channel getChannelByCode(String channelCode) throws DBException {
		// There is no ORDER BY, so when several rows share the code, SQLite decides which one is
		// first.
		return queryOne(Channel.class, "SELECT * FROM ZT_T_CHANNEL WHERE CHANNELCODE=?", channelCode);
	}
}
