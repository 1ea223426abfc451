/*
 * Creates the app-recommendation table with an unkeyed ID column. The statement has no IF NOT
 * EXISTS, so it errors on a database that already has the table.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.AppStoreDao;

/**
 * 应用推荐表
 */
public class AppStoreDaoImpl extends BaseDaoImpl implements AppStoreDao {

	@Override
	public void createTable() throws DBException {
		getDBOperater().execQuery("CREATE TABLE ZT_T_APPSTORE(ID INTEGER, NAME TEXT, URL TEXT, ICON TEXT)");
	}
}
