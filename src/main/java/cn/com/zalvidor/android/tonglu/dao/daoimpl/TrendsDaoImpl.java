/*
 * Creates the travel-news table with every column TEXT and an unkeyed ID. The statement errors if
 * the table already exists.
 */
package cn.com.zalvidor.android.tonglu.dao.daoimpl;

import cn.com.zalvidor.android.tonglu.common.DBException;
import cn.com.zalvidor.android.tonglu.dao.TrendsDao;

/**
 * 旅游资讯表
 */
public class TrendsDaoImpl extends BaseDaoImpl implements TrendsDao {

	@Override
	public void CreateTable() throws DBException {
		getDBOperater().execQuery("CREATE TABLE ZT_T_TRENDS(ID TEXT, TITLE TEXT, CONTENT TEXT, IMGPATH TEXT, PUBDATE TEXT)");
	}
}
