/*
 * Creates the status table with all-TEXT columns and an unkeyed ID. No method here reads or writes
 * it, and the statement errors if the table already exists.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.StatusDao;

/**
 * 微博表
 */
public class StatusDaoImpl extends BaseDaoImpl implements StatusDao {

	@Override
	public void CreateTable() throws DBException {
		getDBOperater().execQuery("CREATE TABLE ZT_T_STATUS(ID TEXT, TEXT TEXT, SCREENNAME TEXT, USENAME TEXT, USEIMG TEXT, SOURCE TEXT, THUMBNAIL_PIC TEXT, ORIGINAL_PIC TEXT, CREATEDAT TEXT)");
	}
}
