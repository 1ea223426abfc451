package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.domain.UpdateConnect;

/**
 * 同步记录 Dao（表 ZT_T_UPDATECONNECT），键为 connectUrl + objId + anotherCondition（null 与 null 相同）
 */
public interface UpdateConnectDao {
	void createTable() throws DBException;

	/** 同键的最新记录，没有时为 null */
	UpdateConnect selectTable(UpdateConnect key) throws DBException;

	void insertTable(UpdateConnect connect) throws DBException;

	/** 替换同键的记录 */
	void saveOrUpdate(UpdateConnect connect) throws DBException;
}
