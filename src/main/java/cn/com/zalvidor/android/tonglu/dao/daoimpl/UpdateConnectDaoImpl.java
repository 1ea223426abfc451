/*
 * Stores sync records with an update date, looked up by a key of connectUrl, objId and
 * anotherCondition. insertTable only appends rows. saveOrUpdate deletes every row with the key and
 * then appends one. selectTable returns the newest row for the key.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.UpdateConnectDao;
import cn.com.zalvidor.android.tonglu.domain.BatchSqlBean;
import cn.com.zalvidor.android.tonglu.domain.UpdateConnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 同步记录 Dao 实现（OBJID 存为文本，键比较时 null 作 ''）
 */
public class UpdateConnectDaoImpl extends BaseDaoImpl implements UpdateConnectDao {
	/**
	 * With this clause, a null objId and an empty one both match a row stored with OBJID NULL.
	 */
	private static final String KEY = " WHERE CONNECTURL=? AND IFNULL(OBJID,'')=? AND IFNULL(ANOTHERCONDITION,'')=?";

	@Override
	public void createTable() throws DBException {
		getDBOperater().execQuery("CREATE TABLE ZT_T_UPDATECONNECT(ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "CONNECTURL TEXT, OBJID TEXT, ANOTHERCONDITION TEXT, UPDATEDATE TEXT)");
	}

	private String[] keyArgs(UpdateConnect c) {
		// objId is passed as its toString text, so 7 becomes "7". That matches the TEXT value
		// insertSql writes.
		return new String[] { c.getConnectUrl(), c.getObjId() == null ? "" : c.getObjId().toString(),
				c.getAnotherCondition() == null ? "" : c.getAnotherCondition() };
	}

	private BatchSqlBean insertSql(UpdateConnect c) {
		return new BatchSqlBean("INSERT INTO ZT_T_UPDATECONNECT(CONNECTURL,OBJID,ANOTHERCONDITION,UPDATEDATE) "
				+ "VALUES(?,?,?,?)", new Object[] { c.getConnectUrl(), c.getObjId() == null ? null
				: c.getObjId().toString(), c.getAnotherCondition(), c.getUpdateDate() });
	}

	@Override
	public UpdateConnect selectTable(UpdateConnect key) throws DBException {
		// ORDER BY ID DESC picks the highest autoincrement id, which is the latest row when
		// insertTable has added several.
		return queryOne(UpdateConnect.class, "SELECT * FROM ZT_T_UPDATECONNECT" + KEY + " ORDER BY ID DESC", keyArgs(key));
	}

	@Override
	public void insertTable(UpdateConnect connect) throws DBException {
		getDBOperater().batchExecQueryWithArgs(Collections.singletonList(insertSql(connect)));
	}

	@Override
	public void saveOrUpdate(UpdateConnect connect) throws DBException {
		List<BatchSqlBean> batch = new ArrayList<BatchSqlBean>();
		// The DELETE runs first in the same batch, so afterwards the new row is the only one with
		// this key.
		batch.add(new BatchSqlBean("DELETE FROM ZT_T_UPDATECONNECT" + KEY, keyArgs(connect)));
		batch.add(insertSql(connect));
		getDBOperater().batchExecQueryWithArgs(batch);
	}
}
