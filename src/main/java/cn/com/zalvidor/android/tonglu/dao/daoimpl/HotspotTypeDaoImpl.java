/*
 * Creates the hotspot-type table with unkeyed ID and NAME columns. The statement errors if the
 * table already exists.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.HotspotTypeDao;

/**
 * 热点类型表
 */
public class HotspotTypeDaoImpl extends BaseDaoImpl implements HotspotTypeDao {

	@Override
	public void createTable() throws DBException {
		getDBOperater().execQuery("CREATE TABLE ZT_T_HOTSPOTTYPE(ID INTEGER, NAME TEXT)");
	}
}
