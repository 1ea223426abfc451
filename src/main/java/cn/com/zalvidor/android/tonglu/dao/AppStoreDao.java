package cn.com.zalvidor.android.tonglu.dao;

import cn.com.zalvidor.android.tonglu.common.DBException;

public interface AppStoreDao {
	void createTable() throws DBException;
}
