/*
 * Declares only table creation; note the method is spelled CreateTable.
 */
package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;

public interface StatusDao {
	void CreateTable() throws DBException;
}
